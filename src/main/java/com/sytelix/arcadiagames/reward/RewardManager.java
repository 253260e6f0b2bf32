/*
 * Reads reward settings from rewards.json in the given config directory and gives a podium
 * finisher the rewards listed for their place. load() writes the defaults when the file is absent
 * and otherwise replaces the in-memory config. A failed load keeps the earlier config, or turns
 * rewards off if nothing has loaded yet. giveReward picks the list for positions 1 to 3, passes
 * each entry to applyReward on its own, and can announce the result to the participation manager's
 * audience. An entry can give items, run a command, add ScoreManager points or give experience
 * levels.
 */
package com.sytelix.arcadiagames.reward;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sytelix.arcadiagames.ArcadiaGames;

import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Loads rewards.json and gives configured rewards to the players on the podium.
 */
public class RewardManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path configDir;
    /**
     * Starts as the defaults, so isEnabled and giveReward work even if load() is never called.
     */
    private RewardConfig config = defaultConfig();
    /**
     * Set by the first successful load; it decides whether a later failure keeps the old config or
     * disables rewards.
     */
    private boolean everLoaded;

    public RewardManager(Path configDir) {
        this.configDir = configDir;
    }

    public void load() {
        try {
            Files.createDirectories(configDir);
            Path file = configDir.resolve("rewards.json");

            if (!Files.exists(file)) {
                Files.writeString(file, GSON.toJson(defaultConfig()));
                this.config = defaultConfig();
                this.everLoaded = true;
                ArcadiaGames.LOGGER.info("Arcadia Games - Default rewards.json created");
                return;
            }
            String json = Files.readString(file);
            Type t = new TypeToken<RewardConfig>() {}.getType();
            RewardConfig loaded = GSON.fromJson(json, t);
            // Gson returns null for an empty file, so that case falls back to the defaults; keys
            // missing from the JSON keep RewardConfig's field initialiser values.
            this.config = loaded != null ? loaded : defaultConfig();
            this.everLoaded = true;
            ArcadiaGames.LOGGER.info("Arcadia Games - Rewards loaded (enabled: {})", config.enabled);
        } catch (Exception e) {
            ArcadiaGames.LOGGER.error("Failed to load rewards.json: {}",
                    everLoaded ? "the rewards loaded before stay" : "rewards are off until it is fixed", e);
            // Keep the last rewards we loaded; with none loaded yet, rewards are turned off.
            if (!everLoaded) {
                this.config = new RewardConfig();
                this.config.enabled = false;
            }
        }
    }

    public boolean isEnabled() {
        return config.enabled;
    }

    /**
     * Give rewards for the given podium position (1, 2, or 3).
     */
    public void giveReward(ServerPlayer player, int position) {
        // Checked first, so a disabled config or a null player skips everything, including the
        // announcement.
        if (!config.enabled || player == null) return;

        // Any position outside 1 to 3 maps to null and gives nothing; a list can also be null if
        // the JSON sets it to null.
        List<Reward> rewards = switch (position) {
            case 1 -> config.first_place;
            case 2 -> config.second_place;
            case 3 -> config.third_place;
            default -> null;
        };
        if (rewards == null || rewards.isEmpty()) return;

        for (Reward r : rewards) {
            // Each entry is tried separately, so a failing one is logged and the remaining entries
            // are still given.
            try {
                applyReward(player, r);
            } catch (Exception e) {
                ArcadiaGames.LOGGER.error("Failed to apply reward {} to {}", r, player.getGameProfile().name(), e);
            }
        }

        // Reached only with a non-empty list, even if every entry failed; the line shows the name,
        // the localised reward.received text and the position, e.g. "(2)".
        if (config.announce_rewards) {
            String msg = ChatFormatting.GOLD + "\u2728 " + player.getGameProfile().name() + " "
                    + ChatFormatting.YELLOW + ArcadiaGames.getLangManager().get("reward.received")
                    + " " + ChatFormatting.WHITE + "(" + position + ")";
            Component line = Component.literal(ArcadiaGames.prefix() + msg);
            for (ServerPlayer viewer : ArcadiaGames.getParticipationManager().getAudience(player.level().getServer())) {
                viewer.sendSystemMessage(line);
            }
        }
    }

    private void applyReward(ServerPlayer player, Reward r) {
        // Entries without a type are skipped silently; the match ignores case, so "Item" and
        // "ITEM" both select the item branch.
        if (r == null || r.type == null) return;
        MinecraftServer server = player.level().getServer();
        if (server == null) return;

        switch (r.type.toLowerCase()) {
            case "item" -> {
                if (r.id == null) return;
                Identifier loc = Identifier.tryParse(r.id);
                if (loc == null || !BuiltInRegistries.ITEM.containsKey(loc)) {
                    ArcadiaGames.LOGGER.warn("Unknown item in rewards.json: {}", r.id);
                    return;
                }
                Item item = BuiltInRegistries.ITEM.getValue(loc);
                // A missing, zero or negative count becomes 1, e.g. count 0 gives one item and
                // count 3 gives three.
                int count = Math.max(1, r.count);
                ItemStack stack = new ItemStack(item, count);
                // When the inventory cannot take the whole stack, what is left of it is dropped at
                // the player instead of being lost.
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
            }
            case "command" -> {
                if (r.value == null) return;
                // Each {player} placeholder becomes the winner's name, e.g. "give {player}
                // minecraft:emerald 2" becomes "give <name> minecraft:emerald 2".
                String cmd = r.value.replace("{player}", player.getGameProfile().name());
                // Runs from the server's own source with owner-level permission and no output, so
                // the winner's own permissions do not limit the command.
                CommandSourceStack source = server.createCommandSourceStack().withPermission(LevelBasedPermissionSet.OWNER).withSuppressedOutput();
                server.getCommands().performPrefixedCommand(source, cmd);
            }
            case "points" -> {
                // A missing or non-numeric value parses to 0 and is skipped; negative values are
                // passed on and lower the score.
                int pts = parseIntSafe(r.value);
                if (pts != 0) {
                    ArcadiaGames.getScoreManager().addScore(player.getUUID(), player.getGameProfile().name(), pts);
                }
            }
            case "xp" -> {
                int levels = parseIntSafe(r.value);
                // Only positive values give levels; 0, negative or unparsable values do nothing.
                if (levels > 0) {
                    player.giveExperienceLevels(levels);
                }
            }
            default -> ArcadiaGames.LOGGER.warn("Unknown reward type: {}", r.type);
        }
    }

    /**
     * Trims before parsing, e.g. " 5 " gives 5, while "5.5", "abc" or null give 0.
     */
    private int parseIntSafe(String s) {
        if (s == null) return 0;
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * Builds new lists on every call, so the written file, the live config and later fallbacks
     * never share list objects.
     */
    private static RewardConfig defaultConfig() {
        RewardConfig c = new RewardConfig();
        c.enabled = true;
        c.announce_rewards = true;
        c.first_place = new ArrayList<>();
        c.first_place.add(new Reward("item", "minecraft:diamond", 3, null));
        c.first_place.add(new Reward("xp", null, 0, "5"));
        c.second_place = new ArrayList<>();
        c.second_place.add(new Reward("item", "minecraft:gold_ingot", 5, null));
        c.second_place.add(new Reward("xp", null, 0, "3"));
        c.third_place = new ArrayList<>();
        c.third_place.add(new Reward("item", "minecraft:iron_ingot", 5, null));
        c.third_place.add(new Reward("xp", null, 0, "1"));
        return c;
    }

    /**
     * Gson maps JSON keys to these field names, so the keys in rewards.json must match them
     * exactly.
     */
    public static class RewardConfig {
        public boolean enabled = true;
        public boolean announce_rewards = true;
        public List<Reward> first_place = new ArrayList<>();
        public List<Reward> second_place = new ArrayList<>();
        public List<Reward> third_place = new ArrayList<>();
    }

    /**
     * The type field picks the branch in applyReward; id and count are read only for items, and
     * value only for commands, points and xp.
     */
    public static class Reward {
        public String type;
        public String id;
        public int count;
        public String value;
        public Reward() {}
        public Reward(String type, String id, int count, String value) {
            this.type = type;
            this.id = id;
            this.count = count;
            this.value = value;
        }

        @Override
        public String toString() {
            return "Reward{type=" + type + ", id=" + id + ", count=" + count + ", value=" + value + "}";
        }
    }
}

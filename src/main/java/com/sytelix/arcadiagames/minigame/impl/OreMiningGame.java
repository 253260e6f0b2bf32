package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ore Mining: a random ore type is picked at start; you score points by
 * breaking it, including its deepslate variant. Ores placed by players are
 * tracked and never scored, so placing and re-breaking can't farm points.
 */
public class OreMiningGame extends Minigame {

    private static final Random RANDOM = new Random();

    /** The ore candidates, paired with their deepslate variant (null = none). */
    private static final List<OreTarget> ORE_TARGETS = List.of(
            new OreTarget(Blocks.COAL_ORE,           Blocks.DEEPSLATE_COAL_ORE),
            new OreTarget(Blocks.IRON_ORE,           Blocks.DEEPSLATE_IRON_ORE),
            new OreTarget(Blocks.COPPER_ORE,         Blocks.DEEPSLATE_COPPER_ORE),
            new OreTarget(Blocks.GOLD_ORE,           Blocks.DEEPSLATE_GOLD_ORE),
            new OreTarget(Blocks.LAPIS_ORE,          Blocks.DEEPSLATE_LAPIS_ORE),
            new OreTarget(Blocks.REDSTONE_ORE,       Blocks.DEEPSLATE_REDSTONE_ORE),
            new OreTarget(Blocks.DIAMOND_ORE,        Blocks.DEEPSLATE_DIAMOND_ORE),
            new OreTarget(Blocks.EMERALD_ORE,        Blocks.DEEPSLATE_EMERALD_ORE),
            new OreTarget(Blocks.NETHER_QUARTZ_ORE,  null),
            new OreTarget(Blocks.NETHER_GOLD_ORE,    null)
    );

    /** Ores placed by players this round - never scored when broken. Keyed by BlockPos.asLong. */
    private final Set<Long> placedOres = new HashSet<>();

    /**
     * Set only in onStart, so oreName and isTarget assume a round has started before any tick,
     * stop or block event.
     */
    private Block targetOre;
    private Block targetDeepslateOre;

    /** How often to notify (every N ores broken) - avoids spamming the chat. */
    private int notifyEvery;

    public OreMiningGame() {
        super("Ore Mining", 7 * 60);
    }

    /** Display name of the rolled ore. */
    private Component oreName() {
        return targetOre.getName();
    }

    @Override
    protected void onStart() {
        // Roll the target ore and reset the placed-ore tracking.
        OreTarget pick = ORE_TARGETS.get(RANDOM.nextInt(ORE_TARGETS.size()));
        targetOre          = pick.ore;
        targetDeepslateOre = pick.deepslateOre;
        // Positions left over from an earlier round would otherwise keep blocking points for ores
        // broken there now.
        placedOres.clear();

        // The lower bound of 1 keeps the modulo in onBlockBroken from dividing by zero.
        notifyEvery = ArcadiaGames.getConfig().getInt("ore_mining_notify_every_n", 1, 10000);

        registerParticipants();

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(Component.literal(ChatFormatting.YELLOW + lang.get("mining.mine_max") + " ")
                .append(oreName().copy().withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD))
                .append(Component.literal(ChatFormatting.YELLOW + " " + lang.get("mining.possible"))));
        if (targetDeepslateOre != null) {
            broadcastMessage(ChatFormatting.GRAY + lang.get("mining.deepslate_counts"));
        }
        broadcastMessage(ChatFormatting.GRAY + lang.get("mining.grab_pickaxe"));
    }

    @Override
    protected void onTick() {
        // Leaderboard every 90s.
        if (ticksElapsed % 1800 == 0) {
            showStandings(leaderboardTitle(oreName()), "mining.mined");
        }
    }

    @Override
    protected void onStop() {
        showStandings(leaderboardTitle(oreName()), "mining.mined");
    }

    // ── Block detection ───────────────────────────────────────────────────────

    /** True if the block is the rolled ore or its deepslate variant - both count. */
    private boolean isTarget(Block block) {
        // The null check matters for the nether ores, which have no deepslate variant.
        return block == targetOre || (targetDeepslateOre != null && block == targetDeepslateOre);
    }

    @Override
    public void onAnyBlockPlaced(ServerPlayer player, BlockPos pos, BlockState state) {
        // Track only the rolled ore - that's all breaking would ever credit.
        if (isTarget(state.getBlock())) {
            // Stored as the packed long of the position, so placing twice at the same spot makes
            // one entry.
            placedOres.add(pos.asLong());
        }
    }

    @Override
    public void onBlockBroken(ServerPlayer player, BlockPos pos, BlockState state) {
        if (!isTarget(state.getBlock())) return;
        // A placed ore still disappears but never earns a point.
        if (placedOres.remove(pos.asLong())) return;

        // merge returns the new total, so a player's first scored ore gives 1.
        int total = playerScores.merge(player.getUUID(), 1, Integer::sum);
        // With notifyEvery = 5, the player is told at 5, 10, 15 ores and so on; with 1, after
        // every ore.
        if (total % notifyEvery == 0) {
            sendMessage(player, Component.literal(ChatFormatting.GREEN + "" + total + " ")
                    .append(oreName())
                    .append(Component.literal(ChatFormatting.GREEN + " "
                            + ArcadiaGames.getLangManager().get("mining.mined"))));
        }
    }

    private record OreTarget(Block ore, Block deepslateOre) {}
}

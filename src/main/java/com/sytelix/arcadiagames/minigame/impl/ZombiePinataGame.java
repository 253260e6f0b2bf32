package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * A lone invulnerable zombie hides somewhere in the overworld. Hits on it are
 * counted against a virtual health pool; points track damage dealt, and
 * depleting the pool ends the round.
 */
public class ZombiePinataGame extends Minigame {

    /** How many spots to try before falling back on the best candidate found. */
    private static final int SPOT_ATTEMPTS = 16;
    /** Granularity (blocks) of the announced coordinates when exact ones are off. */
    private static final int APPROXIMATE_COORDS = 50;

    private static final Random RANDOM = new Random();

    private final Map<UUID, Float> damageDealt = new HashMap<>();
    private Zombie pinataZombie;
    private BlockPos zombiePos;
    /** The chunk pinned in memory for the round, if any, so it can be released at stop. */
    private ServerLevel forcedLevel;
    private int forcedChunkX;
    private int forcedChunkZ;
    private float totalDamageTracked;
    private float maxVirtualHp;
    private boolean exactCoords;

    public ZombiePinataGame() {
        super("Zombie Pinata", 420);
    }

    @Override
    protected void onStart() {
        damageDealt.clear();
        totalDamageTracked = 0;
        pinataZombie = null;
        forcedLevel = null;
        zombiePos = null;

        ArcadiaConfig config = ArcadiaGames.getConfig();
        // The health pool is virtual, while the real mob keeps its own health and stays
        // invulnerable.
        maxVirtualHp = config.getInt("zombie_pinata_virtual_hp", 1, 1_000_000);
        exactCoords = config.getBool("zombie_pinata_show_exact_coords");
        int rangeMin = config.getInt("zombie_pinata_spawn_range_min", 16, 2000);
        // `rangeMax` is raised to `rangeMin` if configured lower, so the span used in
        // `spotCoordinate` is never negative.
        int rangeMax = Math.max(rangeMin, config.getInt("zombie_pinata_spawn_range_max", 16, 2000));

        registerParticipants();
        LangManager lang = ArcadiaGames.getLangManager();

        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            announce(ChatFormatting.RED + lang.get("pinata.overworld_error") + " " + lang.get("game.cancelled"));
            cancelGame();
            return;
        }

        zombiePos = pickSpot(overworld, rangeMin, rangeMax);
        Zombie zombie = createPinata(overworld, zombiePos);
        // Keep the pinata's chunk loaded for the whole round.
        forcedChunkX = zombiePos.getX() >> 4;
        forcedChunkZ = zombiePos.getZ() >> 4;
        // The chunk is forced before the mob is added so it stays loaded, and it is released again
        // if adding fails.
        overworld.setChunkForced(forcedChunkX, forcedChunkZ, true);
        if (!overworld.addFreshEntity(zombie)) {
            overworld.setChunkForced(forcedChunkX, forcedChunkZ, false);
            announce(ChatFormatting.RED + lang.get("pinata.overworld_error") + " " + lang.get("game.cancelled"));
            cancelGame();
            return;
        }
        // `forcedLevel` is set only after the mob is in the world, so `onStop` releases only a
        // chunk that this round actually forced.
        forcedLevel = overworld;
        pinataZombie = zombie;

        broadcastMessage(ChatFormatting.YELLOW + lang.get("pinata.appeared"));
        if (exactCoords) {
            broadcastMessage(ChatFormatting.AQUA + lang.get("pinata.coordinates") + " X=" + zombiePos.getX()
                    + " Z=" + zombiePos.getZ() + ChatFormatting.GRAY + " (Y=" + zombiePos.getY() + ")");
        } else {
            broadcastMessage(ChatFormatting.AQUA + lang.get("pinata.coordinates_about") + " X="
                    + roughly(zombiePos.getX()) + " Z=" + roughly(zombiePos.getZ()));
        }
        broadcastMessage(ChatFormatting.GRAY + lang.get("pinata.invulnerable_hint"));

        // A tappable teleport is only offered when the coordinates are exact.
        if (exactCoords) {
            sendTeleportButton();
        }
    }

    /** Rounds a coordinate to the nearest multiple of the announced granularity. */
    private static int roughly(int coordinate) {
        // Halves round upward: 1234 gives 24.68, which becomes 25 and then 1250, while -1225 gives
        // -24.5, which becomes -24 and then -1200.
        return Math.round(coordinate / (float) APPROXIMATE_COORDS) * APPROXIMATE_COORDS;
    }

    /**
     * Picks where to hide the pinata, offset from a random participant in the
     * overworld (or the world spawn). Dry land in an already loaded chunk is
     * preferred, a wet spot is the next choice, and only as a last resort is a
     * chunk loaded just to place it.
     */
    private BlockPos pickSpot(ServerLevel overworld, int rangeMin, int rangeMax) {
        // Only players in the overworld can anchor the spot; without any, use the world spawn.
        List<ServerPlayer> inOverworld = new ArrayList<>();
        for (ServerPlayer player : participants()) {
            if (player.level().dimension() == Level.OVERWORLD) {
                inOverworld.add(player);
            }
        }
        // With several players in the overworld, one is picked at random as the anchor.
        BlockPos center = inOverworld.isEmpty()
                ? overworld.getRespawnData().pos()
                : inOverworld.get(RANDOM.nextInt(inOverworld.size())).blockPosition();

        BlockPos wet = null;
        for (int attempt = 0; attempt < SPOT_ATTEMPTS; attempt++) {
            // Widen the search ring with each attempt.
            int x = spotCoordinate(center.getX(), rangeMin, rangeMax, attempt);
            // The Z axis uses one ring step more than X, so the two axes do not always share the
            // same span.
            int z = spotCoordinate(center.getZ(), rangeMin, rangeMax, attempt + 1);
            // `hasChunk` only checks for an already loaded chunk, so unloaded candidates are
            // skipped rather than loaded.
            if (!overworld.hasChunk(x >> 4, z >> 4)) {
                continue; // never force-load or generate a chunk just to pick a spot
            }
            BlockPos spot = new BlockPos(x, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            // An empty fluid state under the surface block means dry ground.
            if (overworld.getFluidState(spot.below()).isEmpty()) {
                return spot;
            }
            wet = spot; // remember the column but look for dry land first
        }
        if (wet != null) {
            return wet;
        }
        // No loaded candidate: load (and generate if needed) one final column's chunk
        // so the heightmap below is meaningful.
        int x = spotCoordinate(center.getX(), rangeMin, rangeMax, 0);
        int z = spotCoordinate(center.getZ(), rangeMin, rangeMax, 1);
        // Loading the chunk first makes `getHeight` return the real surface instead of an unloaded
        // column.
        overworld.getChunk(x >> 4, z >> 4);
        return new BlockPos(x, overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
    }

    /** A horizontal coordinate within an expanding ring derived from the config range. */
    private static int spotCoordinate(int center, int rangeMin, int rangeMax, int attempt) {
        // The span grows linearly with the attempt: with min 100, max 500 and attempt 8, the span
        // is 200 and the offset is 100 to 300.
        int span = (rangeMax - rangeMin) * Math.min(attempt, SPOT_ATTEMPTS) / SPOT_ATTEMPTS;
        int offset = rangeMin + (span > 0 ? RANDOM.nextInt(span + 1) : 0);
        // A random sign places the spot on either side of the center, at least `rangeMin` away
        // along each axis.
        return center + (RANDOM.nextBoolean() ? offset : -offset);
    }

    private Zombie createPinata(ServerLevel overworld, BlockPos pos) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, overworld) {
            @Override
            public void checkDespawn() {
                // Skip the despawn check on peaceful, where monsters would otherwise be removed.
                if (this.level().getDifficulty() != Difficulty.PEACEFUL) {
                    super.checkDespawn();
                }
            }

            public boolean shouldBeSaved() {
                // Never written to disk, so the pinata does not outlive the running server.
                return false;
            }
        };
        zombie.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        zombie.setCustomName(Component.literal(ChatFormatting.GOLD + "\u2b50 "
                + ArcadiaGames.getLangManager().get("pinata.name") + " \u2b50"));
        zombie.setCustomNameVisible(true);
        // Persistence keeps the mob from despawning while players are far from it.
        zombie.setPersistenceRequired();
        zombie.setBaby(false);
        // Real damage is blocked, and hits are tallied in `onPlayerAttack` instead.
        zombie.setInvulnerable(true);
        // Maximum health is raised before `setHealth`, since health is capped at the maximum.
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1024.0);
        zombie.setHealth(1024.0f);
        // Zero speed and attack keep the mob from wandering or hurting anyone, and full knockback
        // resistance keeps hits from pushing it away from the announced spot.
        zombie.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.0);
        zombie.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(0.0);
        zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1.0);
        zombie.setNoAi(true);
        zombie.setSilent(true);
        // A golden helmet makes it unmistakable at a glance.
        zombie.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.GOLDEN_HELMET));
        // A drop chance of 0 keeps the helmet from dropping.
        zombie.setDropChance(EquipmentSlot.HEAD, 0f);
        return zombie;
    }

    /** Sends a tappable line that teleports the clicker to the pinata. */
    private void sendTeleportButton() {
        LangManager lang = ArcadiaGames.getLangManager();
        Component button = Component.literal(lang.get("pinata.click_tp"))
                .withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN).withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/arcadia_games tp_pinata"))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal(lang.get("pinata.tp_hover")))));
        broadcastMessage(button);
    }

    @Override
    protected void onTick() {
        // The round ends if the mob is gone for any reason, not only when the virtual pool is
        // empty.
        if (!pinataZombie.isAlive()) {
            broadcastMessage(ChatFormatting.GOLD + ArcadiaGames.getLangManager().get("pinata.destroyed"));
            stop();
            return;
        }

        // Periodic progress report (every 90 seconds).
        if (ticksElapsed % 1800 == 0) {
            showProgress();
        }
    }

    /** 90-second progress update: global HP bar plus a vague per-player distance hint. */
    private void showProgress() {
        LangManager lang = ArcadiaGames.getLangManager();
        float remaining = maxVirtualHp - totalDamageTracked;
        broadcastMessage(ChatFormatting.YELLOW + lang.get("pinata.hp_remaining") + " "
                + ChatFormatting.RED + String.format(lang.locale(), "%.0f", remaining)
                + "/" + String.format(lang.locale(), "%.0f", maxVirtualHp));

        // The pinata is in the overworld, so only players there get a distance hint.
        String unit = lang.get("race.blocks");
        for (ServerPlayer p : participants()) {
            if (p.level().dimension() != Level.OVERWORLD) {
                continue;
            }
            // The distance is straight-line, including height, and rounded down to whole blocks.
            int distance = Mth.floor(Math.sqrt(p.blockPosition().distSqr(zombiePos)));
            String hint;
            // Bands below 30, 100 and 250 blocks give the hint, and only the closest band hides
            // the exact distance.
            if (distance < 30) {
                hint = ChatFormatting.GREEN + lang.get("pinata.very_close");
            } else if (distance < 100) {
                hint = ChatFormatting.GREEN + lang.get("pinata.close") + " (" + distance + " " + unit + ")";
            } else if (distance < 250) {
                hint = ChatFormatting.YELLOW + lang.get("pinata.not_far") + " (" + distance + " " + unit + ")";
            } else {
                hint = ChatFormatting.RED + lang.get("pinata.far") + " (" + distance + " " + unit + ")";
            }
            sendMessage(p, hint);
        }
    }

    @Override
    protected void onStop() {
        // Discard the mob so it cannot outlive the round.
        if (pinataZombie != null) {
            pinataZombie.discard();
            pinataZombie = null;
        }
        // With the mob gone, the force-loaded chunk is no longer needed.
        if (forcedLevel != null) {
            forcedLevel.setChunkForced(forcedChunkX, forcedChunkZ, false);
            forcedLevel = null;
        }
        restorePositions();

        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(ChatFormatting.YELLOW + lang.get("pinata.damage_leaderboard"));
        // With no recorded hits, the leaderboard is just the "nobody hit" line.
        if (damageDealt.isEmpty()) {
            broadcastMessage(ChatFormatting.GRAY + lang.get("pinata.nobody_hit"));
            return;
        }
        String colon = lang.get("game.colon");
        // Shows the top five by damage, highest first.
        damageDealt.entrySet().stream()
                .sorted(Map.Entry.<UUID, Float>comparingByValue().reversed())
                .limit(5)
                .forEach(entry -> broadcastMessage(ChatFormatting.WHITE + playerName(entry.getKey())
                        + colon + ChatFormatting.RED
                        + String.format(lang.locale(), "%.1f", entry.getValue()) + " " + lang.get("pinata.damage")));
    }

    @Override
    public boolean onPlayerAttack(ServerPlayer attacker, Entity target) {
        // The pinata is invulnerable, so hits are tracked virtually: the attacker's
        // attack damage scaled by the attack-swing cooldown.
        if (target == pinataZombie && canScore(attacker)) {
            float baseDamage = (float) attacker.getAttributeValue(Attributes.ATTACK_DAMAGE);
            // Attack strength is 0 to 1: with base damage 7 and swing 0.5, the hit counts 7 × (0.2
            // + 0.25 × 0.8) = 2.8.
            float swing = attacker.getAttackStrengthScale(0.5f);
            // A fully charged hit counts 100%, an uncharged one 20%, scaling quadratically between.
            recordHit(attacker, baseDamage * (0.2f + swing * swing * 0.8f));
            return false;
        }
        return false;
    }

    private void recordHit(ServerPlayer attacker, float hit) {
        // Each hit is capped at the health left: with 3 remaining, a hit of 5 records 3, so totals
        // never exceed the pool.
        float damage = Math.min(hit, maxVirtualHp - totalDamageTracked);
        if (damage <= 0) {
            return; // pinata already at 0 HP; ignore stray hits before stop() runs
        }

        float total = damageDealt.merge(attacker.getUUID(), damage, Float::sum);
        totalDamageTracked += damage;
        // The score is the player's total damage rounded, so 12.6 damage scores 13.
        playerScores.put(attacker.getUUID(), Math.round(total));

        LangManager lang = ArcadiaGames.getLangManager();
        Locale locale = lang.locale();
        sendMessage(attacker, ChatFormatting.RED + lang.format("pinata.hit",
                String.format(locale, "%.1f", damage),
                String.format(locale, "%.1f", total),
                String.format(locale, "%.0f", maxVirtualHp - totalDamageTracked)));

        // Depleting the pool ends the round right away; later hits record nothing, since no health
        // is left.
        if (totalDamageTracked >= maxVirtualHp) {
            broadcastMessage(ChatFormatting.GOLD + "\u2b50 "
                    + lang.get("pinata.destroyed") + " \u2b50");
            stop();
        }
    }

    public Zombie getPinataZombie() {
        return pinataZombie;
    }

    /** Whether the round shows exact coordinates, which also arms the tap-to-teleport button. */
    public boolean allowsTeleport() {
        return exactCoords;
    }
}

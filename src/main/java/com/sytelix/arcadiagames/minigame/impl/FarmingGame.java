/*
 * Scores one point per harvest of a single crop, picked at random when the game starts. Break
 * events are filtered in order: other blocks are ignored, positions recorded by onAnyBlockPlaced
 * are consumed without points, and staged crops count only at full growth. placedCrops is the
 * state shared between the placement and break handlers, keyed by packed block positions.
 * Standings are shown every 1200 ticks and at stop, and notifyEvery throttles each player's
 * private running-total messages.
 */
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
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Harvest the game's crop. A random crop is announced at each start;
 * only that crop scores. Staged crops must be fully grown, and blocks of
 * single-step crops placed by players don't count.
 */
public class FarmingGame extends Minigame {

    private static final Random RANDOM = new Random();
    private static final List<Block> CROPS = List.of(
            Blocks.WHEAT, Blocks.CARROTS, Blocks.POTATOES, Blocks.BEETROOTS,
            Blocks.MELON, Blocks.PUMPKIN, Blocks.SUGAR_CANE, Blocks.SWEET_BERRY_BUSH,
            Blocks.NETHER_WART, Blocks.CACTUS, Blocks.BAMBOO);

    private Block targetCrop;
    /**
     * Packed BlockPos values of target blocks placed by players during the game. Each entry is
     * removed by the first break at that position, so one placement cancels exactly one harvest.
     */
    private final Set<Long> placedCrops = new HashSet<>();
    /**
     * Sends a total message only on multiples of this value; with 5, a player hears at 5, 10 and
     * 15 harvests.
     */
    private int notifyEvery;

    public FarmingGame() {
        super("Farming Frenzy", 300);
    }

    private Component cropName() {
        return targetCrop.getName();
    }

    @Override
    protected void onStart() {
        // A new crop is chosen on each start, and placedCrops is reset with it.
        targetCrop = CROPS.get(RANDOM.nextInt(CROPS.size()));
        placedCrops.clear();
        notifyEvery = ArcadiaGames.getConfig().getInt("farming_notify_every_n", 1, 10000);
        registerParticipants();
        LangManager lang = ArcadiaGames.getLangManager();
        broadcastMessage(Component.literal(ChatFormatting.YELLOW + lang.get("farming.harvest_max") + " ")
                .append(cropName().copy().withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD))
                .append(Component.literal(ChatFormatting.YELLOW + " " + lang.get("farming.possible"))));
        broadcastMessage(ChatFormatting.GRAY + lang.get("farming.hint"));
    }

    @Override
    protected void onTick() {
        if (ticksElapsed % 1200 == 0) {
            showStandings(leaderboardTitle(cropName()), "farming.harvested");
        }
    }

    @Override
    protected void onStop() {
        showStandings(leaderboardTitle(cropName()), "farming.harvested");
    }

    /**
     * True for CropBlock crops, plus berry bushes and nether wart, which the code checks
     * separately; only the other crops are tracked on placement.
     */
    private boolean growsInStages() {
        return targetCrop instanceof CropBlock
                || targetCrop == Blocks.SWEET_BERRY_BUSH
                || targetCrop == Blocks.NETHER_WART;
    }

    @Override
    public void onAnyBlockPlaced(ServerPlayer player, BlockPos pos, BlockState state) {
        // Single-step crops (melon, pumpkin, cane, cactus, bamboo): placed blocks are tracked.
        // Staged crops are filtered by their age when broken instead.
        if (state.getBlock() == targetCrop && !growsInStages()) {
            placedCrops.add(pos.asLong());
        }
    }

    @Override
    public void onBlockBroken(ServerPlayer player, BlockPos pos, BlockState state) {
        if (state.getBlock() != targetCrop) {
            return;
        }
        // remove returns true only if the position was recorded. For example, a player who places
        // a melon and breaks it gets no point, and the entry is gone.
        if (placedCrops.remove(pos.asLong())) {
            return; // placed by a player, no points
        }
        // CropBlock crops must be at their maximum age.
        if (state.getBlock() instanceof CropBlock crop && !crop.isMaxAge(state)) {
            return;
        }
        // Berry bushes and nether wart count only at age 3; younger plants score nothing.
        if (state.is(Blocks.SWEET_BERRY_BUSH) && state.getValue(SweetBerryBushBlock.AGE) < 3) {
            return;
        }
        if (state.is(Blocks.NETHER_WART) && state.getValue(NetherWartBlock.AGE) < 3) {
            return;
        }
        // merge returns the new total, which drives the notification throttle below.
        int total = playerScores.merge(player.getUUID(), 1, Integer::sum);
        if (total % notifyEvery == 0) {
            sendMessage(player, Component.literal(ChatFormatting.GREEN + "" + total + " ")
                    .append(cropName())
                    .append(Component.literal(ChatFormatting.GREEN + " "
                            + ArcadiaGames.getLangManager().get("farming.harvested"))));
        }
    }
}

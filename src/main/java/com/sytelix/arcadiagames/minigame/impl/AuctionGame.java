/*
 * Runs a series of timed auctions in which participants spend their existing scores to win lots.
 * onTick alternates between a pause and an open bidding window, and both phases are counted in
 * auctionTimer. After pauseTicks, nextLot draws a bonus or malus lot and opens bidding; after
 * bidTicks, closeLot charges the highest eligible bidder and passes the lot to applyBonus or
 * applyMalus. Bids arrive as plain numbers through onPlayerChat and go into currentBids, which is
 * cleared for each new lot. onStart must run first because it loads the timings and resets all
 * per-game state.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;
import com.sytelix.arcadiagames.minigame.ParticipationManager;
import com.sytelix.arcadiagames.score.ScoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Enchères : des lots (bonus ou malus) sont mis aux enchères à tour de rôle.
 * Les joueurs misent des points. Le gagnant paie la mise puis applique l'effet
 * (bonus à lui ; malus à un adversaire tiré au hasard).
 */
public class AuctionGame extends Minigame {

    /**
     * Shared by the lot draw in nextLot and the victim draw in applyMalus.
     */
    private static final Random RANDOM = new Random();

    /** Un lot : effet de statut ou lot de points. */
    private record Lot(Holder<MobEffect> effect, int seconds, int amplifier, int points) {
        static Lot effect(Holder<MobEffect> e, int sec, int amp) {
            return new Lot(e, sec, amp, 0);
        }
        static Lot points(int pts) {
            return new Lot(null, 0, 0, pts);
        }
    }

    /** Bonus : effets de statut et points. Durées en secondes. */
    private static final List<Lot> BONUS_LOTS = List.of(
            Lot.effect(MobEffects.SPEED, 300, 2),
            Lot.effect(MobEffects.HASTE, 300, 2),
            Lot.effect(MobEffects.JUMP_BOOST, 300, 2),
            Lot.effect(MobEffects.RESISTANCE, 300, 1),
            Lot.effect(MobEffects.STRENGTH, 300, 1),
            Lot.effect(MobEffects.REGENERATION, 180, 1),
            Lot.effect(MobEffects.NIGHT_VISION, 600, 0),
            Lot.effect(MobEffects.LUCK, 600, 0),
            Lot.points(5),
            Lot.points(10)
    );

    /** Malus : effets infligés à un adversaire tiré au hasard. */
    private static final List<Lot> MALUS_LOTS = List.of(
            Lot.effect(MobEffects.SLOWNESS, 180, 1),
            Lot.effect(MobEffects.MINING_FATIGUE, 180, 1),
            Lot.effect(MobEffects.BLINDNESS, 120, 0),
            Lot.effect(MobEffects.POISON, 60, 0),
            Lot.effect(MobEffects.GLOWING, 300, 0),
            Lot.points(3)
    );

    /**
     * Holds each player's latest bid for the current lot, keyed by UUID, and a player's higher bid
     * replaces their earlier one.
     */
    private final Map<UUID, Integer> currentBids = new HashMap<>();
    private Lot currentLot;
    private boolean currentIsBonus;
    private boolean auctionOpen;
    /**
     * One tick counter serves both phases: it counts the pause while auctionOpen is false and the
     * bidding time while it is true, and it is reset to 0 at each switch.
     */
    private int auctionTimer;
    private int lotNumber;

    private int bidTicks;
    private int pauseTicks;
    private int bonusChance;

    public AuctionGame() {
        super("Auction", 7 * 60);
    }

    @Override
    public int getMinPlayers() {
        return 2;
    }

    @Override
    protected void onStart() {
        ArcadiaConfig cfg = ArcadiaGames.getConfig();
        // Configured seconds are multiplied by 20 to get server ticks, so 30 seconds gives 600
        // ticks.
        bidTicks = 20 * cfg.getInt("auction_bid_duration_seconds", 5, 300);
        pauseTicks = 20 * cfg.getInt("auction_pause_between_seconds", 1, 300);
        bonusChance = cfg.getInt("auction_bonus_chance_percent", 0, 100);
        // The fields are reset here because the instance keeps them between games, and auctionOpen
        // false with a timer of 0 means the first lot opens only after one full pause.
        currentBids.clear();
        currentLot = null;
        lotNumber = 0;
        auctionOpen = false;
        auctionTimer = 0;

        // Annulation si personne n'a de points à miser
        ScoreManager scores = ArcadiaGames.getScoreManager();
        LangManager lang = ArcadiaGames.getLangManager();
        boolean anyPoints = false;
        // Only participants are checked, and one participant with a positive score is enough to
        // start.
        for (ServerPlayer p : participants()) {
            if (scores.getScore(p.getUUID()) > 0) anyPoints = true;
        }
        if (!anyPoints) {
            announce(ChatFormatting.RED + lang.get("auction.nobody_has_points") + " " + lang.get("game.cancelled"));
            cancelGame();
            return;
        }
        // Registration only happens once the points check has passed, so it is skipped when the
        // game is cancelled.
        registerParticipants();
        broadcastMessage(ChatFormatting.GOLD + "⭐ " + lang.get("auction.title") + " ⭐");
        broadcastMessage(ChatFormatting.YELLOW + lang.get("auction.bonus_malus"));
        broadcastMessage(ChatFormatting.GRAY + lang.get("auction.bid_hint"));
        broadcastMessage(ChatFormatting.GRAY + lang.get("auction.rules"));
    }

    /**
     * Builds the coloured display name of currentLot, green for bonus and red for malus. A points
     * lot uses a formatted language key. An effect lot uses the vanilla translatable effect name,
     * adds a potency suffix only when the amplifier is above 0, and then adds the duration.
     * currentLot must already be drawn.
     */
    private Component lotName() {
        LangManager lang = ArcadiaGames.getLangManager();
        ChatFormatting color = currentIsBonus ? ChatFormatting.GREEN : ChatFormatting.RED;
        if (currentLot.effect() == null) {
            String key = currentIsBonus ? "auction.lot_points_bonus" : "auction.lot_points_malus";
            return Component.literal(lang.format(key, currentLot.points())).withStyle(color);
        }
        MutableComponent name = Component.translatable(currentLot.effect().value().getDescriptionId());
        if (currentLot.amplifier() > 0) {
            name.append(" ").append(Component.translatable("potion.potency." + currentLot.amplifier()));
        }
        return name.append(" (" + formatTime(currentLot.seconds()) + ")").withStyle(color);
    }

    /** Mise minimale : la moitié des points pour un lot de points bonus, sinon 1. */
    private int minimumBid() {
        // A 10-point bonus lot needs at least 5 and a 5-point lot needs 2, by integer division.
        // Effect lots and the malus points lot accept 1.
        if (currentLot.effect() == null && currentIsBonus) {
            return Math.max(1, currentLot.points() / 2);
        }
        return 1;
    }

    @Override
    protected void onTick() {
        auctionTimer++;
        if (!auctionOpen) {
            if (auctionTimer >= pauseTicks) {
                nextLot();
            }
            return;
        }
        int remaining = bidTicks - auctionTimer;
        // At 20 ticks per second these are the 10-second and 5-second warnings; if bidTicks is
        // below 200, the first warning is never reached.
        if (remaining == 200 || remaining == 100) {
            LangManager lang = ArcadiaGames.getLangManager();
            var top = getTopBidder();
            String topName = top != null ? playerName(top) : lang.get("auction.nobody");
            // getTopBidder only returns keys present in currentBids, so this lookup always finds a
            // value.
            int topBid = top != null ? currentBids.get(top) : 0;
            broadcastMessage(ChatFormatting.YELLOW + formatTime(remaining / 20) + " - "
                    + lang.get("auction.best_bid") + " " + ChatFormatting.WHITE + topName
                    + ChatFormatting.GOLD + " (" + topBid + " " + lang.get("game.pts") + ")");
        }
        if (remaining <= 0) {
            closeLot();
        }
    }

    private void nextLot() {
        lotNumber++;
        currentBids.clear();
        // nextInt(100) gives 0 to 99, so a chance of 0 always yields a malus and 100 always a
        // bonus. A chance of 30 yields a bonus for draws 0 to 29, which is 30 out of 100.
        currentIsBonus = RANDOM.nextInt(100) < bonusChance;
        List<Lot> pool = currentIsBonus ? BONUS_LOTS : MALUS_LOTS;
        currentLot = pool.get(RANDOM.nextInt(pool.size()));
        auctionOpen = true;
        auctionTimer = 0;

        LangManager lang = ArcadiaGames.getLangManager();
        String type = currentIsBonus ? ChatFormatting.GREEN + lang.get("auction.bonus")
                : ChatFormatting.RED + lang.get("auction.malus");
        broadcastMessage(ChatFormatting.GOLD + "--- " + lang.get("auction.lot") + " #" + lotNumber + " ---");
        broadcastMessage(lotName().copy().withStyle(ChatFormatting.BOLD));
        broadcastMessage(ChatFormatting.GRAY + lang.get("auction.type") + " " + type);
        broadcastMessage(ChatFormatting.YELLOW + lang.get("auction.bid_now") + " ("
                + formatTime(bidTicks / 20) + ")");
        // Only bonus points lots have a minimum above 1, so only they get this extra line.
        if (minimumBid() > 1) {
            broadcastMessage(ChatFormatting.GRAY + lang.format("auction.minimum_bid", minimumBid()));
        }
    }

    private void closeLot() {
        // The phase switches back to the pause before any early return, so the next lot is still
        // scheduled when nobody bid or the winner is offline.
        auctionOpen = false;
        auctionTimer = 0;

        LangManager lang = ArcadiaGames.getLangManager();
        var top = getTopBidder();
        if (top == null) {
            broadcastMessage(ChatFormatting.GRAY + lang.get("auction.no_bids"));
            return;
        }
        // The winner is looked up among online players by UUID; if they are not found, the lot
        // lapses and nothing is charged.
        ServerPlayer winner = server.getPlayerList().getPlayer(top);
        if (winner == null) return;

        int paid = currentBids.get(top);
        String name = winner.getGameProfile().name();
        // The bid is deducted as a negative score change before the lot takes effect, in the same
        // way for bonus and malus lots.
        ArcadiaGames.getScoreManager().addScore(top, name, -paid);

        broadcastMessage(Component.literal(ChatFormatting.GOLD + lang.get("auction.sold") + " "
                + ChatFormatting.WHITE + name + ChatFormatting.YELLOW + " " + lang.get("auction.wins") + " ")
                .append(lotName()).append(Component.literal(ChatFormatting.YELLOW + " "
                        + lang.format("auction.for_price", ChatFormatting.RED + "" + paid + ChatFormatting.YELLOW))));

        if (currentIsBonus) {
            applyBonus(winner);
        } else {
            applyMalus(winner);
        }
        // The minigame's own score counts lots won, one per sale, separately from the global
        // points spent.
        playerScores.merge(top, 1, Integer::sum);
    }

    /**
     * A points lot adds its value to the winner's global score and announces this to everyone; an
     * effect lot applies the status effect and tells only the winner.
     */
    private void applyBonus(ServerPlayer winner) {
        LangManager lang = ArcadiaGames.getLangManager();
        String name = winner.getGameProfile().name();
        if (currentLot.effect() == null) {
            ArcadiaGames.getScoreManager().addScore(winner.getUUID(), name, currentLot.points());
            broadcastMessage(ChatFormatting.GREEN + name + " "
                    + lang.format("auction.receives_bonus", currentLot.points()));
        } else {
            winner.addEffect(newEffect());
            sendMessage(winner, Component.literal(ChatFormatting.GREEN + lang.get("auction.effect_applied") + " ")
                    .append(lotName()));
        }
    }

    /**
     * The buyer of a malus is removed from the candidates, so the penalty lands on one random
     * other participant. With no other participant, nothing is applied, and the payment taken in
     * closeLot stays deducted.
     */
    private void applyMalus(ServerPlayer buyer) {
        LangManager lang = ArcadiaGames.getLangManager();
        // Les non-participants ne subissent pas le malus
        List<ServerPlayer> opponents = new ArrayList<>(participants());
        opponents.removeIf(p -> p.getUUID().equals(buyer.getUUID()));
        if (opponents.isEmpty()) {
            broadcastMessage(ChatFormatting.GRAY + lang.get("auction.no_opponent"));
            return;
        }
        ServerPlayer victim = opponents.get(RANDOM.nextInt(opponents.size()));
        String victimName = victim.getGameProfile().name();
        if (currentLot.effect() == null) {
            // The 3-point malus lot subtracts 3 from the victim's global score.
            ArcadiaGames.getScoreManager().addScore(victim.getUUID(), victimName, -currentLot.points());
            broadcastMessage(ChatFormatting.RED + victimName + " "
                    + lang.format("auction.loses", currentLot.points()));
        } else {
            victim.addEffect(newEffect());
            broadcastMessage(Component.literal(ChatFormatting.RED + victimName + " "
                    + lang.get("auction.receives_malus") + " ").append(lotName()));
        }
    }

    private MobEffectInstance newEffect() {
        // Seconds become ticks, so the 300-second Speed lot lasts 6000 ticks at amplifier 2.
        return new MobEffectInstance(currentLot.effect(), 20 * currentLot.seconds(), currentLot.amplifier());
    }

    /**
     * Every chat line sent during bidding passes through here, and a line that does not parse as
     * an integer after trimming is ignored, so normal chat is unaffected. A rejected bid gets a
     * private message and leaves currentBids unchanged.
     */
    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        if (!auctionOpen) return;
        int bid;
        try {
            bid = Integer.parseInt(message.trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (bid <= 0) return;

        LangManager lang = ArcadiaGames.getLangManager();
        int available = ArcadiaGames.getScoreManager().getScore(player.getUUID());
        // The bid is compared with the player's score at the moment the bid is placed.
        if (bid > available) {
            sendMessage(player, ChatFormatting.RED + lang.format("auction.not_enough", available));
            return;
        }
        var top = getTopBidder();
        // With no bid yet, the floor is minimumBid() - 1 so that a bid equal to the minimum
        // passes; on a 10-point bonus lot the floor is 4, so 5 is accepted and 4 is refused.
        int currentTop = top != null ? currentBids.get(top) : minimumBid() - 1;
        if (bid <= currentTop) {
            sendMessage(player, ChatFormatting.RED + lang.format("auction.bid_more", currentTop));
            return;
        }
        currentBids.put(player.getUUID(), bid);
        broadcastMessage(ChatFormatting.GOLD + player.getGameProfile().name()
                + ChatFormatting.YELLOW + " " + lang.format("auction.bids",
                ChatFormatting.WHITE + "" + bid + ChatFormatting.YELLOW));
    }

    /**
     * Returns the highest bidder who is still participating, or null if there is none. The
     * comparison is strict and starts at 0, so among equal bids the entry that HashMap iteration
     * meets first is kept.
     */
    private UUID getTopBidder() {
        // Seuls les joueurs qui participent encore peuvent gagner un lot
        ParticipationManager pm = ArcadiaGames.getParticipationManager();
        UUID top = null;
        int best = 0;
        for (var entry : currentBids.entrySet()) {
            if (entry.getValue() > best && pm.isParticipating(entry.getKey())) {
                best = entry.getValue();
                top = entry.getKey();
            }
        }
        return top;
    }

    @Override
    protected void onStop() {
        // lotNumber counts every lot opened, including lots that got no bids.
        broadcastCount(lotNumber, "auction.lots_offered");
    }
}

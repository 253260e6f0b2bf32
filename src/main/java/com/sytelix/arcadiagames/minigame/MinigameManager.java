/*
 * Schedules and runs one minigame at a time on a Minecraft server, using a registry of games, a
 * countdown during which players join, and an optional automatic timer that picks a random enabled
 * game. tick is the driver: after an optional language check, each call advances the running game,
 * the countdown or the auto timer, in that priority. A countdown ends either by launching the
 * chosen game through launchGame or by cancelling. Once the game stops running, onGameEnded drops
 * it and clears the participant set held by the participation manager. Enable flags, intervals and
 * auto mode are read from and written to the shared config.
 */
package com.sytelix.arcadiagames.minigame;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.impl.AnagramGame;
import com.sytelix.arcadiagames.minigame.impl.AuctionGame;
import com.sytelix.arcadiagames.minigame.impl.BingoGame;
import com.sytelix.arcadiagames.minigame.impl.BiomeHuntGame;
import com.sytelix.arcadiagames.minigame.impl.BlockPlacingGame;
import com.sytelix.arcadiagames.minigame.impl.ColorMatchGame;
import com.sytelix.arcadiagames.minigame.impl.CraftRaceGame;
import com.sytelix.arcadiagames.minigame.impl.DistanceRunnerGame;
import com.sytelix.arcadiagames.minigame.impl.DropItemGame;
import com.sytelix.arcadiagames.minigame.impl.EchoChamberGame;
import com.sytelix.arcadiagames.minigame.impl.FarmingGame;
import com.sytelix.arcadiagames.minigame.impl.FishingGame;
import com.sytelix.arcadiagames.minigame.impl.FoodEatingGame;
import com.sytelix.arcadiagames.minigame.impl.HighestPointGame;
import com.sytelix.arcadiagames.minigame.impl.HotColdGame;
import com.sytelix.arcadiagames.minigame.impl.HotPotatoGame;
import com.sytelix.arcadiagames.minigame.impl.InfectionGame;
import com.sytelix.arcadiagames.minigame.impl.JumpMasterGame;
import com.sytelix.arcadiagames.minigame.impl.KingOfTheHillGame;
import com.sytelix.arcadiagames.minigame.impl.LumberjackGame;
import com.sytelix.arcadiagames.minigame.impl.MathGame;
import com.sytelix.arcadiagames.minigame.impl.MemorySequenceGame;
import com.sytelix.arcadiagames.minigame.impl.MobKillGame;
import com.sytelix.arcadiagames.minigame.impl.MobSoundsGame;
import com.sytelix.arcadiagames.minigame.impl.NumberGuessGame;
import com.sytelix.arcadiagames.minigame.impl.OreMiningGame;
import com.sytelix.arcadiagames.minigame.impl.PhotoSafariGame;
import com.sytelix.arcadiagames.minigame.impl.ProximityGame;
import com.sytelix.arcadiagames.minigame.impl.PvpArenaGame;
import com.sytelix.arcadiagames.minigame.impl.QuickDrawGame;
import com.sytelix.arcadiagames.minigame.impl.QuizGame;
import com.sytelix.arcadiagames.minigame.impl.RaceToPositionGame;
import com.sytelix.arcadiagames.minigame.impl.RedLightGame;
import com.sytelix.arcadiagames.minigame.impl.SimonSaysGame;
import com.sytelix.arcadiagames.minigame.impl.SneakStalkerGame;
import com.sytelix.arcadiagames.minigame.impl.SnowballFightGame;
import com.sytelix.arcadiagames.minigame.impl.SpeedTypingGame;
import com.sytelix.arcadiagames.minigame.impl.SwimMarathonGame;
import com.sytelix.arcadiagames.minigame.impl.TreasureHuntGame;
import com.sytelix.arcadiagames.minigame.impl.TrueFalseGame;
import com.sytelix.arcadiagames.minigame.impl.WordGuessGame;
import com.sytelix.arcadiagames.minigame.impl.ZombiePinataGame;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class MinigameManager {
    /**
     * Registration order matters, because findGame maps the number n to the n-th entry and
     * recentGames and nextGameIndex store positions in this list.
     */
    private final List<Minigame> minigames = new ArrayList<>();
    /**
     * The game last launched; it stays set after it stops running until tick calls onGameEnded.
     */
    private Minigame currentGame;
    /**
     * Ticks counted since the last auto trigger or reset, compared against getAutoTriggerTicks in
     * tick.
     */
    private int autoTriggerCounter;
    /**
     * Remaining countdown ticks. It is decremented before it is checked, so tickCountdown never
     * announces the starting value itself.
     */
    private int countdownTicks;
    private boolean countdownActive;
    /**
     * Kept so that stopCurrentGame, which takes no server, can still broadcast the cancellation.
     */
    private MinecraftServer countdownServer;
    /**
     * Position in minigames of the game awaiting its countdown. It is -1 until the first countdown
     * and is read only while countdownActive is true.
     */
    private int nextGameIndex = -1;

    /**
     * Refreshed at the start of every tick, so it is false until the first tick and
     * getAutoIntervalMinutes reads the multiplayer key until then.
     */
    private boolean singleplayer;
    /**
     * Counts ticks toward the once-per-second language check.
     */
    private int languageCheckTicks;
    private boolean autoMode;

    /**
     * Positions of recently chosen random games, oldest first, trimmed to the auto_no_repeat_last
     * setting.
     */
    private final Deque<Integer> recentGames = new ArrayDeque<>();
    private final Random random = new Random();

    public MinigameManager() {
        register("race_to_position", new RaceToPositionGame());
        register("food_eating", new FoodEatingGame());
        register("mob_kill", new MobKillGame());
        register("quiz", new QuizGame());
        register("math", new MathGame());
        register("highest_point", new HighestPointGame());
        register("word_guess", new WordGuessGame());
        register("speed_typing", new SpeedTypingGame());
        register("zombie_pinata", new ZombiePinataGame());
        register("bingo", new BingoGame());
        register("proximity", new ProximityGame());
        register("infection", new InfectionGame());
        register("ore_mining", new OreMiningGame());
        register("block_placing", new BlockPlacingGame());
        register("craft_race", new CraftRaceGame());
        register("fishing", new FishingGame());
        register("farming", new FarmingGame());
        register("biome_hunt", new BiomeHuntGame());
        register("photo_safari", new PhotoSafariGame());
        register("auction", new AuctionGame());
        register("pvp_arena", new PvpArenaGame());
        register("treasure_hunt", new TreasureHuntGame());
        register("number_guess", new NumberGuessGame());
        register("anagram", new AnagramGame());
        register("color_match", new ColorMatchGame());
        register("drop_item", new DropItemGame());
        register("distance_runner", new DistanceRunnerGame());
        register("snowball_fight", new SnowballFightGame());
        register("sneak_stalker", new SneakStalkerGame());
        register("jump_master", new JumpMasterGame());
        register("swim_marathon", new SwimMarathonGame());
        register("echo_chamber", new EchoChamberGame());
        register("quick_draw", new QuickDrawGame());
        register("true_false", new TrueFalseGame());
        register("memory_sequence", new MemorySequenceGame());
        register("mob_sounds", new MobSoundsGame());
        register("simon_says", new SimonSaysGame());
        register("red_light", new RedLightGame());
        register("hot_cold", new HotColdGame());
        register("hot_potato", new HotPotatoGame());
        register("king_of_the_hill", new KingOfTheHillGame());
        register("lumberjack", new LumberjackGame());
        // Runs after every game is registered; countdownActive is still false here, so the
        // disabled-game check does nothing.
        onConfigReloaded();
    }

    private void register(String configId, Minigame game) {
        game.setConfigId(configId);
        minigames.add(game);
    }

    /**
     * Rereads auto mode from config without resetting autoTriggerCounter, so the timer keeps its
     * progress.
     */
    public void onConfigReloaded() {
        autoMode = ArcadiaGames.getConfig().getBool("auto_mode_enabled");
        // A reload can disable the game in countdown: cancel it.
        stopCountdownOfDisabledGame();
    }

    /**
     * The interval is bounded to 1 through 43200 minutes, and singleplayer uses its own key.
     */
    public int getAutoIntervalMinutes() {
        ArcadiaConfig config = ArcadiaGames.getConfig();
        return singleplayer
            ? config.getInt("auto_trigger_interval_singleplayer_minutes", 1, 43200)
            : config.getInt("auto_trigger_interval_minutes", 1, 43200);
    }

    /**
     * Converts minutes to ticks at 20 ticks per second, so 10 minutes gives 20*60*10 = 12000 ticks
     * and the 43200 maximum gives 51,840,000, well within int range.
     */
    private int getAutoTriggerTicks() {
        return 20 * 60 * getAutoIntervalMinutes();
    }

    /**
     * The bounds of 5 to 600 seconds give 100 to 12000 ticks.
     */
    private int getCountdownTicks() {
        return 20 * ArcadiaGames.getConfig().getInt("auto_countdown_seconds", 5, 600);
    }

    /**
     * Each game's flag is stored under "enable_" plus its config id, for example enable_quiz.
     */
    public boolean isGameEnabled(Minigame game) {
        return ArcadiaGames.getConfig().getBool("enable_" + game.getConfigId());
    }

    /**
     * Returns the result of saving the config, not whether the flag changed. Disabling the game
     * that is counting down also cancels that countdown.
     */
    public boolean setGameEnabled(Minigame game, boolean enabled) {
        ArcadiaGames.getConfig().set("enable_" + game.getConfigId(), enabled);
        stopCountdownOfDisabledGame();
        return ArcadiaGames.getConfig().save();
    }

    public boolean setAllGamesEnabled(boolean enabled) {
        for (Minigame game : minigames) {
            ArcadiaGames.getConfig().set("enable_" + game.getConfigId(), enabled);
        }
        stopCountdownOfDisabledGame();
        return ArcadiaGames.getConfig().save();
    }

    private void stopCountdownOfDisabledGame() {
        // The countdownActive check short-circuits first, so nextGameIndex is only used when it
        // holds a real position. If the pending game was just disabled, the countdown is cancelled
        // with a broadcast and participants are cleared.
        if (countdownActive && !isGameEnabled(minigames.get(nextGameIndex))) {
            stopCurrentGame();
        }
    }

    /**
     * In singleplayer, makes the message language follow the client language of the world owner,
     * and stops following when the option is off. If no online player is the owner, the current
     * setting is left alone.
     */
    private void followOwnerLanguage(MinecraftServer server) {
        LangManager lang = ArcadiaGames.getLangManager();
        if (!ArcadiaGames.getConfig().getBool("language_follow_game_in_singleplayer")) {
            lang.stopFollowing();
            return;
        }
        for (var player : server.getPlayerList().getPlayers()) {
            if (server.isSingleplayerOwner(player.nameAndId())) {
                lang.followClient(player.getLanguage());
                return;
            }
        }
    }

    /**
     * Called once per server tick. Because only one of the game, countdown and auto-timer branches
     * acts on a call, the auto timer does not advance while a game runs or a countdown is active.
     */
    public void tick(MinecraftServer server) {
        singleplayer = server.isSingleplayer();
        // In singleplayer the owner's language is rechecked every 20 ticks, which is one second.
        if (singleplayer && ++languageCheckTicks >= 20) {
            languageCheckTicks = 0;
            followOwnerLanguage(server);
        }

        // The game is ticked only while running and then checked again, so a game that finishes
        // during its own tick is released on the same call.
        if (currentGame != null) {
            if (currentGame.isRunning()) {
                currentGame.tick();
                if (currentGame.isRunning()) return;
            }
            // The game is no longer running: release it and its participants
            onGameEnded();
            return;
        }

        if (countdownActive) {
            tickCountdown(server);
            return;
        }

        if (autoMode) {
            autoTriggerCounter++;
            int total = getAutoTriggerTicks();
            // Announces one minute (1200 ticks) before the trigger. With a one-minute interval the
            // target is 0, which the counter cannot equal after its increment, so no early notice
            // is sent.
            if (autoTriggerCounter == total - 60 * 20
                    && ArcadiaGames.getConfig().getBool("announce_next_game")) {
                broadcast(server, Component.literal(ArcadiaGames.prefix() + ChatFormatting.YELLOW
                        + ArcadiaGames.getLangManager().get("game.next_soon")));
            }
            if (autoTriggerCounter >= total) {
                // The counter resets whether or not a game starts, so with too few players the
                // next attempt waits a full interval.
                autoTriggerCounter = 0;
                int online = server.getPlayerList().getPlayerCount();
                // The online > 0 check prevents a start on an empty server even when
                // auto_min_players is 0 or lower.
                if (online > 0 && online >= ArcadiaGames.getConfig().getInt("auto_min_players")) {
                    startRandomGameWithCountdown(server);
                }
            }
        }
    }

    /**
     * Runs once per tick during a countdown. Messages fire only on whole-second boundaries, and at
     * zero the game either launches or the round is cancelled.
     */
    private void tickCountdown(MinecraftServer server) {
        countdownTicks--;

        if (countdownTicks % 20 == 0) {
            int seconds = countdownTicks / 20;
            int count = ArcadiaGames.getParticipationManager().getParticipantCount();
            // Announces at 20, 10, 5, 3, 2 and 1 seconds left, and skips 0 because the end branch
            // below handles it. With the minimum 5 second countdown (100 ticks) the first boundary
            // reached is 80 ticks, which is 4 seconds, so only 3, 2 and 1 are announced here.
            if (seconds == 20 || seconds == 10 || seconds == 5 || (seconds <= 3 && seconds > 0)) {
                LangManager lang = ArcadiaGames.getLangManager();
                broadcast(server, Component.literal(ArcadiaGames.prefix() + ChatFormatting.YELLOW
                        + lang.get("game.countdown") + " " + ChatFormatting.RED + seconds
                        + ChatFormatting.YELLOW + " " + lang.plural(seconds, "game.seconds")
                        + ChatFormatting.GRAY + " (" + count + " "
                        + lang.plural(count, "participate.player_count") + ")"));
            }
            // Re-sends the join and leave buttons at 15 and 5 seconds left.
            if (seconds == 15 || seconds == 5) {
                sendJoinButton(server);
            }
        }

        if (countdownTicks <= 0) {
            countdownActive = false;
            int count = ArcadiaGames.getParticipationManager().getParticipantCount();
            Minigame next = minigames.get(nextGameIndex);
            LangManager lang = ArcadiaGames.getLangManager();

            // Both cancel paths clear participants so that joins do not carry into the next round.
            // launchGame is reached only with at least max(1, minPlayers) participants.
            if (count < 1) {
                broadcast(server, Component.literal(ArcadiaGames.prefix() + ChatFormatting.RED
                        + lang.get("game.no_participants") + " " + lang.get("game.cancelled")));
                ArcadiaGames.getParticipationManager().clearParticipants();
            } else if (count < next.getMinPlayers()) {
                broadcast(server, Component.literal(ArcadiaGames.prefix() + ChatFormatting.RED
                        + lang.format("game.not_enough_players", next.getMinPlayers())
                        + " " + lang.get("game.cancelled")));
                ArcadiaGames.getParticipationManager().clearParticipants();
            } else {
                launchGame(server, nextGameIndex);
            }
        }
    }

    private void onGameEnded() {
        currentGame = null;
        ArcadiaGames.getParticipationManager().clearParticipants();
    }

    /**
     * Sends only to the participation manager's audience, so opted-out players receive none of
     * these messages.
     */
    private void broadcast(MinecraftServer server, Component message) {
        for (ServerPlayer player : ArcadiaGames.getParticipationManager().getAudience(server)) {
            player.sendSystemMessage(message);
        }
    }

    /**
     * Picks a random game and starts its countdown. Returns false if a game is running, a
     * countdown is active, or no game is playable.
     */
    public boolean startRandomGameWithCountdown(MinecraftServer server) {
        if ((currentGame != null && currentGame.isRunning()) || countdownActive) return false;

        int online = server.getPlayerList().getPlayerCount();
        List<Integer> playable = new ArrayList<>();
        for (int i = 0; i < minigames.size(); i++) {
            Minigame game = minigames.get(i);
            // Math.max(1, online) lets games whose minimum is one player qualify even when nobody
            // is online.
            if (isGameEnabled(game) && game.getMinPlayers() <= Math.max(1, online)) {
                playable.add(i);
            }
        }
        if (playable.isEmpty()) return false;

        // Avoid recently played games, but fall back on the full list if all are recent
        List<Integer> fresh = new ArrayList<>(playable);
        // fresh holds the playable list minus recent picks. If every playable game is recent, the
        // whole playable list is used instead.
        fresh.removeAll(recentGames);
        List<Integer> pool = fresh.isEmpty() ? playable : fresh;

        int index = pool.get(random.nextInt(pool.size()));
        recentGames.addLast(index);
        // The history is trimmed after adding, down to at most keep entries, with keep bounded to
        // 0 through size-1. For example, with keep 3 and history [4, 7, 9], picking 12 gives [4,
        // 7, 9, 12], which becomes [7, 9, 12]. With keep 0 the deque empties at once and repeats
        // are allowed.
        int keep = ArcadiaGames.getConfig().getInt("auto_no_repeat_last", 0, minigames.size() - 1);
        while (recentGames.size() > keep) recentGames.removeFirst();

        beginCountdown(server, index);
        return true;
    }

    /**
     * Starts a countdown for the game at the given position, and does nothing if busy or out of
     * range. Unlike the random path, it does not record the game in recentGames.
     */
    public void startGameWithCountdown(MinecraftServer server, int index) {
        if ((currentGame != null && currentGame.isRunning()) || countdownActive) return;
        if (index < 0 || index >= minigames.size()) return;
        beginCountdown(server, index);
    }

    /**
     * Shared by both start paths. It clears participants before announcing, so only players who
     * join during this countdown take part.
     */
    private void beginCountdown(MinecraftServer server, int index) {
        nextGameIndex = index;
        countdownActive = true;
        countdownServer = server;
        countdownTicks = getCountdownTicks();
        ArcadiaGames.getParticipationManager().clearParticipants();

        LangManager lang = ArcadiaGames.getLangManager();
        String msg = ChatFormatting.GOLD + "=== " + ChatFormatting.LIGHT_PURPLE + "ARCADIA GAMES"
                + ChatFormatting.GOLD + " ===" + ChatFormatting.YELLOW + "\n"
                + lang.get("game.next_minigame") + " " + ChatFormatting.AQUA
                + minigames.get(index).getDisplayName() + ChatFormatting.YELLOW + "\n"
                + lang.format("game.starting_in_seconds", countdownTicks / 20)
                + ChatFormatting.GRAY + "\n"
                + lang.get("participate.click_to_join");

        broadcast(server, Component.literal(msg));
        sendJoinButton(server);
    }

    /**
     * Builds one chat line with clickable join and leave buttons that run the /arcadia_games join
     * and leave commands, followed by the current participant count, and broadcasts it.
     */
    private void sendJoinButton(MinecraftServer server) {
        LangManager lang = ArcadiaGames.getLangManager();
        int count = ArcadiaGames.getParticipationManager().getParticipantCount();
        var joinBtn = Component.literal(" ✔ " + lang.get("participate.click_join") + " ")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN).withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/arcadia_games join"))
                        .withHoverEvent(new HoverEvent.ShowText(
                                Component.literal(lang.get("participate.click_to_join")))));
        var leaveBtn = Component.literal(" ✖ " + lang.get("participate.click_leave") + " ")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.RED)
                        .withClickEvent(new ClickEvent.RunCommand("/arcadia_games leave"))
                        .withHoverEvent(new HoverEvent.ShowText(
                                Component.literal(lang.get("participate.click_to_leave")))));
        var fullMsg = Component.literal(ArcadiaGames.prefix()).append(joinBtn)
                .append(Component.literal("  ")).append(leaveBtn)
                .append(Component.literal(" " + ChatFormatting.GRAY + "("
                        + count + " " + lang.plural(count, "participate.player_count") + ")"));
        broadcast(server, fullMsg);
    }

    /**
     * Called by tickCountdown after its player checks; the returned value is not used there.
     */
    private boolean launchGame(MinecraftServer server, int index) {
        if (currentGame != null && currentGame.isRunning()) return false;
        if (index < 0 || index >= minigames.size()) return false;

        currentGame = minigames.get(index);
        currentGame.start(server);
        // If start leaves the game not running, the game is released and participants are cleared
        // at once, instead of on the next tick.
        if (!currentGame.isRunning()) onGameEnded();
        return true;
    }

    /**
     * Returns true whenever a game is found, even if startGameWithCountdown then refuses because a
     * game or countdown is already active.
     */
    public boolean startGameByName(MinecraftServer server, String name) {
        Minigame game = findGame(name);
        if (game == null) return false;
        startGameWithCountdown(server, minigames.indexOf(game));
        return true;
    }

    /**
     * Looks up by exact config id first, then by a number as a 1-based position, so "3" gives
     * mob_kill, the third registered. Otherwise it returns the first display name containing the
     * text. The input and display names are lower-cased.
     */
    public Minigame findGame(String name) {
        String wanted = name.toLowerCase();
        for (Minigame game : minigames) {
            if (game.getConfigId().equals(wanted)) return game;
        }
        try {
            int number = Integer.parseInt(wanted);
            // A number out of range returns null without trying display names.
            return number >= 1 && number <= minigames.size() ? minigames.get(number - 1) : null;
        } catch (NumberFormatException e) {
            for (Minigame game : minigames) {
                if (game.getDisplayName().toLowerCase().contains(wanted)) return game;
            }
            return null;
        }
    }

    /**
     * Stops a running game, cancels any countdown, and always clears currentGame and participants.
     * The cancellation message is only sent during a countdown.
     */
    public void stopCurrentGame() {
        if (currentGame != null && currentGame.isRunning()) currentGame.stop();
        if (countdownActive && countdownServer != null) {
            broadcast(countdownServer,
                    Component.literal(ArcadiaGames.prefix() + ChatFormatting.RED
                            + ArcadiaGames.getLangManager().get("game.cancelled")));
        }
        countdownActive = false;
        onGameEnded();
    }

    /**
     * Chat reaches the game only from participants, and only while the game is running.
     */
    public void onPlayerChat(ServerPlayer player, String message) {
        if (currentGame != null && currentGame.isRunning()
                && ArcadiaGames.getParticipationManager().isParticipating(player.getUUID())) {
            currentGame.onPlayerChat(player, message);
        }
    }

    /**
     * getRunningGame hides a game that has stopped but not yet been released, while getCurrentGame
     * still returns it.
     */
    public Minigame getRunningGame() { return currentGame != null && currentGame.isRunning() ? currentGame : null; }
    public Minigame getCurrentGame() { return currentGame; }
    /**
     * Returns the internal list itself, so its positions match those used by
     * startGameWithCountdown and findGame.
     */
    public List<Minigame> getMinigames() { return minigames; }
    public boolean isAutoMode() { return autoMode; }

    /**
     * Updates the field and persists it; the save result is ignored and the auto timer is not
     * reset.
     */
    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        ArcadiaGames.getConfig().set("auto_mode_enabled", autoMode);
        ArcadiaGames.getConfig().save();
    }

    public boolean isCountdownActive() { return countdownActive; }

    public void resetAutoTimer() { autoTriggerCounter = 0; }

    /**
     * Seconds until the auto trigger, by integer division; for example, 12000 total ticks with the
     * counter at 3010 gives 8990 / 20 = 449.
     */
    public int getTimeUntilNextAuto() { return (getAutoTriggerTicks() - autoTriggerCounter) / 20; }
}

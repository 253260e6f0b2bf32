/*
 * Registers the /arcadia_games command tree with Brigadier and implements each command as a static
 * handler. Every handler reads the shared managers through ArcadiaGames' static getters, acts on
 * them, and reports back through the command source with text from LangManager. A public branch
 * covers scores, status, joining and opting out. An admin branch, hidden behind isAdmin, starts
 * and stops games, toggles games and options, edits scores and spawn points, and reloads, saves or
 * switches language. Handlers return 1 when the command did its job (or found nothing to change)
 * and 0 when they refused, so command blocks and functions can tell the two apart.
 */
package com.sytelix.arcadiagames.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;
import com.sytelix.arcadiagames.minigame.MinigameManager;
import com.sytelix.arcadiagames.minigame.ParticipationManager;
import com.sytelix.arcadiagames.minigame.PlayerStateManager;
import com.sytelix.arcadiagames.minigame.SpawnPointManager;
import com.sytelix.arcadiagames.minigame.impl.ZombiePinataGame;
import com.sytelix.arcadiagames.score.ScoreManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.monster.zombie.Zombie;

public class ArcadiaCommands {

    /**
     * Supplies the config id of every registered minigame as a tab completion. The list is read
     * from the manager each time suggestions are requested, so games added after registration
     * still show up.
     */
    private static final SuggestionProvider<CommandSourceStack> GAME_IDS =
            (ctx, builder) -> SharedSuggestionProvider.suggest(
                    ArcadiaGames.getMinigameManager().getMinigames().stream().map(Minigame::getConfigId), builder);

    /** Admin commands are gated by the configured vanilla OP level, and are
     *  also available to the owner of a single-player world. */
    private static boolean isAdmin(CommandSourceStack source) {
        // Checks the source against the vanilla command level read from the
        // "admin_permission_level" key; the 0 and 4 passed with the key are handed to the config
        // getter along with it. The level is read on every check, so a reloaded config applies
        // without re-registering commands.
        if (source.permissions().hasPermission(
                new Permission.HasCommandLevel(PermissionLevel.byId(
                        ArcadiaGames.getConfig().getInt("admin_permission_level", 0, 4))))) {
            return true;
        }
        // Fallback for a source that fails the level check: a player entity who owns the
        // single-player world still counts as admin. Console and command-block sources that fail
        // the level check get false here.
        return source.getEntity() instanceof ServerPlayer player
                && source.getServer().isSingleplayerOwner(player.nameAndId());
    }

    /**
     * Builds the single root literal with all subcommands nested under it. Each executes lambda
     * only pulls typed arguments out of the context and hands them to a private handler below, so
     * behaviour changes belong in the handlers, not in this tree.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The admin literal's requires predicate is evaluated per source, so its whole subtree is
        // both hidden from suggestions and rejected for anyone isAdmin turns down; public
        // subcommands have no predicate.
        dispatcher.register(Commands.literal("arcadia_games")

                // ---- Public infos ----
                .then(Commands.literal("top")
                        .executes(ctx -> showTop(ctx.getSource(), 10))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 50))
                                .executes(ctx -> showTop(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count")))))

                .then(Commands.literal("score")
                        .executes(ctx -> showOwnScore(ctx.getSource()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> showPlayerScore(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))

                .then(Commands.literal("info")
                        .executes(ctx -> showInfo(ctx.getSource())))

                .then(Commands.literal("help")
                        .executes(ctx -> showHelp(ctx.getSource())))

                .then(Commands.literal("status")
                        .executes(ctx -> showStatus(ctx.getSource())))

                .then(Commands.literal("list")
                        .executes(ctx -> listMinigames(ctx.getSource())))

                .then(Commands.literal("next")
                        .executes(ctx -> showNext(ctx.getSource())))

                .then(Commands.literal("tp_pinata")
                        .executes(ctx -> tpPinata(ctx.getSource())))

                .then(Commands.literal("join")
                        .executes(ctx -> playerJoin(ctx.getSource())))
                .then(Commands.literal("leave")
                        .executes(ctx -> playerLeave(ctx.getSource())))
                .then(Commands.literal("optout")
                        .executes(ctx -> playerOptOut(ctx.getSource())))
                .then(Commands.literal("optin")
                        .executes(ctx -> playerOptIn(ctx.getSource())))

                // ---- Admin (OP only) ----
                .then(Commands.literal("admin").requires(ArcadiaCommands::isAdmin)

                        .then(Commands.literal("start")
                                .then(Commands.literal("random")
                                        .executes(ctx -> adminStartRandom(ctx.getSource())))
                                .then(Commands.argument("game_id", IntegerArgumentType.integer(1))
                                        .executes(ctx -> adminStartGame(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "game_id"))))
                                // Start a game by its config id instead of its list position
                                .then(Commands.literal("name")
                                        .then(Commands.argument("game", StringArgumentType.word())
                                                .suggests(GAME_IDS)
                                                .executes(ctx -> adminStartByName(ctx.getSource(), StringArgumentType.getString(ctx, "game"))))))

                        .then(Commands.literal("game")
                                .then(Commands.literal("enable")
                                        .then(Commands.literal("all")
                                                .executes(ctx -> adminSetAllGames(ctx.getSource(), true)))
                                        .then(Commands.argument("game", StringArgumentType.word())
                                                .suggests(GAME_IDS)
                                                .executes(ctx -> adminSetGame(ctx.getSource(), StringArgumentType.getString(ctx, "game"), true))))
                                .then(Commands.literal("disable")
                                        .then(Commands.literal("all")
                                                .executes(ctx -> adminSetAllGames(ctx.getSource(), false)))
                                        .then(Commands.argument("game", StringArgumentType.word())
                                                .suggests(GAME_IDS)
                                                .executes(ctx -> adminSetGame(ctx.getSource(), StringArgumentType.getString(ctx, "game"), false)))))

                        // Generic on/off options — driven by the config keys (ArcadiaConfig.onOffOptions)
                        .then(Commands.literal("option")
                                .executes(ctx -> adminListOptions(ctx.getSource()))
                                .then(Commands.argument("option", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(ArcadiaGames.getConfig().onOffOptions(), builder))
                                        .then(Commands.literal("on")
                                                .executes(ctx -> adminSetOption(ctx.getSource(), StringArgumentType.getString(ctx, "option"), true)))
                                        .then(Commands.literal("off")
                                                .executes(ctx -> adminSetOption(ctx.getSource(), StringArgumentType.getString(ctx, "option"), false)))))

                        .then(Commands.literal("stop")
                                .executes(ctx -> adminStop(ctx.getSource())))

                        .then(Commands.literal("auto")
                                .then(Commands.literal("on")
                                        .executes(ctx -> adminSetAuto(ctx.getSource(), true)))
                                .then(Commands.literal("off")
                                        .executes(ctx -> adminSetAuto(ctx.getSource(), false))))

                        .then(Commands.literal("reset")
                                .then(Commands.literal("all")
                                        .executes(ctx -> adminResetAll(ctx.getSource())))
                                .then(Commands.literal("player")
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> adminResetPlayer(ctx.getSource(), EntityArgument.getPlayer(ctx, "player")))))
                                .then(Commands.literal("timer")
                                        .executes(ctx -> adminResetTimer(ctx.getSource()))))

                        .then(Commands.literal("addpoints")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("points", IntegerArgumentType.integer())
                                                .executes(ctx -> adminAddPoints(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "player"),
                                                        IntegerArgumentType.getInteger(ctx, "points"))))))

                        .then(Commands.literal("setpoints")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("points", IntegerArgumentType.integer(0))
                                                .executes(ctx -> adminSetPoints(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "player"),
                                                        IntegerArgumentType.getInteger(ctx, "points"))))))

                        .then(Commands.literal("reload")
                                .executes(ctx -> adminReload(ctx.getSource())))

                        .then(Commands.literal("save")
                                .executes(ctx -> adminSave(ctx.getSource())))

                        .then(Commands.literal("spawn")
                                .then(Commands.literal("add")
                                        .then(Commands.argument("name", StringArgumentType.word())
                                                .executes(ctx -> adminSpawnAdd(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("name", StringArgumentType.word())
                                                .executes(ctx -> adminSpawnRemove(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                                .then(Commands.literal("list")
                                        .executes(ctx -> adminSpawnList(ctx.getSource()))))

                        .then(Commands.literal("lang")
                                .then(Commands.argument("language", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(ArcadiaGames.getLangManager().availableLanguages(), builder))
                                        .executes(ctx -> adminSetLang(ctx.getSource(), StringArgumentType.getString(ctx, "language")))))
                )
        );
    }

    // ---- Public commands ----

    private static int showTop(CommandSourceStack source, int count) {
        // Asks the score manager for at most count entries; count is 10 for a bare "top" and 1 to
        // 50 when given, because the argument type rejects anything else before this runs.
        List<ScoreManager.PlayerScore> top = ArcadiaGames.getScoreManager().getTopScores(count);
        LangManager lang = ArcadiaGames.getLangManager();

        // The header is sent even when the table turns out to be empty, so the empty message
        // always appears under it.
        source.sendSuccess(() -> Component.literal(ChatFormatting.GOLD + "=== " + lang.get("command.top.title") + " ==="), false);

        // An empty leaderboard is still reported as success (1), because the query itself worked.
        if (top.isEmpty()) {
            source.sendSuccess(() -> Component.literal(ChatFormatting.GRAY + lang.get("command.top.empty")), false);
            return 1;
        }

        // Index i is zero-based; the rank shown to players is i + 1.
        for (int i = 0; i < top.size(); i++) {
            ScoreManager.PlayerScore ps = top.get(i);
            // The first three positions get fixed prefix strings; from the fourth entry on, the
            // prefix is the rank number, so i = 3 shows "#4".
            String medal = switch (i) {
                case 0 -> "\u00a76\u2b50";
                case 1 -> "\u00a77\u2b50";
                case 2 -> "\u00a7c\u2b50";
                default -> ChatFormatting.GRAY + "#" + (i + 1);
            };
            // ps and medal are fresh locals for each iteration, which is what lets the supplier
            // lambda capture them; sendSuccess with false shows the line only to the caller and
            // does not echo it to operators.
            source.sendSuccess(() -> Component.literal(
                    medal + " " + ChatFormatting.WHITE + ps.getPlayerName() +
                            ChatFormatting.GRAY + " - " + ChatFormatting.GREEN + ps.getTotalPoints() + " " + lang.get("game.pts") +
                            ChatFormatting.DARK_GRAY + " (" + ps.getGamesPlayed() + " " + lang.get("command.top.games") + ")"
            ), false);
        }
        return 1;
    }

    /**
     * Shows the caller's own total by UUID. Only a player entity can ask; console and command
     * blocks get the player_only failure and 0.
     */
    private static int showOwnScore(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        if (source.getEntity() instanceof ServerPlayer player) {
            // The score is looked up by UUID, so it survives name changes; the value is captured
            // before the message supplier is built.
            int score = ArcadiaGames.getScoreManager().getScore(player.getUUID());
            source.sendSuccess(() -> Component.literal(
                    ChatFormatting.GOLD + lang.get("command.score.your") + lang.get("game.colon") + ChatFormatting.GREEN + score + " " + lang.get("game.pts")
            ), false);
            return 1;
        }
        source.sendFailure(Component.literal(lang.get("command.player_only")));
        return 0;
    }

    /**
     * Looks up another player's total by UUID; EntityArgument.player() has already resolved the
     * selector to exactly one online player, so target is never null here.
     */
    private static int showPlayerScore(CommandSourceStack source, ServerPlayer target) {
        int score = ArcadiaGames.getScoreManager().getScore(target.getUUID());
        LangManager lang = ArcadiaGames.getLangManager();
        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GOLD + lang.get("command.score.player") + " " + target.getGameProfile().name() + lang.get("game.colon") + ChatFormatting.GREEN + score + " " + lang.get("game.pts")
        ), false);
        return 1;
    }

    /**
     * Combines the mod version, a localised description and the auto-start interval in minutes
     * into one message, with line breaks inside the literal.
     */
    private static int showInfo(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GOLD + "=== Arcadia Games v" + ArcadiaGames.getVersion() + " ===" + ChatFormatting.YELLOW + "\n" +
                        lang.get("command.info.description") + ChatFormatting.GRAY + "\n" +
                        lang.format("command.info.auto", ArcadiaGames.getMinigameManager().getAutoIntervalMinutes())
        ), false);
        return 1;
    }

    /**
     * The help text is assembled at call time: the admin start range uses the current number of
     * games, so with 5 games it reads "1-5", and the lang line lists the languages LangManager
     * currently offers.
     */
    private static int showHelp(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        // gameCount is computed before the lambda so the supplier captures a plain int.
        int gameCount = ArcadiaGames.getMinigameManager().getMinigames().size();
        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GOLD + "=== Arcadia Games - " + lang.get("command.help.title") + " ===" + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games top [n]" + ChatFormatting.GRAY + " - " + lang.get("command.help.top") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games score" + ChatFormatting.GRAY + " - " + lang.get("command.help.score") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games status" + ChatFormatting.GRAY + " - " + lang.get("command.help.status") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games next" + ChatFormatting.GRAY + " - " + lang.get("command.help.next") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games list" + ChatFormatting.GRAY + " - " + lang.get("command.help.list") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games info" + ChatFormatting.GRAY + " - " + lang.get("command.help.info") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games join" + ChatFormatting.GRAY + " - " + lang.get("command.help.join") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games leave" + ChatFormatting.GRAY + " - " + lang.get("command.help.leave") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games optout" + ChatFormatting.GRAY + " - " + lang.get("command.help.optout") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games optin" + ChatFormatting.GRAY + " - " + lang.get("command.help.optin") +
                        ChatFormatting.RED + "\n--- " + lang.get("command.help.admin_section") + " ---" + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin start <random|1-" + gameCount + "|name>" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.start") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin stop" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.stop") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin game <enable|disable> <game|all>" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.game") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin option [setting] [on|off]" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.option") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin auto <on|off>" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.auto") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin reset <all|player|timer>" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.reset") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin addpoints <player> <pts>" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.addpoints") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin setpoints <player> <pts>" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.setpoints") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin save" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.save") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin reload" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.reload") + ChatFormatting.YELLOW + "\n" +
                        "/arcadia_games admin lang <" + String.join("|", lang.availableLanguages()) + ">" + ChatFormatting.GRAY + " - " + lang.get("command.help.admin.lang")
        ), false);
        return 1;
    }

    /**
     * Reports the current game and the auto mode; a game counts as current only when one is set
     * and it reports isRunning, otherwise the "none" text is used.
     */
    private static int showStatus(CommandSourceStack source) {
        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        LangManager lang = ArcadiaGames.getLangManager();
        Minigame current = mgr.getCurrentGame();

        String status;
        if (current != null && current.isRunning()) {
            status = ChatFormatting.GREEN + lang.get("command.status.running") + lang.get("game.colon") + ChatFormatting.AQUA + current.getDisplayName();
        } else {
            status = ChatFormatting.GRAY + lang.get("command.status.none");
        }

        // The countdown to the next automatic start is only shown while auto mode is on;
        // getTimeUntilNextAuto is in seconds and goes through formatTime, so 125 becomes "2m 5s".
        String autoStatus = mgr.isAutoMode()
                ? ChatFormatting.GREEN + lang.get("command.status.on") + ChatFormatting.GRAY + " (" + lang.get("command.status.next_in") + " " + formatTime(mgr.getTimeUntilNextAuto()) + ")"
                : ChatFormatting.RED + lang.get("command.status.off");

        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GOLD + "=== " + lang.get("command.status.title") + " ===" + ChatFormatting.YELLOW + "\n" +
                        lang.get("command.status.current") + lang.get("game.colon") + status +
                        ChatFormatting.YELLOW + "\n" + lang.get("command.status.auto") + lang.get("game.colon") + autoStatus
        ), false);
        return 1;
    }

    /**
     * Prints games in manager order with 1-based numbers; these numbers are exactly what "admin
     * start <n>" accepts, because adminStartGame subtracts 1 to get the list index.
     */
    private static int listMinigames(CommandSourceStack source) {
        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        LangManager lang = ArcadiaGames.getLangManager();
        source.sendSuccess(() -> Component.literal(ChatFormatting.GOLD + "=== " + lang.get("command.list.title") + " ==="), false);

        List<Minigame> games = mgr.getMinigames();
        for (int i = 0; i < games.size(); i++) {
            // id is a separate effectively final copy of i + 1 so the supplier lambda can capture
            // it.
            int id = i + 1;
            Minigame g = games.get(i);
            // Disabled games stay in the list, tagged with a suffix; enabled ones get an empty
            // suffix.
            String state = mgr.isGameEnabled(g) ? "" : ChatFormatting.DARK_GRAY + " (" + lang.get("command.list.disabled") + ")";
            source.sendSuccess(() -> Component.literal(
                    ChatFormatting.YELLOW + "" + id + ". " + ChatFormatting.WHITE + g.getDisplayName() + state
            ), false);
        }
        return 1;
    }

    /**
     * Answers "what comes next" by checking states in a fixed order: a running game wins over a
     * countdown, a countdown wins over auto mode, and only with auto on and nothing pending is the
     * remaining time shown. Reordering the checks would report a timer while a game is actually
     * running.
     */
    private static int showNext(CommandSourceStack source) {
        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        LangManager lang = ArcadiaGames.getLangManager();

        Minigame current = mgr.getCurrentGame();
        if (current != null && current.isRunning()) {
            source.sendSuccess(() -> Component.literal(
                    ChatFormatting.GOLD + "=== " + lang.get("command.next.title") + " ===" + ChatFormatting.YELLOW + "\n" +
                            lang.get("command.next.in_progress") + " " + ChatFormatting.AQUA + current.getDisplayName()
            ), false);
            return 1;
        }

        if (mgr.isCountdownActive()) {
            source.sendSuccess(() -> Component.literal(
                    ChatFormatting.GOLD + "=== " + lang.get("command.next.title") + " ===" + ChatFormatting.GREEN + "\n" +
                            lang.get("command.next.starting_soon")
            ), false);
            return 1;
        }

        if (!mgr.isAutoMode()) {
            source.sendSuccess(() -> Component.literal(
                    ChatFormatting.GOLD + "=== " + lang.get("command.next.title") + " ===" + ChatFormatting.RED + "\n" +
                            lang.get("command.next.auto_off")
            ), false);
            return 1;
        }

        // Only reached when no game runs, no countdown is active and auto mode is on, so the timer
        // value is meaningful here.
        int secondsLeft = mgr.getTimeUntilNextAuto();
        String timeFormatted = formatTime(secondsLeft);

        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GOLD + "=== " + lang.get("command.next.title") + " ===" + ChatFormatting.YELLOW + "\n" +
                        lang.get("command.next.in") + " " + ChatFormatting.GREEN + timeFormatted + ChatFormatting.GRAY + "\n" +
                        lang.get("command.next.random_pick")
        ), false);
        return 1;
    }

    // ---- Admin commands ----

    private static int adminStartRandom(CommandSourceStack source) {
        // Starts a random game through the countdown path; the manager picks the game, this
        // handler only guards and reports.
        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        LangManager lang = ArcadiaGames.getLangManager();

        // Refuses while a game is running or a countdown is already counting down, so two starts
        // cannot overlap.
        if (mgr.getRunningGame() != null || mgr.isCountdownActive()) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("command.game_already_running")));
            return 0;
        }

        // A false result from the manager means it found nothing to start, and the admin sees the
        // no_game_playable message instead of a success.
        if (!mgr.startRandomGameWithCountdown(source.getServer())) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("command.no_game_playable")));
            return 0;
        }

        // Success messages from admin handlers pass true, so the action is also echoed to other
        // operators and the server log.
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("command.random_started")), true);
        return 1;
    }

    /**
     * Starts the game at a 1-based list position, the same number listMinigames prints.
     */
    private static int adminStartGame(CommandSourceStack source, int gameId) {
        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        LangManager lang = ArcadiaGames.getLangManager();

        // Checked before the countdown test; both refusals use the same message, so the caller
        // cannot tell which one applied.
        if (mgr.getCurrentGame() != null && mgr.getCurrentGame().isRunning()) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("command.game_already_running")));
            return 0;
        }

        if (mgr.isCountdownActive()) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("command.game_already_running")));
            return 0;
        }

        // The argument type already guarantees gameId is at least 1, so in practice only the upper
        // bound fails: with 3 games, gameId 4 gives index 3, which is not below 3, and is
        // rejected.
        if (gameId - 1 < 0 || gameId - 1 >= mgr.getMinigames().size()) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("command.invalid_game_id")));
            return 0;
        }

        // Refuse games that are disabled
        if (refusesDisabled(source, mgr.getMinigames().get(gameId - 1))) return 0;

        // Index gameId - 1 is passed because the manager works with zero-based positions.
        mgr.startGameWithCountdown(source.getServer(), gameId - 1);
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("command.game_started") + " #" + gameId), true);
        return 1;
    }

    /**
     * Starts a game chosen by the word typed or picked from GAME_IDS; findGame resolves it and
     * null means no match.
     */
    private static int adminStartByName(CommandSourceStack source, String name) {
        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        LangManager lang = ArcadiaGames.getLangManager();

        // Same overlap guard as the random start: a running game or an active countdown blocks the
        // command.
        if (mgr.isCountdownActive() || mgr.getRunningGame() != null) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("command.game_already_running")));
            return 0;
        }

        Minigame game = mgr.findGame(name);
        if (game == null) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("command.invalid_game_id")));
            return 0;
        }

        if (refusesDisabled(source, game)) return 0;

        // The manager is called with the resolved game's config id rather than the raw word, so
        // whatever form findGame accepted, the start call receives the id it resolved to. The
        // confirmation still echoes the word as typed.
        mgr.startGameByName(source.getServer(), game.getConfigId());
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("command.game_started") + " " + name), true);
        return 1;
    }

    /** Shared guard for admin start commands: refuse games disabled via `game disable`. */
    private static boolean refusesDisabled(CommandSourceStack source, Minigame game) {
        if (ArcadiaGames.getMinigameManager().isGameEnabled(game)) return false;
        // The failure names the game both by display name and by config id, in that argument order
        // for the format string.
        source.sendFailure(Component.literal(ChatFormatting.RED + ArcadiaGames.getLangManager()
                .format("command.game_is_disabled", game.getDisplayName(), game.getConfigId())));
        return true;
    }

    /**
     * Flips one game's enabled flag; setGameEnabled returns whether the change was saved, and that
     * result only drives the extra warning at the end.
     */
    private static int adminSetGame(CommandSourceStack source, String name, boolean enabled) {
        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        LangManager lang = ArcadiaGames.getLangManager();

        Minigame game = mgr.findGame(name);
        if (game == null) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("command.invalid_game_id")));
            return 0;
        }

        boolean saved = mgr.setGameEnabled(game, enabled);
        // The message key is chosen from the flag, e.g. enabled = false uses command.game_disabled
        // with the display name filled in.
        String message = lang.format(enabled ? "command.game_enabled" : "command.game_disabled", game.getDisplayName());
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + message), true);

        // Identity comparison: the notice appears only when the very game being disabled is the
        // running one. This handler does not stop the game; it only adds the notice.
        if (!enabled && mgr.getRunningGame() == game) {
            source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + lang.get("command.game_still_running")), false);
        }
        // Sent after the success lines, so a save failure shows up as a separate red line even
        // though the change was reported.
        warnIfNotSaved(source, saved);
        return 1;
    }

    /**
     * Same as adminSetGame for every game at once; the running-game notice appears whenever any
     * game is running and the new state is disabled.
     */
    private static int adminSetAllGames(CommandSourceStack source, boolean enabled) {
        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        LangManager lang = ArcadiaGames.getLangManager();

        boolean saved = mgr.setAllGamesEnabled(enabled);
        String message = lang.get(enabled ? "command.all_games_enabled" : "command.all_games_disabled");
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + message), true);

        if (!enabled && mgr.getRunningGame() != null) {
            source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + lang.get("command.game_still_running")), false);
        }
        warnIfNotSaved(source, saved);
        return 1;
    }

    /**
     * Lists every on/off option key from the config with its current boolean value; these are the
     * same keys the option argument suggests.
     */
    private static int adminListOptions(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaConfig config = ArcadiaGames.getConfig();
        source.sendSuccess(() -> Component.literal(ChatFormatting.GOLD + "=== " + lang.get("command.option_title") + " ==="), false);
        for (String option : config.onOffOptions()) {
            boolean on = config.getBool(option);
            String state = on ? ChatFormatting.GREEN + lang.get("command.status.on") : ChatFormatting.RED + lang.get("command.status.off");
            // option and state are new per loop pass, which is what allows the supplier lambda to
            // capture them.
            source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + option + ChatFormatting.GRAY + " - " + state), false);
        }
        return 1;
    }

    /**
     * Sets one boolean option; only keys listed by onOffOptions are accepted, so a typo cannot
     * create a new config key.
     */
    private static int adminSetOption(CommandSourceStack source, String option, boolean on) {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaConfig config = ArcadiaGames.getConfig();

        if (!config.onOffOptions().contains(option)) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.format("command.option_unknown", option)));
            return 0;
        }

        // Order matters: the value is set, then saved, then the minigame manager is told to
        // re-read config, so the change takes effect without a full reload even if saving failed.
        config.set(option, on);
        boolean saved = config.save();
        // Re-apply the changed option immediately
        ArcadiaGames.getMinigameManager().onConfigReloaded();

        // The option name and the localised on/off word fill the format string's two placeholders.
        String message = lang.format("command.option_changed", option,
                lang.get(on ? "command.status.on" : "command.status.off"));
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + message), true);
        warnIfNotSaved(source, saved);
        return 1;
    }

    /**
     * Shared by every handler that persists config; it stays silent when saving worked and sends
     * the config_unreadable text as a failure otherwise.
     */
    private static void warnIfNotSaved(CommandSourceStack source, boolean saved) {
        if (!saved) {
            source.sendFailure(Component.literal(ChatFormatting.RED + ArcadiaGames.getLangManager().get("command.config_unreadable")));
        }
    }

    /**
     * Always answers success and returns 1; any no-game case is left to stopCurrentGame.
     */
    private static int adminStop(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaGames.getMinigameManager().stopCurrentGame();
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("command.game_stopped")), true);
        return 1;
    }

    /**
     * Switches automatic game starts on or off in the minigame manager and confirms which way it
     * went.
     */
    private static int adminSetAuto(CommandSourceStack source, boolean enabled) {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaGames.getMinigameManager().setAutoMode(enabled);
        String msg = enabled ? lang.get("command.auto_enabled") : lang.get("command.auto_disabled");
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + msg), true);
        return 1;
    }

    /**
     * Wipes all scores and writes the score file straight away, so a crash right after cannot
     * bring the old scores back.
     */
    private static int adminResetAll(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaGames.getScoreManager().resetAllScores();
        ArcadiaGames.getScoreManager().save(ArcadiaGames.dataDir(source.getServer()));
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("command.scores_reset_all")), true);
        return 1;
    }

    /**
     * Same immediate-save pattern as the full reset, limited to one player's UUID.
     */
    private static int adminResetPlayer(CommandSourceStack source, ServerPlayer target) {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaGames.getScoreManager().resetScore(target.getUUID());
        ArcadiaGames.getScoreManager().save(ArcadiaGames.dataDir(source.getServer()));
        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GREEN + lang.get("command.score_reset_player") + " " + target.getGameProfile().name()
        ), true);
        return 1;
    }

    /**
     * Restarts the auto-start countdown without touching auto mode itself.
     */
    private static int adminResetTimer(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaGames.getMinigameManager().resetAutoTimer();
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("command.timer_reset")), true);
        return 1;
    }

    /**
     * Adds a signed amount; the argument has no bounds, so negative values subtract points.
     */
    private static int adminAddPoints(CommandSourceStack source, ServerPlayer target, int points) {
        LangManager lang = ArcadiaGames.getLangManager();
        ScoreManager sm = ArcadiaGames.getScoreManager();
        String name = target.getGameProfile().name();
        // The name is passed along with the UUID so the score record can carry the current display
        // name.
        sm.addScore(target.getUUID(), name, points);
        // Clamps after adding instead of before: with a score of 5 and points = -8 the total
        // becomes -3, and unless allow_negative_scores is on it is then set to 0.
        if (sm.getScore(target.getUUID()) < 0 && !ArcadiaGames.getConfig().getBool("allow_negative_scores")) {
            sm.setScore(target.getUUID(), name, 0);
        }
        sm.save(ArcadiaGames.dataDir(source.getServer()));
        // The message shows the requested amount, not the clamped result, so the example above
        // still reports -8.
        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GREEN + "" + points + " " + lang.get("command.points_added") + " " + name
        ), true);
        return 1;
    }

    /**
     * Overwrites a player's total; the argument type rejects values below 0, so no negative clamp
     * is needed here.
     */
    private static int adminSetPoints(CommandSourceStack source, ServerPlayer target, int points) {
        LangManager lang = ArcadiaGames.getLangManager();
        ScoreManager sm = ArcadiaGames.getScoreManager();
        sm.setScore(target.getUUID(), target.getGameProfile().name(), points);
        sm.save(ArcadiaGames.dataDir(source.getServer()));
        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GREEN + lang.get("command.points_set") + " " + target.getGameProfile().name() +
                        " " + points + " " + lang.get("game.pts")
        ), true);
        return 1;
    }

    /**
     * Loads scores from disk first and then reloads everything else through reloadAll, so
     * in-memory score changes that were never saved are discarded.
     */
    private static int adminReload(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaGames.getScoreManager().load(ArcadiaGames.dataDir(source.getServer()));
        ArcadiaGames.reloadAll();
        // Report a config that could not be loaded
        if (ArcadiaGames.getConfig().isLoadFailed()) {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("command.config_unreadable")));
            return 0;
        }
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("command.reloaded")), true);
        return 1;
    }

    /**
     * Writes the current scores to the server's data directory on demand.
     */
    private static int adminSave(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaGames.getScoreManager().save(ArcadiaGames.dataDir(source.getServer()));
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("command.saved")), true);
        return 1;
    }

    /**
     * Switches the message language; only names returned by availableLanguages are accepted, and
     * the error lists them joined by ", ".
     */
    private static int adminSetLang(CommandSourceStack source, String language) {
        LangManager lang = ArcadiaGames.getLangManager();
        if (!lang.availableLanguages().contains(language)) {
            source.sendFailure(Component.literal(ChatFormatting.RED +
                    lang.format("command.invalid_lang", String.join(", ", lang.availableLanguages()))));
            return 0;
        }

        // On a singleplayer world, an explicit language pick turns off following the game's language
        if (source.getServer().isSingleplayer()) {
            ArcadiaGames.getConfig().set("language_follow_game_in_singleplayer", false);
        }

        // The success line below is built after this call, so it is read in the language now in
        // effect.
        ArcadiaGames.getLangManager().setLanguage(language);
        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GREEN + lang.get("command.lang_changed") + " " + language
        ), true);
        return 1;
    }

    // ---- Player participation commands ----

    private static int playerJoin(CommandSourceStack source) {
        // Participation commands need a player entity; any other source gets the player_only
        // failure and 0.
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.literal(ArcadiaGames.getLangManager().get("command.player_only")));
            return 0;
        }
        LangManager lang = ArcadiaGames.getLangManager();
        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        ParticipationManager pm = ArcadiaGames.getParticipationManager();

        // Joining is only possible during the countdown; outside it the player is told whether a
        // game already started or none is planned, and the command returns 0.
        if (!mgr.isCountdownActive()) {
            if (mgr.getCurrentGame() != null && mgr.getCurrentGame().isRunning()) {
                source.sendSuccess(() -> Component.literal(ChatFormatting.RED + lang.get("participate.game_started_no_join")), false);
            } else {
                source.sendSuccess(() -> Component.literal(ChatFormatting.RED + lang.get("participate.no_game")), false);
            }
            return 0;
        }

        // A second join is not an error: the player is told they are already in and the command
        // still returns 1.
        if (pm.isParticipating(player.getUUID())) {
            source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + lang.get("participate.already_in")), false);
            return 1;
        }

        // Joining overrides an earlier opt-out, so the opt-out is cleared first and the player is
        // not left both joined and opted out.
        if (pm.isOptedOut(player.getUUID())) pm.optIn(player);
        pm.join(player);
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("participate.joined")), false);

        // The join still goes through for creative or spectator players; they only get an extra
        // notice tied to scoring in those modes.
        if (player.isCreative() || player.isSpectator()) {
            source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + lang.get("participate.no_score_in_creative")), false);
        }
        return 1;
    }

    /**
     * Leaving works at any time; a player who is not participating gets a notice and 1, not a
     * failure.
     */
    private static int playerLeave(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.literal(ArcadiaGames.getLangManager().get("command.player_only")));
            return 0;
        }
        LangManager lang = ArcadiaGames.getLangManager();
        ParticipationManager pm = ArcadiaGames.getParticipationManager();

        if (!pm.isParticipating(player.getUUID())) {
            source.sendSuccess(() -> Component.literal(ChatFormatting.YELLOW + lang.get("participate.not_in")), false);
            return 1;
        }

        pm.leave(player);
        source.sendSuccess(() -> Component.literal(ChatFormatting.RED + lang.get("participate.left")), false);
        return 1;
    }

    /**
     * Opts the caller out through the participation manager and confirms; there is no check of the
     * current state, so repeating it just confirms again.
     */
    private static int playerOptOut(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.literal(ArcadiaGames.getLangManager().get("command.player_only")));
            return 0;
        }
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaGames.getParticipationManager().optOut(player);
        source.sendSuccess(() -> Component.literal(ChatFormatting.RED + lang.get("participate.opted_out")), false);
        return 1;
    }

    /**
     * Reverses an opt-out the same way, with no check of the current state.
     */
    private static int playerOptIn(CommandSourceStack source) {
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.literal(ArcadiaGames.getLangManager().get("command.player_only")));
            return 0;
        }
        LangManager lang = ArcadiaGames.getLangManager();
        ArcadiaGames.getParticipationManager().optIn(player);
        source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("participate.opted_in")), false);
        return 1;
    }

    // ---- Admin spawn point commands ----

    private static int adminSpawnAdd(CommandSourceStack source, String name) {
        // A spawn point is taken from the caller's position, so the console cannot add one.
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.literal(ArcadiaGames.getLangManager().get("command.player_only")));
            return 0;
        }
        LangManager lang = ArcadiaGames.getLangManager();
        SpawnPointManager sm = ArcadiaGames.getSpawnPointManager();
        // Stores the point under the given name at the player's location; what happens with an
        // existing name is up to SpawnPointManager.
        sm.addSpawnPoint(name, player);
        source.sendSuccess(() -> Component.literal(
                ChatFormatting.GREEN + lang.get("spawn.added") + " " + ChatFormatting.WHITE + name +
                        ChatFormatting.GRAY + " (" + (int)player.getX() + ", " + (int)player.getY() + ", " + (int)player.getZ() + ")"
        ), true);
        return 1;
    }

    /**
     * removeSpawnPoint returning false means no point had that name; that case is a failure with
     * 0.
     */
    private static int adminSpawnRemove(CommandSourceStack source, String name) {
        LangManager lang = ArcadiaGames.getLangManager();
        SpawnPointManager sm = ArcadiaGames.getSpawnPointManager();
        if (sm.removeSpawnPoint(name)) {
            source.sendSuccess(() -> Component.literal(ChatFormatting.GREEN + lang.get("spawn.removed") + " " + name), true);
        } else {
            source.sendFailure(Component.literal(ChatFormatting.RED + lang.get("spawn.not_found") + " " + name));
            return 0;
        }
        return 1;
    }

    /**
     * Lists stored spawn points with truncated coordinates and their dimension; an empty list
     * prints the title and a "none" line and still returns 1.
     */
    private static int adminSpawnList(CommandSourceStack source) {
        LangManager lang = ArcadiaGames.getLangManager();
        SpawnPointManager sm = ArcadiaGames.getSpawnPointManager();
        List<SpawnPointManager.SpawnPoint> spawns = sm.getSpawnPoints();

        source.sendSuccess(() -> Component.literal(ChatFormatting.GOLD + lang.get("spawn.list_title")), false);

        if (spawns.isEmpty()) {
            source.sendSuccess(() -> Component.literal(ChatFormatting.GRAY + lang.get("spawn.none")), false);
            return 1;
        }

        for (SpawnPointManager.SpawnPoint sp : spawns) {
            source.sendSuccess(() -> Component.literal(
                    ChatFormatting.YELLOW + sp.name() + ChatFormatting.GRAY + " - " +
                            ChatFormatting.WHITE + (int)sp.x() + ", " + (int)sp.y() + ", " + (int)sp.z() +
                            ChatFormatting.DARK_GRAY + " (" + sp.dimension() + ")"
            ), false);
        }
        return 1;
    }

    // ---- Pinata teleport ----

    private static int tpPinata(CommandSourceStack source) {
        // Teleports a participant to the pinata zombie only if several conditions hold, each with
        // its own failure message, checked in this order: player source, running pinata game,
        // participation, teleport allowed, zombie alive.
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.literal(ArcadiaGames.getLangManager().get("command.player_only")));
            return 0;
        }

        MinigameManager mgr = ArcadiaGames.getMinigameManager();
        // The pattern variable pinataGame is bound only when the current game is a
        // ZombiePinataGame; a different game type or a finished one both report no_game.
        if (!(mgr.getCurrentGame() instanceof ZombiePinataGame pinataGame) || !mgr.getCurrentGame().isRunning()) {
            source.sendFailure(Component.literal(ChatFormatting.RED + ArcadiaGames.getLangManager().get("participate.no_game")));
            return 0;
        }

        if (!ArcadiaGames.getParticipationManager().isParticipating(player.getUUID())) {
            source.sendFailure(Component.literal(ChatFormatting.RED + ArcadiaGames.getLangManager().get("participate.not_in")));
            return 0;
        }

        if (!pinataGame.allowsTeleport()) {
            source.sendFailure(Component.literal(ChatFormatting.RED + ArcadiaGames.getLangManager().get("pinata.tp_disabled")));
            return 0;
        }

        Zombie zombie = pinataGame.getPinataZombie();
        // Covers both a zombie that was never spawned or was cleared (null) and one that has died.
        if (zombie == null || !zombie.isAlive()) {
            source.sendFailure(Component.literal(ChatFormatting.RED + ArcadiaGames.getLangManager().get("pinata.destroyed")));
            return 0;
        }

        // Remember where the player came from, unless a position is already saved
        PlayerStateManager stateMgr = ArcadiaGames.getPlayerStateManager();
        // Only the first teleport records the origin, so repeated use does not overwrite the
        // original spot with a position near the pinata.
        if (!stateMgr.hasSavedPosition(player.getUUID())) {
            stateMgr.savePosition(player);
        }

        // Teleports to the zombie's own level, so the player can cross dimensions; the empty set
        // makes all coordinates absolute and the player's current yaw and pitch are kept.
        if (zombie.level() instanceof ServerLevel zombieLevel) {
            player.teleportTo(zombieLevel, zombie.getX(), zombie.getY(), zombie.getZ(), java.util.Set.of(), player.getYRot(), player.getXRot(), true);
        }
        return 1;
    }

    /**
     * Turns seconds into a short string with at most two units: 3725 gives "1h 2m" (seconds
     * dropped), 125 gives "2m 5s", and 45 gives "45s".
     */
    private static String formatTime(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        if (hours > 0) return hours + "h " + minutes + "m";
        if (minutes > 0) return minutes + "m " + seconds + "s";
        return seconds + "s";
    }
}

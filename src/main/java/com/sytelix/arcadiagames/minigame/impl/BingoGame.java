/*
 * Runs a bingo round in which every participant holds a random square grid of numbers taken from
 * disjoint column ranges. onStart builds one shuffled pool of all numbers, plus a grid and a mark
 * matrix for each participant. onTick takes the next pool entry every drawInterval ticks and marks
 * it on every grid. Wins are not automatic: a player claims by typing bingo in chat, which checks
 * the marks and applies a cooldown. A successful claim replaces the player's grid with a fresh one
 * already marked with every number drawn so far. numbersDrawn is also the draw position in
 * numberPool, so the pool's first numbersDrawn entries are exactly the drawn numbers.
 */
package com.sytelix.arcadiagames.minigame.impl;

import com.sytelix.arcadiagames.ArcadiaGames;
import com.sytelix.arcadiagames.config.ArcadiaConfig;
import com.sytelix.arcadiagames.config.LangManager;
import com.sytelix.arcadiagames.minigame.Minigame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/**
 * Bingo : chaque joueur possède une grille de nombres aléatoire. Les nombres
 * sont tirés un par un, annoncés et cochés automatiquement sur les grilles.
 * Pour gagner, tapez "bingo" quand une ligne, colonne ou diagonale est complète.
 */
public class BingoGame extends Minigame {

    private static final String LETTERS = "BINGO";
    private static final int CLASSIC_SIZE = 5;

    private static final Random RANDOM = new Random();

    /**
     * Grids and marks share a UUID key and have gridSize by gridSize dimensions; a player missing
     * from these maps is ignored by draws and claims.
     */
    private final Map<UUID, int[][]> playerGrids = new HashMap<>();
    private final Map<UUID, boolean[][]> playerMarks = new HashMap<>();
    /**
     * Stores the ticksElapsed value until which this player's claims are refused; it is set after
     * both true and false claims.
     */
    private final Map<UUID, Integer> bingoCooldown = new HashMap<>();
    /**
     * Shuffled once per game and read in order, so no number is drawn twice.
     */
    private final List<Integer> numberPool = new ArrayList<>();

    private int drawTimer;
    private int numbersDrawn;
    private int gridSize;
    private int maxNumber;
    private int drawInterval;
    private int winCooldown;
    private int falseCooldown;

    public BingoGame() {
        super("Bingo", 7 * 60);
    }

    @Override
    protected void onStart() {
        playerGrids.clear();
        playerMarks.clear();
        bingoCooldown.clear();
        numberPool.clear();
        drawTimer = 0;
        numbersDrawn = 0;

        ArcadiaConfig cfg = ArcadiaGames.getConfig();
        // OR with 1 rounds even sizes up, so 4 becomes 5 and 6 becomes 7, while 3, 5 and 7 stay
        // the same. An odd size gives the grid a true centre cell.
        gridSize = cfg.getInt("bingo_grid_size", 3, 7) | 1; // forcer impair
        // Keeping maxNumber at least gridSize squared gives each column range at least gridSize
        // numbers, which generateGrid needs to fill a column. For example, size 5 with a
        // configured 20 becomes 25.
        maxNumber = Math.max(gridSize * gridSize, cfg.getInt("bingo_max_number", 9, 99));
        int draw = cfg.getInt("bingo_draw_interval_seconds", 1, 120);
        drawInterval = 20 * draw;
        // Both cooldowns stay in seconds here and are converted to ticks when they are applied.
        winCooldown = cfg.getInt("bingo_cooldown_after_win_seconds", 0, 600);
        falseCooldown = cfg.getInt("bingo_false_bingo_cooldown_seconds", 0, 600);

        for (int i = 1; i <= maxNumber; i++) {
            numberPool.add(i);
        }
        Collections.shuffle(numberPool, RANDOM);

        LangManager lang = ArcadiaGames.getLangManager();
        for (ServerPlayer player : participants()) {
            int[][] grid = generateGrid();
            boolean[][] marks = newMarks();
            playerGrids.put(player.getUUID(), grid);
            playerMarks.put(player.getUUID(), marks);
            playerScores.put(player.getUUID(), 0);

            sendMessage(player, ChatFormatting.GOLD + lang.format("bingo.your_grid", gridSize, gridSize));
            sendGridToPlayer(player, grid, marks);
        }

        broadcastMessage(ChatFormatting.YELLOW + lang.format("bingo.type_bingo", gridSize));
        broadcastMessage(ChatFormatting.GRAY + lang.format("bingo.grid_info", maxNumber, draw));
    }

    private boolean[][] newMarks() {
        boolean[][] marks = new boolean[gridSize][gridSize];
        // The centre is pre-marked as a free cell, so it counts toward its row, its column and
        // both diagonals.
        marks[gridSize / 2][gridSize / 2] = true; // case centrale libre
        return marks;
    }

    /** Génère une grille par colonnes (plages distinctes par colonne). */
    private int[][] generateGrid() {
        // Column col takes numbers col*range+1 to (col+1)*range, and the last column also takes
        // the remainder. For size 5 with 75 numbers, the columns are 1-15, 16-30 and so on up to
        // 61-75; with 27 numbers, the last column is 21-27. The ranges are disjoint and each
        // column is shuffled, so a grid has no duplicates.
        int range = maxNumber / gridSize;
        int[][] grid = new int[gridSize][gridSize];
        for (int col = 0; col < gridSize; col++) {
            int min = col * range + 1;
            int max = col == gridSize - 1 ? maxNumber : (col + 1) * range;
            List<Integer> column = new ArrayList<>();
            for (int n = min; n <= max; n++) column.add(n);
            Collections.shuffle(column, RANDOM);
            for (int row = 0; row < gridSize; row++) {
                grid[row][col] = column.get(row);
            }
        }
        // The pool starts at 1, so 0 is never drawn, the centre can never be matched, and it
        // renders as ##.
        grid[gridSize / 2][gridSize / 2] = 0; // case centrale
        return grid;
    }

    @Override
    protected void onTick() {
        drawTimer++;
        // Once every number has been drawn, the timer keeps counting but nothing more happens.
        if (drawTimer < drawInterval || numbersDrawn >= numberPool.size()) return;
        drawTimer = 0;

        int number = numberPool.get(numbersDrawn++);
        LangManager lang = ArcadiaGames.getLangManager();
        String label = numberLabel(number);
        broadcastMessage(ChatFormatting.GOLD + "⭐ " + ChatFormatting.AQUA
                + ChatFormatting.BOLD + label + ChatFormatting.RESET
                + ChatFormatting.GRAY + " (" + numbersDrawn + " "
                + lang.plural(numbersDrawn, "bingo.number_drawn") + ")");

        for (ServerPlayer player : participants()) {
            UUID id = player.getUUID();
            int[][] grid = playerGrids.get(id);
            boolean[][] marks = playerMarks.get(id);
            if (grid == null || marks == null) continue;

            if (mark(grid, marks, number)) {
                sendMessage(player, ChatFormatting.GREEN + lang.format("bingo.you_have", label));
                sendGridToPlayer(player, grid, marks);
                // This only informs the player; a point is awarded only when they claim in chat.
                if (checkBingo(marks)) {
                    sendMessage(player, ChatFormatting.GOLD + ">> " + lang.get("bingo.you_have_bingo") + " <<");
                }
            }
        }
    }

    /**
     * Marks every cell equal to number and reports whether any cell matched.
     */
    private boolean mark(int[][] grid, boolean[][] marks, int number) {
        boolean touched = false;
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                if (grid[row][col] == number) {
                    marks[row][col] = true;
                    touched = true;
                }
            }
        }
        return touched;
    }

    @Override
    public void onPlayerChat(ServerPlayer player, String message) {
        // The message is compared after AnswerMatcher.clean, so any other chat returns before
        // state is read.
        if (!"bingo".equals(AnswerMatcher.clean(message))) return;
        UUID id = player.getUUID();
        boolean[][] marks = playerMarks.get(id);
        if (marks == null) return;
        LangManager lang = ArcadiaGames.getLangManager();

        Integer until = bingoCooldown.get(id);
        if (until != null && ticksElapsed < until) {
            // Remaining ticks are rounded up to whole seconds, so 21 ticks left gives (21 + 19) /
            // 20 = 2 seconds.
            int seconds = (until - ticksElapsed + 19) / 20;
            sendMessage(player, ChatFormatting.RED + lang.format("bingo.cooldown", seconds));
            return;
        }

        if (!checkBingo(marks)) {
            sendMessage(player, ChatFormatting.RED + lang.get("bingo.false_bingo"));
            // A wrong claim only costs time; no score is lost.
            bingoCooldown.put(id, ticksElapsed + 20 * falseCooldown);
            return;
        }

        int score = playerScores.merge(id, 1, Integer::sum);
        broadcastMessage(ChatFormatting.GOLD + "⭐ " + ChatFormatting.GREEN + player.getGameProfile().name()
                + ChatFormatting.YELLOW + " " + lang.get("bingo.made_bingo") + " "
                + lang.format("bingo.total", score) + " ⭐");
        bingoCooldown.put(id, ticksElapsed + 20 * winCooldown);

        // Le bingo ne se termine pas : nouvelle grille, déjà pré-remplie des nombres tirés.
        int[][] newGrid;
        boolean[][] newMarks;
        int attempts = 0;
        // A new grid is drawn until it has no completed line, for up to 50 tries, and after the
        // 50th try the last grid is kept even if it already has a bingo.
        do {
            newGrid = generateGrid();
            newMarks = newMarks();
            for (int i = 0; i < numbersDrawn; i++) {
                mark(newGrid, newMarks, numberPool.get(i));
            }
            attempts++;
        } while (checkBingo(newMarks) && attempts < 50);

        playerGrids.put(id, newGrid);
        playerMarks.put(id, newMarks);
        sendMessage(player, ChatFormatting.GOLD + lang.format("bingo.new_grid", winCooldown));
        sendGridToPlayer(player, newGrid, newMarks);
    }

    private boolean checkBingo(boolean[][] marks) {
        boolean diag1 = true;
        boolean diag2 = true;
        // Rows and columns are checked at each index with an early return, while the two diagonals
        // accumulate across all indexes and are decided only after the loop.
        for (int i = 0; i < gridSize; i++) {
            boolean row = true;
            boolean col = true;
            for (int j = 0; j < gridSize; j++) {
                row &= marks[i][j];
                col &= marks[j][i];
            }
            if (row || col) return true;
            diag1 &= marks[i][i];
            diag2 &= marks[i][gridSize - 1 - i];
        }
        return diag1 || diag2;
    }

    private void sendGridToPlayer(ServerPlayer player, int[][] grid, boolean[][] marks) {
        // The BINGO header is printed only for 5-wide grids, which matches numberLabel.
        if (gridSize == CLASSIC_SIZE) {
            sendMessage(player, ChatFormatting.BOLD + "  B    I    N    G    O");
        }
        for (int row = 0; row < gridSize; row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < gridSize; col++) {
                if (grid[row][col] == 0) {
                    line.append(ChatFormatting.GOLD).append("[").append(ChatFormatting.YELLOW)
                            .append("##").append(ChatFormatting.GOLD).append("] ");
                } else if (marks[row][col]) {
                    // %02d pads single digits with a leading zero so that cells stay aligned.
                    line.append(ChatFormatting.GREEN).append("[")
                            .append(String.format(Locale.ROOT, "%02d", grid[row][col])).append("] ");
                } else {
                    line.append(ChatFormatting.GRAY).append("|").append(ChatFormatting.WHITE)
                            .append(String.format(Locale.ROOT, "%02d", grid[row][col]))
                            .append(ChatFormatting.GRAY).append("| ");
                }
            }
            sendMessage(player, line.toString());
        }
    }

    /** Étiquette du nombre tiré : préfixée par la lettre BINGO en grille classique. */
    private String numberLabel(int number) {
        if (gridSize != CLASSIC_SIZE) return String.valueOf(number);
        // Uses the same column width as generateGrid, and min catches numbers in the last column's
        // remainder. With 75 numbers, 16 gives 15 / 15 = 1, so the label is I-16. With 27 numbers,
        // 27 gives 26 / 5 = 5, clamped to 4, so the label is O-27.
        int col = Math.min(gridSize - 1, (number - 1) / (maxNumber / gridSize));
        return LETTERS.charAt(col) + "-" + number;
    }

    @Override
    protected void onStop() {
        // numbersDrawn is the count of numbers announced during this game.
        broadcastCount(numbersDrawn, "bingo.numbers_drawn");
    }
}

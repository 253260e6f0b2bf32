/*
 * Loads config.json from the given directory and lays its values over the built-in DEFAULTS,
 * keeping only keys that DEFAULTS knows, then writes the merged map back so the file always lists
 * every option. Each typed getter reads the in-memory map and falls back to DEFAULTS when a value
 * is missing or has the wrong type, so getters work even before load(). set() changes only memory
 * until save() runs, and save() refuses to write after a failed load. The lower-cased
 * blocked-commands set is built lazily and cleared by invalidateCache(), which load() calls on
 * both success and failure.
 */
package com.sytelix.arcadiagames.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sytelix.arcadiagames.ArcadiaCore;
import com.sytelix.arcadiagames.util.JsonFiles;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JSON configuration in {@code config.json}, merged onto the built-in
 * defaults on load. {@link #save()} only writes anything when the file
 * loaded cleanly: a corrupted file is left untouched instead of being
 * overwritten with defaults. Typed accessors fall back to the defaults.
 */
public class ArcadiaConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final Path configDir;
    /**
     * Before the first load() this map is empty and every getter falls back to DEFAULTS. After
     * load() it starts as a copy of DEFAULTS, so its keys, and the keys written to the file,
     * follow the order of defaults().
     */
    private Map<String, Object> config = new LinkedHashMap<>();
    /** True when config.json failed to load: nothing is written then. See {@link #save()}. */
    private boolean loadFailed;

    /**
     * Numbers are stored as doubles because Gson reads JSON numbers into an Object map as Double,
     * so defaults and loaded values have the same type; the int getters truncate them, for example
     * 2.0 becomes 2.
     */
    private static final Map<String, Object> DEFAULTS = defaults();

    private static Map<String, Object> defaults() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("language", "fr");
        d.put("language_follow_game_in_singleplayer", true);
        d.put("chat_prefix", "[Arcadia]");
        d.put("chat_prefix_color", "dark_purple");
        d.put("admin_permission_level", 2.0);
        d.put("announce_next_game", true);
        d.put("game_messages_participants_only", true);
        d.put("game_show_bossbar", true);
        d.put("game_show_actionbar", true);
        d.put("game_hide_answers", true);
        d.put("auto_mode_enabled", true);
        d.put("auto_trigger_interval_minutes", 240.0);
        d.put("auto_trigger_interval_singleplayer_minutes", 30.0);
        d.put("auto_countdown_seconds", 30.0);
        d.put("auto_min_players", 1.0);
        d.put("auto_no_repeat_last", 5.0);
        d.put("score_1st_place", 3.0);
        d.put("score_2nd_place", 2.0);
        d.put("score_3rd_place", 1.0);
        d.put("allow_negative_scores", false);
        d.put("duration_race_to_position", 600.0);
        d.put("duration_food_eating", 300.0);
        d.put("duration_mob_kill", 420.0);
        d.put("duration_quiz", 300.0);
        d.put("duration_math", 180.0);
        d.put("duration_highest_point", 300.0);
        d.put("duration_word_guess", 300.0);
        d.put("duration_speed_typing", 180.0);
        d.put("duration_zombie_pinata", 420.0);
        d.put("duration_bingo", 420.0);
        d.put("duration_proximity", 300.0);
        d.put("duration_infection", 300.0);
        d.put("duration_ore_mining", 420.0);
        d.put("duration_block_placing", 300.0);
        d.put("duration_craft_race", 420.0);
        d.put("duration_fishing", 300.0);
        d.put("duration_farming", 300.0);
        d.put("duration_biome_hunt", 420.0);
        d.put("duration_photo_safari", 420.0);
        d.put("duration_auction", 420.0);
        d.put("duration_pvp_arena", 300.0);
        d.put("duration_treasure_hunt", 420.0);
        d.put("duration_number_guess", 240.0);
        d.put("duration_anagram", 240.0);
        d.put("duration_color_match", 300.0);
        d.put("duration_drop_item", 300.0);
        d.put("duration_distance_runner", 300.0);
        d.put("duration_snowball_fight", 300.0);
        d.put("duration_sneak_stalker", 240.0);
        d.put("duration_jump_master", 180.0);
        d.put("duration_swim_marathon", 240.0);
        d.put("duration_echo_chamber", 240.0);
        d.put("duration_quick_draw", 180.0);
        d.put("duration_true_false", 240.0);
        d.put("duration_memory_sequence", 240.0);
        d.put("duration_mob_sounds", 240.0);
        d.put("duration_simon_says", 240.0);
        d.put("duration_red_light", 240.0);
        d.put("duration_hot_cold", 300.0);
        d.put("duration_hot_potato", 300.0);
        d.put("duration_king_of_the_hill", 300.0);
        d.put("duration_lumberjack", 300.0);
        d.put("enable_race_to_position", true);
        d.put("enable_food_eating", true);
        d.put("enable_mob_kill", true);
        d.put("enable_quiz", true);
        d.put("enable_math", true);
        d.put("enable_highest_point", true);
        d.put("enable_word_guess", true);
        d.put("enable_speed_typing", true);
        d.put("enable_zombie_pinata", true);
        d.put("enable_bingo", true);
        d.put("enable_proximity", true);
        d.put("enable_infection", true);
        d.put("enable_ore_mining", true);
        d.put("enable_block_placing", true);
        d.put("enable_craft_race", true);
        d.put("enable_fishing", true);
        d.put("enable_farming", true);
        d.put("enable_biome_hunt", true);
        d.put("enable_photo_safari", true);
        d.put("enable_auction", true);
        d.put("enable_pvp_arena", true);
        d.put("enable_treasure_hunt", true);
        d.put("enable_number_guess", true);
        d.put("enable_anagram", true);
        d.put("enable_color_match", true);
        d.put("enable_drop_item", true);
        d.put("enable_distance_runner", true);
        d.put("enable_snowball_fight", true);
        d.put("enable_sneak_stalker", true);
        d.put("enable_jump_master", true);
        d.put("enable_swim_marathon", true);
        d.put("enable_echo_chamber", true);
        d.put("enable_quick_draw", true);
        d.put("enable_true_false", true);
        d.put("enable_memory_sequence", true);
        d.put("enable_mob_sounds", true);
        d.put("enable_simon_says", true);
        d.put("enable_red_light", true);
        d.put("enable_hot_cold", true);
        d.put("enable_hot_potato", true);
        d.put("enable_king_of_the_hill", true);
        d.put("enable_lumberjack", true);
        d.put("race_position_range", 1000.0);
        d.put("race_reach_distance", 10.0);
        d.put("food_drain_interval_ticks", 40.0);
        d.put("food_drain_to_level", 6.0);
        d.put("quiz_question_interval_seconds", 10.0);
        d.put("quiz_question_timeout_seconds", 15.0);
        d.put("math_answer_time_seconds", 10.0);
        d.put("math_pause_between_seconds", 5.0);
        d.put("math_max_addition", 100.0);
        d.put("math_max_multiplication", 12.0);
        d.put("highest_point_notify_interval", 10.0);
        d.put("word_guess_timeout_seconds", 30.0);
        d.put("word_guess_hint_interval_seconds", 8.0);
        d.put("speed_typing_timeout_seconds", 15.0);
        d.put("zombie_pinata_virtual_hp", 2000.0);
        d.put("zombie_pinata_spawn_range_min", 100.0);
        d.put("zombie_pinata_spawn_range_max", 300.0);
        d.put("zombie_pinata_show_exact_coords", true);
        d.put("bingo_grid_size", 5.0);
        d.put("bingo_max_number", 75.0);
        d.put("bingo_draw_interval_seconds", 10.0);
        d.put("bingo_cooldown_after_win_seconds", 45.0);
        d.put("bingo_false_bingo_cooldown_seconds", 10.0);
        d.put("proximity_measure_interval_seconds", 5.0);
        d.put("infection_range_blocks", 4.0);
        d.put("infection_check_interval_ticks", 10.0);
        d.put("infection_points_per_infection", 60.0);
        d.put("infection_give_speed_to_infected", true);
        d.put("infection_give_glowing_to_infected", true);
        d.put("ore_mining_notify_every_n", 5.0);
        d.put("block_placing_notify_every_n", 50.0);
        d.put("craft_race_round_timeout_seconds", 90.0);
        d.put("craft_race_pause_between_seconds", 8.0);
        d.put("craft_race_first_place_points", 3.0);
        d.put("fishing_fish_points", 1.0);
        d.put("fishing_treasure_points", 3.0);
        d.put("farming_notify_every_n", 10.0);
        d.put("biome_hunt_round_timeout_seconds", 120.0);
        d.put("photo_safari_range_blocks", 5.0);
        d.put("photo_safari_round_timeout_seconds", 90.0);
        d.put("auction_bid_duration_seconds", 25.0);
        d.put("auction_pause_between_seconds", 10.0);
        d.put("auction_bonus_chance_percent", 60.0);
        d.put("quiz_show_source_link", true);
        d.put("treasure_hunt_round_timeout_seconds", 90.0);
        d.put("number_guess_max", 100.0);
        d.put("anagram_timeout_seconds", 30.0);
        d.put("color_match_round_seconds", 12.0);
        d.put("drop_item_round_seconds", 15.0);
        d.put("echo_round_seconds", 20.0);
        d.put("quick_draw_min_delay_seconds", 3.0);
        d.put("quick_draw_max_delay_seconds", 12.0);
        d.put("quick_draw_answer_seconds", 5.0);
        d.put("true_false_answer_seconds", 10.0);
        d.put("true_false_pause_seconds", 4.0);
        d.put("memory_start_length", 3.0);
        d.put("memory_show_seconds", 4.0);
        d.put("memory_answer_seconds", 15.0);
        d.put("mob_sounds_answer_seconds", 15.0);
        d.put("mob_sounds_replay_seconds", 5.0);
        d.put("simon_says_action_seconds", 5.0);
        d.put("simon_says_pause_seconds", 3.0);
        d.put("red_light_green_min_seconds", 4.0);
        d.put("red_light_green_max_seconds", 10.0);
        d.put("red_light_red_min_seconds", 2.0);
        d.put("red_light_red_max_seconds", 5.0);
        d.put("red_light_penalty_percent", 25.0);
        d.put("hot_cold_range_blocks", 120.0);
        d.put("hot_cold_find_distance", 6.0);
        d.put("hot_cold_round_timeout_seconds", 90.0);
        d.put("hot_potato_fuse_min_seconds", 20.0);
        d.put("hot_potato_fuse_max_seconds", 40.0);
        d.put("king_of_the_hill_radius", 6.0);
        d.put("king_of_the_hill_move_seconds", 60.0);
        d.put("king_of_the_hill_move_range", 40.0);
        d.put("lumberjack_notify_every_n", 10.0);
        d.put("block_commands_during_games", true);
        d.put("restore_position_after_tp_games", true);
        d.put("blocked_commands", List.of("lobby", "spawn", "hub", "tpa", "tpahere", "tpaccept", "tpaaccept",
                "tpdeny", "tpacancel", "home", "sethome", "delhome", "back", "warp", "rtp", "tp", "teleport"));
        return d;
    }

    /**
     * The constructor touches no file: load() must run before the file exists or its values are
     * read.
     */
    public ArcadiaConfig(Path configDir) { this.configDir = configDir; }

    public void load() {
        Path configFile = configDir.resolve("config.json");
        try {
            // Creating the directory first means a missing config.json can still be written with
            // the defaults by the save() below.
            Files.createDirectories(configDir);
            /* Defaults first, then the file's values on top; only known keys are kept. */
            Map<String, Object> merged = new LinkedHashMap<>(DEFAULTS);
            // With no file, merged stays equal to DEFAULTS and the save() below creates
            // config.json from it.
            if (Files.exists(configFile)) {
                Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
                // Malformed JSON or an unreadable file throws here, which skips the assignment
                // below and leaves the file untouched. A null result, as for a file holding only
                // JSON null, is treated like an empty file.
                Map<String, Object> loaded = GSON.fromJson(Files.readString(configFile), mapType);
                if (loaded != null) {
                    for (var entry : loaded.entrySet()) {
                        // Unknown keys are dropped, so the save() below removes them from the
                        // file. Value types are not checked: a string stored under a numeric key
                        // is kept, and getInt then falls back to the default.
                        if (DEFAULTS.containsKey(entry.getKey())) {
                            merged.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            config = merged;
            // loadFailed must be cleared before save(), which refuses to write while it is true;
            // otherwise one failed load would block every later write even after the file is
            // fixed.
            loadFailed = false;
            save();
            // The count is always the number of defaults, since only known keys survive the merge.
            ArcadiaCore.LOGGER.info("Arcadia Games - Config loaded ({} options)", config.size());
        } catch (Exception e) {
            ArcadiaCore.LOGGER.error("Failed to load {}, it is left as it is until it is fixed", configFile, e);
            loadFailed = true;
            // A failed reload keeps the last values that loaded. Only when nothing has loaded yet
            // is the map filled with defaults, so getters still return sensible values.
            if (config.isEmpty()) config = new LinkedHashMap<>(DEFAULTS);
        }
        // This runs on both paths so that the blocked-commands set is rebuilt from whichever map
        // is now current.
        invalidateCache();
    }

    /**
     * Writes config.json (pretty-printed) if the last load succeeded. Returns false if nothing was written.
     */
    public boolean save() {
        // After a failed load this returns false without touching the disk. Values changed by
        // set() then stay in memory only, as the warning says.
        if (loadFailed) {
            ArcadiaCore.LOGGER.warn("config.json could not be read: it is left as it is, and changes made by command last until the restart");
            return false;
        }
        try {
            // The whole map is serialized, including any key added by set() that is not in
            // DEFAULTS; the next load() drops such keys again.
            JsonFiles.writeAtomic(configDir.resolve("config.json"), GSON.toJson(config));
            return true;
        } catch (IOException e) {
            ArcadiaCore.LOGGER.error("Failed to save config", e);
            return false;
        }
    }

    /** Whether config.json failed to load. */
    public boolean isLoadFailed() { return loadFailed; }

    /**
     * A missing or null value falls back to the default's text, and an unknown key gives an empty
     * string. Values are rendered with toString, so a number read from JSON gives text such as
     * "2.0", not "2".
     */
    public String getString(String key) {
        Object val = config.get(key);
        if (val != null) return val.toString();
        return String.valueOf(DEFAULTS.getOrDefault(key, ""));
    }

    /**
     * intValue truncates toward zero: 240.0 gives 240 and 2.9 gives 2. A non-numeric value, such
     * as the string "5", falls back to the default, and an unknown key gives 0.
     */
    public int getInt(String key) {
        Object val = config.get(key);
        if (val instanceof Number n) return n.intValue();
        Object def = DEFAULTS.get(key);
        return (def instanceof Number n) ? n.intValue() : 0;
    }

    /**
     * Int clamped to [min, max].
     */
    public int getInt(String key, int min, int max) {
        // Example with min 1 and max 10: a stored 0 gives 1, 50 gives 10 and 7 gives 7. If min is
        // greater than max, the result is always min.
        return Math.max(min, Math.min(max, getInt(key)));
    }

    /**
     * Like {@link #getInt(String)} but returns fallback if the key is not in DEFAULTS.
     */
    public int getIntOr(String key, int fallback) {
        // The test is on DEFAULTS, not on the live map, so a key added only through set() still
        // returns fallback.
        return DEFAULTS.containsKey(key) ? getInt(key) : fallback;
    }

    /**
     * Same fallback order as getInt: a numeric stored value, then a numeric default, then 0.0.
     */
    public double getDouble(String key) {
        Object val = config.get(key);
        if (val instanceof Number n) return n.doubleValue();
        Object def = DEFAULTS.get(key);
        return (def instanceof Number n) ? n.doubleValue() : 0.0;
    }

    /**
     * Besides real booleans, the strings "true" and "false" are accepted, case-insensitive and
     * trimmed, so " TRUE " gives true. Any other value falls back to the default, and an unknown
     * key gives false.
     */
    public boolean getBool(String key) {
        Object val = config.get(key);
        if (val instanceof Boolean b) return b;
        if (val instanceof String s) { if ("true".equalsIgnoreCase(s.trim())) return true; if ("false".equalsIgnoreCase(s.trim())) return false; }
        Object def = DEFAULTS.get(key);
        return def instanceof Boolean b && b;
    }

    /**
     * Sorted keys whose default is a boolean (on/off), excluding the {@code enable_*} keys.
     */
    public List<String> onOffOptions() {
        List<String> options = new ArrayList<>();
        // Iterating DEFAULTS rather than the live map means keys added by set() never show up
        // here.
        for (Map.Entry<String, Object> entry : DEFAULTS.entrySet()) {
            // Per-game enable_ switches are left out; what remains includes keys such as
            // allow_negative_scores and quiz_show_source_link.
            if (entry.getValue() instanceof Boolean && !entry.getKey().startsWith("enable_")) {
                options.add(entry.getKey());
            }
        }
        // Alphabetical order, independent of the order in defaults().
        Collections.sort(options);
        return options;
    }

    /* Updates an in-memory value (written to disk by save()). */
    public void set(String key, Object value) {
        // The value is not checked against the key's default type; a mismatched value is ignored
        // by the typed getters, which fall back to the default. A change to blocked_commands shows
        // in getBlockedCommandsSet() only after invalidateCache().
        config.put(key, value);
    }

    public List<String> getStringList(String key) {
        Object val = config.get(key);
        if (val instanceof List<?> list) {
            // Every element is turned into text, so a number in the JSON list becomes text such as
            // "1.0". The returned list cannot be modified.
            return list.stream().map(Object::toString).toList();
        }
        // A value that is not a list falls back to the default list, and an unknown key gives an
        // empty list.
        Object def = DEFAULTS.get(key);
        if (def instanceof List<?> list) {
            return list.stream().map(Object::toString).toList();
        }
        return List.of();
    }

    /** Lower-cased blocked commands, cleared by {@link #invalidateCache()}. */
    private Set<String> blockedCommandsCache = null;

    /**
     * Built on first call from getStringList, then the same HashSet instance is returned to every
     * caller until invalidateCache() clears it.
     */
    public Set<String> getBlockedCommandsSet() {
        if (blockedCommandsCache == null) {
            blockedCommandsCache = new HashSet<>();
            for (String cmd : getStringList("blocked_commands")) {
                // Lower-casing the entries lets callers match command names without regard to
                // case, provided they lower-case the name they look up.
                blockedCommandsCache.add(cmd.toLowerCase());
            }
        }
        return blockedCommandsCache;
    }

    /**
     * load() calls this each time, so a reload rebuilds the blocked-commands set from the current
     * values.
     */
    public void invalidateCache() {
        blockedCommandsCache = null;
    }
}

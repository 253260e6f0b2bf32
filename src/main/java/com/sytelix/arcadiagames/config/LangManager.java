package com.sytelix.arcadiagames.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sytelix.arcadiagames.ArcadiaCore;
import com.sytelix.arcadiagames.util.JsonFiles;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.IllegalFormatException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/** Language manager, loads the translation files lang_<code>.json from the config directory. */
public class LangManager {

    /**
     * Base table: every reload starts from it, and sanitize and tableFor return it for anything
     * they cannot match.
     */
    public static final String FALLBACK = "en";

    private static final String[] BUNDLED = {"en", "fr"};
    private static final Type TABLE = new TypeToken<Map<String, String>>() { }.getType();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Code to bundled defaults. */
    private static final Map<String, Map<String, String>> DEFAULTS = new LinkedHashMap<>();

    static {
        for (String code : BUNDLED) {
            // A missing or unreadable resource leaves an empty table for that code instead of
            // failing class loading.
            DEFAULTS.put(code, readBundled("/arcadia_games/lang/" + code + ".json"));
        }
    }

    private final Path configDir;
    private final ArcadiaConfig config;
    private final Set<String> missingKeys = ConcurrentHashMap.newKeySet();
    private String currentLanguage = FALLBACK;
    private Locale locale = Locale.ENGLISH;
    /** null = follow the configured language, otherwise the language table to use. */
    private String followedTable;
    private String followedClientLanguage;
    /**
     * Starts from the bundled English texts so get works before the first reload.
     */
    private Map<String, String> messages = new LinkedHashMap<>(DEFAULTS.get(FALLBACK));

    public LangManager(Path configDir, ArcadiaConfig config) {
        this.configDir = configDir;
        this.config = config;
    }

    /**
     * Merges the bundled texts with the file edited by the server: the fresh text ships
     * with the mod, a modified text is kept only when it is a real personal choice.
     */
    public void reload() {
        // A followed client table takes precedence over the configured language. A null or
        // malformed code becomes "en".
        currentLanguage = sanitize(followedTable != null ? followedTable : config.getString("language"));
        locale = Locale.forLanguageTag(currentLanguage);
        // Emptied here so each missing key is warned about once per loaded language.
        missingKeys.clear();
        for (String code : BUNDLED) {
            try {
                syncFile(code);
            } catch (Exception e) {
                ArcadiaCore.LOGGER.error("Language file lang_{}.json could not be updated, it is left as it is", code, e);
            }
        }
        // Layers from lowest to highest priority: bundled English, then the bundled table of the
        // language, then the file on disk. A key absent from the French bundle still shows its
        // English text. A code with no bundle gets only its file on top of English.
        Map<String, String> merged = new LinkedHashMap<>(DEFAULTS.get(FALLBACK));
        merged.putAll(DEFAULTS.getOrDefault(currentLanguage, Map.of()));
        try {
            merged.putAll(readTable(configDir.resolve("lang_" + currentLanguage + ".json")));
        } catch (Exception e) {
            ArcadiaCore.LOGGER.error("Language file lang_{}.json is not valid JSON, using the default texts", currentLanguage, e);
        }
        // Swapped in with one assignment after the merge, so callers see the old table or the full
        // new one, never a partial one.
        messages = merged;
        ArcadiaCore.LOGGER.info("Arcadia Games - Language loaded: {} ({} keys)", currentLanguage, messages.size());
    }

    /**
     * Rewrites the language file from the text shipped with the mod. Every key keeps
     * resolving to the mod's lines after an update; a line on disk that no longer holds
     * an official shipped text is a personal translation and is kept. The baseline in
     * .lang-defaults/ of the config directory remembers which lines of the file the mod
     * last wrote: when it is missing, the bundled lines of the old version (legacy/)
     * stand in for it, which separates the personal translations from an untouched old
     * file.
     */
    private void syncFile(String code) throws IOException {
        Path file = this.configDir.resolve("lang_" + code + ".json");
        Path baselineFile = this.configDir.resolve(".lang-defaults").resolve(code + ".json");
        Map<String, String> defaults = DEFAULTS.get(code);
        // Invalid JSON throws here, before anything is written, so the file is left untouched.
        Map<String, String> onDisk = readTable(file);
        Map<String, String> baseline = Files.exists(baselineFile)
            ? readTable(baselineFile)
            : readBundled("/arcadia_games/lang/legacy/" + code + ".json");
        // Starts from the shipped lines, so new keys appear and keys no longer shipped are
        // dropped.
        Map<String, String> result = new LinkedHashMap<>(defaults);
        int kept = 0;
        for (Map.Entry<String, String> entry : onDisk.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Kept only if the key is still shipped and the line differs from both what the mod
            // last wrote and today's text. With baseline "Start", new default "Begin" and disk
            // "Start", the line becomes "Begin". With disk "Lancer", "Lancer" stays.
            boolean personal = defaults.containsKey(key)
                && value != null
                && !value.equals(baseline.get(key))
                && !value.equals(defaults.get(key));
            if (personal) {
                result.put(key, value);
                kept++;
            }
        }
        if (kept > 0) {
            ArcadiaCore.LOGGER.info("Arcadia Games - lang_{}.json keeps {} edited text(s)", code, kept);
        }
        JsonFiles.writeAtomic(file, GSON.toJson(result));
        // Written after the file. If writing the file throws, the old baseline remains for the
        // next comparison.
        JsonFiles.writeAtomic(baselineFile, GSON.toJson(defaults));
    }

    private static Map<String, String> readTable(Path file) throws IOException {
        if (!Files.exists(file)) {
            return Map.of();
        }
        Map<String, String> table = GSON.fromJson(Files.readString(file), TABLE);
        return table != null ? table : Map.of();
    }

    private static Map<String, String> readBundled(String resource) {
        try (InputStream in = LangManager.class.getResourceAsStream(resource)) {
            if (in == null) {
                ArcadiaCore.LOGGER.error("Missing resource {}", resource);
                return Map.of();
            }
            Map<String, String> table = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), TABLE);
            return table != null ? table : Map.of();
        } catch (Exception e) {
            ArcadiaCore.LOGGER.error("Failed to read resource {}", resource, e);
            return Map.of();
        }
    }

    private static String sanitize(String code) {
        if (code == null) {
            return FALLBACK;
        }
        String clean = code.trim().toLowerCase(Locale.ROOT);
        // Two or three letters plus an optional subtag of 2-8 letters or digits. "fr-ca" is kept,
        // and "fr_fr" or "../x" becomes "en". The code later goes into a file name.
        return clean.matches("[a-z]{2,3}(-[a-z0-9]{2,8})?") ? clean : FALLBACK;
    }

    /** Translation of a key, missing key is logged once and falls back to the key. */
    public String get(String key) {
        String value = messages.get(key);
        if (value != null) {
            return value;
        }
        // add returns true only the first time, so the warning is logged once.
        if (missingKeys.add(key)) {
            ArcadiaCore.LOGGER.warn("Missing translation key: {}", key);
        }
        return key;
    }

    /** Translation of a counted label: &lt;key&gt;.one uses the singular, plain &lt;key&gt; otherwise. */
    public String plural(int count, String key) {
        // Both 1 and -1 take the singular. Without a .one line, the plain key is used.
        if (Math.abs(count) == 1) {
            String singular = messages.get(key + ".one");
            if (singular != null) {
                return singular;
            }
        }
        return get(key);
    }

    /** Translation of a key, the fallback is returned as is when the key is missing. */
    public String getOrDefault(String key, String fallback) {
        // Unlike get, a missing key is not recorded or logged.
        return messages.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return messages.containsKey(key);
    }

    public String format(String key, Object... args) {
        String pattern = get(key);
        try {
            // Uses the loaded language's locale for numbers. A missing key formats the key itself.
            // A pattern that does not match the arguments is returned unformatted.
            return String.format(locale, pattern, args);
        } catch (IllegalFormatException e) {
            ArcadiaCore.LOGGER.warn("Bad format in translation key {}: {}", key, pattern);
            return pattern;
        }
    }

    public String getLanguage() {
        return currentLanguage;
    }

    /** Locale of the loaded language, used by format. */
    public Locale locale() {
        return locale;
    }

    public void setLanguage(String language) {
        // Clears any client following so the configured language takes effect at once.
        this.followedTable = null;
        this.followedClientLanguage = null;
        this.config.set("language", sanitize(language));
        this.config.save();
        reload();
    }

    /**
     * Follows the table matching this client locale. Does nothing when the locale is
     * null or already followed.
     */
    public void followClient(String clientLanguage) {
        // Compares the raw client string, so repeated calls with the same locale do not reload.
        if (clientLanguage == null || clientLanguage.equals(this.followedClientLanguage)) {
            return;
        }
        this.followedClientLanguage = clientLanguage;
        this.followedTable = tableFor(clientLanguage, availableLanguages());
        // A different client locale that maps to the current table does not reload.
        if (!this.followedTable.equals(this.currentLanguage)) {
            reload();
        }
    }

    /** Puts the automatic language following off and goes back to the configured language. */
    public void stopFollowing() {
        if (this.followedTable == null) {
            return;
        }
        this.followedTable = null;
        this.followedClientLanguage = null;
        reload();
    }

    /** Turns the Minecraft locale of a player ("fr_fr") into the table to use ("fr"). */
    public static String tableFor(String clientLanguage, Set<String> available) {
        if (clientLanguage == null) {
            return FALLBACK;
        }
        // "fr_FR" becomes "fr-fr". If that is not available, "fr" is tried, then "en". For
        // example, "pt_br" with only en and fr available gives "en".
        String code = clientLanguage.trim().toLowerCase(Locale.ROOT).replace('_', '-');
        if (available.contains(code)) {
            return code;
        }
        int dash = code.indexOf('-');
        // A leading dash (index 0) keeps the whole code as the base.
        String base = dash > 0 ? code.substring(0, dash) : code;
        return available.contains(base) ? base : FALLBACK;
    }

    /** Bundled codes plus those of the lang_*.json files in the config directory. */
    public Set<String> availableLanguages() {
        // Sorted, and the bundled codes are listed even when their files are absent.
        Set<String> codes = new TreeSet<>(DEFAULTS.keySet());
        if (Files.isDirectory(this.configDir)) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(this.configDir, "lang_*.json")) {
                for (Path file : files) {
                    String name = file.getFileName().toString();
                    // "lang_de.json" gives "de".
                    String code = name.substring("lang_".length(), name.length() - ".json".length());
                    // Only names already in sanitized form count, so "lang_DE.json" and
                    // "lang_fr_fr.json" are skipped.
                    if (code.equals(sanitize(code))) {
                        codes.add(code);
                    }
                }
            } catch (IOException e) {
                ArcadiaCore.LOGGER.warn("Could not list the language files", e);
            }
        }
        return codes;
    }

    /** Keys requested but never defined since the last reload. */
    public Set<String> missingKeys() {
        // Snapshot, so later misses do not change the returned set.
        return Set.copyOf(missingKeys);
    }
}

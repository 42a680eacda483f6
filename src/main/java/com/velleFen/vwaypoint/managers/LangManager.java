/*
 * Holds the message strings for one locale, built by merging the bundled language file with an
 * optional override file in the plugin's data folder, and fills {name} placeholders when
 * rendering. load must run before lookups; until then, and for any key still missing afterwards,
 * the key itself is returned as the text.
 */
package com.velleFen.vwaypoint.managers;

import com.velleFen.vwaypoint.VWaypoint;
import com.velleFen.vwaypoint.util.TextParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.YamlConfiguration;

public final class LangManager {

    private final VWaypoint plugin;
    private final Map<String, String> messages = new HashMap<>();

    public LangManager(VWaypoint plugin) {
        this.plugin = plugin;
    }

    public void load(String locale) {
        // Clearing first keeps keys from a previously loaded locale from lingering.
        messages.clear();
        String normalized = normalizeLocale(locale);
        YamlConfiguration defaults = loadBundled(normalized);
        // A locale with no bundled file uses the en_US defaults, but its override is still read
        // from lang/<locale>.yml.
        if (defaults == null && !"en_US".equals(normalized)) {
            defaults = loadBundled("en_US");
        }

        File file = new File(plugin.getDataFolder(), "lang/" + normalized + ".yml");
        YamlConfiguration custom = file.exists() ? YamlConfiguration.loadConfiguration(file) : null;
        Set<String> keys = new LinkedHashSet<>();
        if (defaults != null) {
            // Only top-level keys are read, so message files must be flat.
            keys.addAll(defaults.getKeys(false));
        }
        if (custom != null) {
            keys.addAll(custom.getKeys(false));
        }

        for (String key : keys) {
            // For each key the override wins; a key found only in the defaults keeps the default
            // text.
            String value = custom != null && custom.contains(key)
                    ? custom.getString(key, "")
                    : defaults == null ? "" : defaults.getString(key, "");
            messages.put(key, value == null ? "" : value);
        }
    }

    public Component component(String key, String... replacements) {
        return TextParser.parse(raw(key, replacements));
    }

    public String legacy(String key, String... replacements) {
        return TextParser.legacy(raw(key, replacements));
    }

    public String raw(String key, String... replacements) {
        // A missing key is shown as the key itself.
        String message = messages.getOrDefault(key, key);
        // Replacements are name/value pairs: raw(k, "id", "home") turns {id} into home, and an
        // unpaired trailing name is ignored.
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace("{" + replacements[i] + "}", replacements[i + 1]);
        }
        return message;
    }

    public static String normalizeLocale(String locale) {
        if (locale == null || locale.isBlank()) return "en_US";
        String cleaned = locale.trim();
        // Short and lowercase forms are mapped to the casing of the bundled file names; any other
        // locale is only trimmed, so its casing must match its file name.
        if (cleaned.equalsIgnoreCase("pt") || cleaned.equalsIgnoreCase("pt_br")) return "pt_BR";
        if (cleaned.equalsIgnoreCase("en") || cleaned.equalsIgnoreCase("en_us")) return "en_US";
        return cleaned;
    }

    private YamlConfiguration loadBundled(String locale) {
        try (InputStream stream = plugin.getResource("lang/" + locale + ".yml")) {
            // A missing resource returns null so load can fall back to en_US.
            if (stream == null) return null;
            return YamlConfiguration.loadConfiguration(new InputStreamReader(stream, StandardCharsets.UTF_8));
        } catch (IOException ex) {
            plugin.getLogger().warning("could not load bundled language " + locale + ": " + ex.getMessage());
            return null;
        }
    }

}

// Stand-in of Paper's org.bukkit.configuration.ConfigurationSection: nested values reached by
// dotted paths, keys kept in the order they were read or set.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A concrete class here, where Paper's ConfigurationSection is an interface. getKeys ignores its
 * deep flag and gives only this section's own keys, while Paper with deep set to true also lists
 * every nested path, and no defaults are consulted on any lookup.
 */
public class ConfigurationSection {

    protected final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection section
                ? section.get(path.substring(dot + 1))
                : null;
    }

    /** A null value removes the path; any other value creates the sections leading to it. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value instanceof Map<?, ?> map ? fromMap(map) : value);
            }
            return;
        }
        String head = path.substring(0, dot);
        Object section = values.get(head);
        if (!(section instanceof ConfigurationSection)) {
            if (value == null) {
                return;
            }
            section = new ConfigurationSection();
            values.put(head, section);
        }
        ((ConfigurationSection) section).set(path.substring(dot + 1), value);
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? def : String.valueOf(value);
    }

    public double getDouble(String path) {
        return getDouble(path, 0);
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    protected static ConfigurationSection fromMap(Map<?, ?> map) {
        ConfigurationSection section = new ConfigurationSection();
        map.forEach((key, value) -> section.set(String.valueOf(key), value));
        return section;
    }

    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection section ? section.toMap() : value));
        return map;
    }
}

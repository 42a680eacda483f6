// Stand-in of Paper's org.bukkit.persistence.PersistentDataContainer: values kept by key.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * The type is ignored; Paper checks it and throws on mismatch.
 */
public final class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        return (C) values.get(key);
    }
}

/*
 * Turns configured text into a Component in two stages. ItemsAdder placeholders are replaced as
 * plain text first, then Nexo tags are deserialized, with TextParser.parse as the fallback. reload
 * refreshes both resolvers' reflective lookups.
 */
package com.velleFen.vwaypoint.util;

import net.kyori.adventure.text.Component;

import org.bukkit.plugin.java.JavaPlugin;

public final class VisualTextParser {

    private final ItemsAdderGlyphResolver itemsAdderGlyphResolver;
    private final NexoGlyphResolver nexoGlyphResolver;

    public VisualTextParser(final JavaPlugin plugin) {
        this.itemsAdderGlyphResolver = new ItemsAdderGlyphResolver(plugin);
        this.nexoGlyphResolver = new NexoGlyphResolver(plugin);
    }

    public void reload() {
        itemsAdderGlyphResolver.reload();
        nexoGlyphResolver.reload();
    }

    public Component parse(final String text) {
        final String resolved = itemsAdderGlyphResolver.resolve(text);
        return nexoGlyphResolver.deserialize(resolved, TextParser::parse);
    }
}

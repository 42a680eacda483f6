/*
 * Deserializes text containing Nexo glyph or shift tags into an Adventure Component through
 * MiniMessage, reached entirely by reflection. reload finds Nexo's GlyphTag and ShiftTag
 * resolvers, the MiniMessage instance and its deserialize(String, TagResolver...) method.
 * deserialize uses them only when the text holds such a tag, and otherwise hands the text to the
 * caller's fallback. A missing class or failed call leaves the resolver unavailable, or falls
 * back, instead of throwing.
 */
package com.velleFen.vwaypoint.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;

import org.bukkit.plugin.java.JavaPlugin;

public final class NexoGlyphResolver {

    /**
     * Matches "<glyph:...>" or "<shift:...>" in any letter case, such as "<Glyph:heart>".
     */
    private static final Pattern NEXO_TAG_PATTERN = Pattern.compile("<(?:glyph|shift):[^>]+>", Pattern.CASE_INSENSITIVE);

    private final JavaPlugin plugin;
    /**
     * Set true only at the end of reload, after at least one tag resolver and every MiniMessage
     * lookup were found.
     */
    private boolean available;
    private Object miniMessage;
    private Method deserializeMethod;
    private Object resolverArray;

    public NexoGlyphResolver(final JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        available = false;
        miniMessage = null;
        deserializeMethod = null;
        resolverArray = null;
        if (!plugin.getServer().getPluginManager().isPluginEnabled("Nexo")) {
            return;
        }

        try {
            final List<Object> resolvers = new ArrayList<>();
            addNexoResolver(resolvers, "com.nexomc.nexo.glyphs.GlyphTag");
            addNexoResolver(resolvers, "com.nexomc.nexo.glyphs.ShiftTag");
            // With no tag resolver there is nothing Nexo-specific to apply, so available stays
            // false.
            if (resolvers.isEmpty()) {
                return;
            }

            final Class<?> miniMessageClass = Class.forName("net.kyori.adventure.text.minimessage.MiniMessage");
            miniMessage = miniMessageClass.getMethod("miniMessage").invoke(null);
            final Class<?> resolverClass = Class.forName("net.kyori.adventure.text.minimessage.tag.resolver.TagResolver");
            // The array needs the TagResolver component type so that getMethod matches the varargs
            // deserialize signature and invoke passes the array as that parameter.
            resolverArray = Array.newInstance(resolverClass, resolvers.size());
            for (int i = 0; i < resolvers.size(); i++) {
                Array.set(resolverArray, i, resolvers.get(i));
            }
            deserializeMethod = miniMessage.getClass().getMethod("deserialize", String.class, resolverArray.getClass());
            available = true;
        } catch (final ReflectiveOperationException | LinkageError ignored) {
            available = false;
        }
    }

    public Component deserialize(final String text, final Function<String, Component> fallback) {
        if (text == null || text.isEmpty()) {
            // null and "" give an empty component without calling the fallback.
            return Component.empty();
        }
        if (!available || !NEXO_TAG_PATTERN.matcher(text).find()) {
            return fallback.apply(text);
        }

        // If the reflective call fails, the fallback receives the original text, not the converted
        // MiniMessage string.
        try {
            return (Component) deserializeMethod.invoke(miniMessage, TextParser.toMiniMessage(text), resolverArray);
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return fallback.apply(text);
        }
    }

    /**
     * Each tag class is optional. A missing class, field or method is skipped, so the other
     * resolver can still load.
     */
    private void addNexoResolver(final List<Object> resolvers, final String className) {
        try {
            final Class<?> tagClass = Class.forName(className);
            final Field instanceField = tagClass.getField("INSTANCE");
            final Object tag = instanceField.get(null);
            final Object resolver = tagClass.getMethod("getRESOLVER").invoke(tag);
            if (resolver != null) {
                resolvers.add(resolver);
            }
        } catch (final ReflectiveOperationException | LinkageError ignored) {
        }
    }
}

/*
 * Replaces ItemsAdder font-image placeholders in a string with their glyph characters, reaching
 * ItemsAdder's FontImageWrapper class only by reflection. reload looks up the class, its String
 * constructor and two of its methods. resolve first swaps ":name:", ":namespace:name:" and
 * "%img_name%" tokens one at a time through wrapper instances, then passes the whole result to
 * replaceFontImages. When ItemsAdder is not enabled or any lookup fails, text comes back
 * unchanged.
 */
package com.velleFen.vwaypoint.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.plugin.java.JavaPlugin;

public final class ItemsAdderGlyphResolver {

    /**
     * Group 1 is the id between the outer colons: ":heart:" gives "heart", and ":pack:heart:"
     * gives "pack:heart".
     */
    private static final Pattern IA_GLYPH_PATTERN = Pattern.compile(":([a-zA-Z0-9_#\\-]+(?::[a-zA-Z0-9_#\\-]+)?):");
    /**
     * "%img_heart%" gives "heart"; colons are allowed inside the id.
     */
    private static final Pattern IA_IMG_PATTERN = Pattern.compile("%img_([a-zA-Z0-9_#\\-:]+)%");

    private final JavaPlugin plugin;
    private Class<?> wrapperClass;
    private Constructor<?> wrapperConstructor;
    private Method replaceFontImagesMethod;
    private Method getStringMethod;

    public ItemsAdderGlyphResolver(final JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * All four lookups are cleared first and then set together. If any one fails, the catch clears
     * them all, so no partial set remains.
     */
    public void reload() {
        wrapperClass = null;
        wrapperConstructor = null;
        replaceFontImagesMethod = null;
        getStringMethod = null;
        if (!plugin.getServer().getPluginManager().isPluginEnabled("ItemsAdder")) {
            return;
        }
        try {
            wrapperClass = Class.forName("dev.lone.itemsadder.api.FontImages.FontImageWrapper");
            wrapperConstructor = wrapperClass.getConstructor(String.class);
            replaceFontImagesMethod = wrapperClass.getMethod("replaceFontImages", String.class);
            getStringMethod = wrapperClass.getMethod("getString");
        } catch (final ReflectiveOperationException | LinkageError ignored) {
            wrapperClass = null;
            wrapperConstructor = null;
            replaceFontImagesMethod = null;
            getStringMethod = null;
        }
    }

    public String resolve(final String text) {
        if (text == null || text.isEmpty() || (replaceFontImagesMethod == null && wrapperConstructor == null)) {
            return text;
        }

        try {
            final String resolved = replaceDirectPlaceholders(text);
            // The method object is invoked with no receiver. A failure in either stage returns the
            // original text, which also drops the direct replacements.
            return replaceFontImagesMethod == null ? resolved : (String) replaceFontImagesMethod.invoke(null, resolved);
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return text;
        }
    }

    private String replaceDirectPlaceholders(final String text) {
        final String resolved = replacePattern(text, IA_GLYPH_PATTERN);
        return replacePattern(resolved, IA_IMG_PATTERN);
    }

    private String replacePattern(final String text, final Pattern pattern) {
        final Matcher matcher = pattern.matcher(text);
        final StringBuilder builder = new StringBuilder();
        while (matcher.find()) {
            final String replacement = resolveGlyph(matcher.group(1));
            // Unknown ids keep the token as written. quoteReplacement stops a '$' or '\' in a
            // glyph string from being read as a group reference.
            matcher.appendReplacement(builder, Matcher.quoteReplacement(replacement == null ? matcher.group(0) : replacement));
        }
        matcher.appendTail(builder);
        return builder.toString();
    }

    private String resolveGlyph(final String id) {
        // Returns null for anything it cannot resolve, and replacePattern treats null as "leave
        // the token".
        if (wrapperConstructor == null || getStringMethod == null || id == null || id.isBlank()) {
            return null;
        }
        try {
            final Object wrapper = wrapperConstructor.newInstance(id);
            final Object value = getStringMethod.invoke(wrapper);
            return value == null ? null : String.valueOf(value);
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }
}

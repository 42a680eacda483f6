package com.velleFen.vwaypoint.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * The texts of config.yml, the lang files and waypoints.yml use '&' codes, while MiniMessage tags
 * such as Nexo's <glyph:...> must pass through, so codes become MiniMessage tags first.
 */
public final class TextParser {

    private static final Pattern LEGACY_CODE = Pattern.compile("[&§]([0-9a-fk-orA-FK-OR])");
    private static final String CODES = "0123456789abcdefklmnor";
    private static final String[] TAGS = {
            "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
            "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white",
            "obfuscated", "bold", "strikethrough", "underlined", "italic", "reset"
    };

    private TextParser() {
    }

    public static Component parse(final String text) {
        if (text == null || text.isEmpty()) {
            return Component.empty();
        }
        return MiniMessage.miniMessage().deserialize(toMiniMessage(text));
    }

    /**
     * A colour code also ends every format before it, as in legacy text, so it becomes
     * "<reset><colour>". For example "&l!&ahi" gives "<bold>!<reset><green>hi".
     */
    public static String toMiniMessage(final String text) {
        final Matcher matcher = LEGACY_CODE.matcher(text);
        final StringBuilder builder = new StringBuilder();
        while (matcher.find()) {
            final int code = CODES.indexOf(Character.toLowerCase(matcher.group(1).charAt(0)));
            final String tag = "<" + TAGS[code] + ">";
            matcher.appendReplacement(builder, code < 16 ? "<reset>" + tag : tag);
        }
        matcher.appendTail(builder);
        return builder.toString();
    }

    public static String legacy(final String text) {
        return LegacyComponentSerializer.legacySection().serialize(parse(text));
    }
}

// Stand-in of ItemsAdder's FontImageWrapper: the text of a glyph by its id, given to the
// stand-in by the console line "ia glyph <id> <text>".
package dev.lone.itemsadder.api.FontImages;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FontImageWrapper {

    public static final Map<String, String> GLYPHS = new ConcurrentHashMap<>();
    private final String id;

    public FontImageWrapper(String id) {
        this.id = id;
    }

    /** Null for an id that has no glyph. */
    public String getString() {
        return GLYPHS.get(id);
    }

    /** Each ":id:" of a known glyph becomes its text. */
    public static String replaceFontImages(String text) {
        for (Map.Entry<String, String> glyph : GLYPHS.entrySet()) {
            text = text.replace(":" + glyph.getKey() + ":", glyph.getValue());
        }
        return text;
    }
}

// Stand-in of Nexo's GlyphTag: a MiniMessage resolver that turns <glyph:id> into the glyph's
// text, given to the stand-in by the console line "nexo glyph <id> <text>".
package com.nexomc.nexo.glyphs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.Context;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.resolver.ArgumentQueue;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

public final class GlyphTag {

    public static final GlyphTag INSTANCE = new GlyphTag();
    public final Map<String, String> glyphs = new ConcurrentHashMap<>();

    private final TagResolver resolver = new TagResolver() {
        /** Null, for an unknown glyph, leaves the tag as written. */
        @Override
        public Tag resolve(String name, ArgumentQueue arguments, Context ctx) {
            String text = arguments.hasNext() ? glyphs.get(arguments.pop().value()) : null;
            return text == null ? null : Tag.selfClosingInserting(Component.text(text));
        }

        @Override
        public boolean has(String name) {
            return name.equals("glyph");
        }
    };

    public TagResolver getRESOLVER() {
        return resolver;
    }
}

/*
 * Checks that ItemsAdder and Nexo glyphs in a display name and an arrival message are replaced
 * only when that plug-in is loaded. Unknown glyphs, and all glyph text when neither plug-in is
 * loaded, stay as written.
 */
package com.velleFen.vwaypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 18 and 19: ItemsAdder and Nexo glyphs in action bars and arrival messages. */
class GlyphsTest {

    @TempDir
    Path folder;

    /** Guides alice to a waypoint with these texts, then brings her to it. */
    private String guide(String displayName, String arrivalMessage, String... standIns) throws Exception {
        StandIn server = new StandIn(folder, standIns);
        // Glyphs for both plug-ins are registered in every test, so the plug-ins passed in decide
        // which glyphs apply.
        server.run("ia glyph star ★", "ia glyph icons:moon ☾", "nexo glyph flag ⚑");
        Files.writeString(server.data("waypoints.yml"), "waypoints:\n  home:\n    type: coordinate\n    world: world\n"
                + "    x: 0.5\n    y: 64\n    z: 20.5\n    display-name: '" + displayName + "'\n"
                + "    arrival-message: '" + arrivalMessage + "'\n");
        server.run("vwaypoint reload", "join alice op", "as alice vwaypoint start home");
        // home shows 20m away in the first bar. The spot 0.5 64 19 is 1.5 blocks from 0.5 64 20.5,
        // which counts as arrival.
        return server.run("tick 5", "tp alice world 0.5 64 19", "tick 5");
    }

    @Test
    void itemsAdderGlyphs() throws Exception {
        // :star:, :icons:moon: and %img_star% resolve, while :sun: and %img_sun% were never
        // registered and stay as written.
        assertEquals("[alice actionbar] &a⬆ &e★ home ☾ ★ &8| &a20m\n[alice] &a★ &barrived :sun: %img_sun%\n",
                guide("&e:star: home :icons:moon: %img_star%", "&a:star: &barrived :sun: %img_sun%", "ItemsAdder"));
    }

    @Test
    void nexoGlyphs() throws Exception {
        assertEquals("[alice actionbar] &a⬆ &c⚑ &fhome &8| &a20m\n[alice] &a⚑ arrived <glyph:sun>\n",
                guide("&c<glyph:flag> &fhome", "&a<glyph:flag> arrived <glyph:sun>", "Nexo"));
    }

    @Test
    void withoutThePluginsTheTextsStayAsWritten() throws Exception {
        assertEquals("[alice actionbar] &a⬆ &e:star: <glyph:flag> &8| &a20m\n[alice] &a%img_star%\n",
                guide("&e:star: <glyph:flag>", "&a%img_star%"));
    }
}

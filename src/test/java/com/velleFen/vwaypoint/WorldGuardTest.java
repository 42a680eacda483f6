/*
 * Checks worldguard waypoints to two regions in world: box, a cuboid from 20 to 30 in x and z and
 * 60 to 70 in y, and tri, a triangle with corners 100 0, 120 0 and 110 20 from y 60 to 80. It
 * covers creation, guidance to the nearest point, arrival inside and the end of guidance in
 * another world.
 */
package com.velleFen.vwaypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4 and 9: WorldGuard region waypoints, and guidance to a cuboid or polygonal region. */
class WorldGuardTest {

    @TempDir
    Path folder;

    private StandIn regions() throws Exception {
        StandIn server = new StandIn(folder, "WorldGuard");
        // tri is created from TRI, so region ids match ignoring case.
        server.run("rg define world box 20 60 20 30 70 30", "rg poly world tri 60 80 100 0 120 0 110 20",
                "world nether", "join alice op", "vwaypoint create box worldguard box world",
                "vwaypoint create tri worldguard TRI world");
        return server;
    }

    @Test
    void createForARegion() throws Exception {
        StandIn server = regions();
        // alice may leave out the world and gets her own. The console must name one, box does not
        // exist in nether, and gone is not defined.
        assertEquals(String.join("\n",
                "[alice] &aWaypoint here created for region box.",
                "[CONSOLE] &cFrom the console, name the world.",
                "[CONSOLE] &cRegion box not found.",
                "[CONSOLE] &cRegion gone not found.",
                ""), server.run(
                "as alice vwaypoint create here worldguard box",
                "vwaypoint create there worldguard box",
                "vwaypoint create there worldguard box nether",
                "vwaypoint create there worldguard gone world"));
        String yml = server.read("waypoints.yml");
        assertTrue(yml.contains("type: worldguard\n    world: world\n    region: box\n"), yml);

        StandIn without = new StandIn(folder.resolve("plain"));
        without.run();
        assertEquals("[CONSOLE] &cWorldGuard is not available.\n", without.run("vwaypoint create box worldguard box world"));
    }

    @Test
    void guidanceToARegionUntilInside() throws Exception {
        StandIn server = regions();
        server.run("as alice vwaypoint start box");
        assertEquals("[alice actionbar] &a⬉ &fbox &8| &a28m\n", server.run("tick 5"));
        assertEquals("[alice actionbar] &a⬉ &fbox &8| &a15m\n", server.run("tp alice world 10 64 10", "tick 5"));
        // The corner 20 60 30 lies on the box's faces, which count as inside.
        assertEquals("[alice] &aYou have arrived.\n", server.run("tp alice world 20 60 30", "tick 5"));
        assertEquals("", server.run("tick 5"));
    }

    @Test
    void closestPointOfEachShape() throws Exception {
        StandIn server = regions();
        server.run("as alice vwaypoint start tri", "tp alice world 125 70 15 0");
        // The nearest point is 115 10, midway along the edge from 120 0 to 110 20. From 125 70 15
        // it is -10, -5 away, which is 11.18 blocks, shown as 11m, and lies behind and to the
        // right.
        assertEquals("[alice actionbar] &a⬊ &ftri &8| &a11m\n", server.run("tick 5"), "nearest edge of a polygon");
        server.run("as alice vwaypoint start box", "tp alice world 35 65 25 0");
        // x 35 is 5 past the face at 30.
        assertEquals("[alice actionbar] &a➡ &fbox &8| &a5m\n", server.run("tick 5"), "beside a cuboid");
        server.run("tp alice world 25 100 25 0");
        // y 100 is 30 above the top at 70.
        assertEquals("[alice actionbar] &a⬉ &fbox &8| &a30m\n", server.run("tick 5"), "above a cuboid");
    }

    @Test
    void aRegionInAnotherWorldEndsGuidance() throws Exception {
        StandIn server = regions();
        server.run("as alice vwaypoint start box", "tp alice nether 25 65 25");
        // Being in another world ends guidance with one message, and later updates print nothing.
        assertEquals("[alice] &cThis waypoint is unavailable.\n", server.run("tick 5"));
        assertEquals("", server.run("tick 5"));
    }
}

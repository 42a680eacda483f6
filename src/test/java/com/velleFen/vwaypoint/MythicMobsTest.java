/*
 * Covers mythicmob waypoints: create opens a selection that ends with a right-click on a mob, with
 * cancel or with quitting, and start guides to that mob until arrival or until it is gone. Each
 * test has entity 1, which is not a MythicMob, at 5 64 5, and a SkeletonKing as entity 2 at 20 64
 * 0.
 */
package com.velleFen.vwaypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5, 6, 10 and 21 with MythicMobs: selection by right-click, and guidance to the mob. */
class MythicMobsTest {

    /**
     * The prompt comes back in the action bar on each update for as long as the selection lasts.
     */
    private static final String SELECT = "[alice actionbar] &eclique com o botao direito no mythicmob para selecionar.\n";

    @TempDir
    Path folder;

    private StandIn mobs() throws Exception {
        StandIn server = new StandIn(folder, "MythicMobs");
        server.run("join alice op", "spawn world 5 64 5", "mm spawn SkeletonKing world 20 64 0");
        return server;
    }

    @Test
    void createBySelectingAMobThenFindItByItsTag() throws Exception {
        StandIn server = mobs();
        assertEquals("[alice] &eRight-click the MythicMob to select it, or /vwaypoint cancel.\n" + SELECT + SELECT,
                server.run("as alice vwaypoint create boss mythicmob", "tick 5"));
        // Clicking an entity that is not a MythicMob is refused, but the selection stays, so the
        // next update prompts again.
        assertEquals("[alice] &cThat entity is not a MythicMob.\n" + SELECT, server.run("click alice 1"));
        assertEquals("[alice] &aWaypoint boss created for MythicMob SkeletonKing.\n", server.run("click alice 2", "tick 5"));
        String yml = server.read("waypoints.yml");
        assertTrue(yml.contains("type: mythicmob\n    world: world\n    entity-uuid: "), yml);
        assertTrue(yml.contains("mythic-id: SkeletonKing\n    marker: "), yml);

        // With entity-uuid removed from the file, start still finds the mob.
        Files.writeString(server.data("waypoints.yml"), yml.replaceAll("    entity-uuid: .*\n", ""));
        server.run("vwaypoint reload", "as alice vwaypoint start boss");
        assertEquals("[alice actionbar] &a⬅ &fboss &8| &a20m\n", server.run("tick 5"));
    }

    @Test
    void guidanceAimsAtMidHeightUntilArrivalOrTheMobIsGone() throws Exception {
        StandIn server = mobs();
        server.run("as alice vwaypoint create boss mythicmob", "click alice 2", "as alice vwaypoint start boss");
        // Straight above at y 75 the bar reads 10m, so guidance aims near y 65, above the mob's
        // feet at 64.
        assertEquals("[alice actionbar] &a⬆ &fboss &8| &a10m\n", server.run("tp alice world 20 75 0", "tick 5"));
        assertEquals("[alice actionbar] &a⬆ &fboss &8| &a4m\n", server.run("tp alice world 20 69.1 0", "tick 5"));
        // At 69.1 the bar still shows 4m, while 69 counts as arrival.
        assertEquals("[alice] &aYou have arrived.\n", server.run("tp alice world 20 69 0", "tick 5"));
        server.run("as alice vwaypoint start boss", "kill 2");
        // Over the two updates after the kill only this message appears, with no action bar.
        assertEquals("[alice] &cThe waypoint's target can no longer be found.\n", server.run("tick 5", "tick 5"));
    }

    @Test
    void cancelAndQuitEndASelection() throws Exception {
        StandIn server = mobs();
        assertTrue(server.run("as alice vwaypoint create boss mythicmob", "as alice vwaypoint cancel", "tick 5")
                .endsWith(SELECT + "[alice] &eSelection cancelled.\n"));
        server.run("as alice vwaypoint create boss mythicmob", "quit alice", "join alice op");
        // Quitting ended the selection: nothing prints after rejoining, the click does nothing,
        // and no boss waypoint exists.
        assertEquals("", server.run("tick 5", "click alice 2"));
        assertEquals("[CONSOLE] &cWaypoint boss not found.\n", server.run("vwaypoint delete boss"));
    }

    @Test
    void unavailableWithoutMythicMobs() throws Exception {
        StandIn server = new StandIn(folder);
        server.run("join alice op");
        // The console gets the players-only reply instead.
        assertEquals("[alice] &cMythicMobs is not available.\n[CONSOLE] &cOnly players can do that.\n",
                server.run("as alice vwaypoint create boss mythicmob", "vwaypoint create boss mythicmob"));
    }
}

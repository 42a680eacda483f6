/*
 * Guides players to home, a coordinate waypoint at 10 64 -5, and checks each update as printed:
 * permission to start and stop, the arrow, the rounded distance, arrival, the silent endings and
 * tab completion. alice and bob are not op, and nether is a second world.
 */
package com.velleFen.vwaypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6, 7, 8, 11, 15, 20 and 21 for a coordinate waypoint. */
class GuidanceTest {

    @TempDir
    Path folder;

    private StandIn server;

    @BeforeEach
    void start() throws Exception {
        server = new StandIn(folder);
        server.run("vwaypoint create home coordinate 10 64 -5 world", "join alice", "join bob", "world nether");
    }

    @Test
    void startForOneselfShowsTheActionBarUntilArrival() {
        // The first start fails without vwaypoint.use.home, and once that permission is granted
        // the second start works.
        assertEquals("[alice] &cYou do not have permission for this waypoint.\n[alice] &aGuiding you to home.\n",
                server.run("as alice vwaypoint start home", "perm alice vwaypoint.use.home", "as alice vwaypoint start home"));
        // The bar first comes on the fifth tick after start.
        assertEquals("", server.run("tick 4"));
        assertEquals("[alice actionbar] &a⬋ &fhome &8| &a11m\n", server.run("tick"));
        // Facing yaw 180 at 10 64 10, home is straight ahead and 15 blocks off: 10 minus -5.
        assertEquals("[alice actionbar] &a⬆ &fhome &8| &a15m\n", server.run("tp alice world 10 64 10 180", "tick 5"));
        // At 10 64 -2 home is 3 blocks off, which counts as arrival and ends guidance, so ten more
        // ticks print nothing.
        assertEquals("[alice] &aYou have arrived.\n", server.run("tp alice world 10 64 -2", "tick 5"));
        assertEquals("", server.run("tick 10"));
    }

    @Test
    void startForAnotherPlayerFromTheConsole() {
        // Without a player name the console is refused, and a non-op may not start guidance for
        // another player.
        assertEquals("[CONSOLE] &aGuiding bob to home.\n[CONSOLE] &cOnly players can do that.\n"
                        + "[CONSOLE] &cPlayer carol not found.\n[alice] &cYou do not have permission to do that.\n",
                server.run("vwaypoint start home bob", "vwaypoint start home", "vwaypoint start home carol",
                        "as alice vwaypoint start home bob"));
        assertEquals("[bob actionbar] &a⬋ &fhome &8| &a11m\n", server.run("tick 5"));
    }

    @Test
    void stopForOneselfAndForAnotherPlayer() {
        server.run("vwaypoint start home alice", "vwaypoint start home bob");
        assertEquals("[alice] &eGuidance stopped.\n[alice] &cYou have no active waypoint.\n"
                        + "[CONSOLE] &eGuidance stopped for bob.\n[CONSOLE] &cbob has no active waypoint.\n",
                server.run("as alice vwaypoint stop", "as alice vwaypoint stop", "vwaypoint stop bob", "vwaypoint stop bob"));
        assertEquals("", server.run("tick 5"));
    }

    @Test
    void cancelWithoutSelection() {
        assertEquals("[alice] &cYou have no selection in progress.\n", server.run("as alice vwaypoint cancel"));
    }

    @Test
    void quitEndsGuidance() {
        server.run("vwaypoint start home alice", "quit alice", "join alice");
        assertEquals("", server.run("tick 5"));
    }

    @Test
    void eachArrowSectorStartsAtItsLowerBound() {
        server.run("vwaypoint create north coordinate 0.5 64 100.5 world", "vwaypoint start north alice");
        // The target lies straight along +z from 0.5 64 0.5. Yaw 22.5 still shows ⬆ while -22.5
        // already shows ⬈, and -22.4 stays ⬆, so each 45-degree sector includes its lower bound
        // and excludes its upper one.
        Map<String, String> arrows = Map.of("0", "⬆", "-22.5", "⬈", "-67.5", "➡", "-112.5", "⬊", "-157.5", "⬇",
                "157.5", "⬋", "112.5", "⬅", "67.5", "⬉", "22.5", "⬆", "-22.4", "⬆");
        arrows.forEach((yaw, arrow) -> assertEquals("[alice actionbar] &a" + arrow + " &fnorth &8| &a100m\n",
                server.run("tp alice world 0.5 64 0.5 " + yaw, "tick 5"), yaw));
    }

    @Test
    void arrivalRadiusIncludesItsEdge() {
        server.run("vwaypoint start home alice");
        // At z -1.99 home is 3.01 blocks off, shown as 3m but not yet arrival; at -2 it is exactly
        // 3, which is arrival.
        assertEquals("[alice actionbar] &a⬇ &fhome &8| &a3m\n", server.run("tp alice world 10 64 -1.99", "tick 5"));
        assertEquals("[alice] &aYou have arrived.\n", server.run("tp alice world 10 64 -2", "tick 5"));
    }

    @Test
    void anotherWorldShowsTheUnknownArrowAndDistance() {
        server.run("vwaypoint start home alice", "tp alice nether 10 64 -5");
        // Across worlds there is no distance, so guidance goes on showing • and ?m.
        assertEquals("[alice actionbar] &a• &fhome &8| &a?m\n", server.run("tick 5"));
    }

    @Test
    void aDeletedWaypointDropsSilently() {
        server.run("vwaypoint start home alice", "vwaypoint delete home");
        // The ticks print nothing after the delete, and guidance does not resume for the recreated
        // home.
        assertEquals("[CONSOLE] &aWaypoint home created.\n",
                server.run("tick 5", "vwaypoint create home coordinate 10 64 -5 world", "tick 5"));
    }

    @Test
    void tabCompletionByPrefixAndPermission() {
        server.run("join carol op");
        // The console gets all seven subcommands and alice only the three she may use. S matches
        // ignoring case. alice may not name a player to stop, so she gets nothing, while carol,
        // who is op, gets every online player. Types come sorted, and only worlds starting with w
        // are offered.
        assertEquals(String.join("\n",
                "[CONSOLE tab] cancel create delete list reload start stop",
                "[alice tab] cancel start stop",
                "[alice tab] start stop",
                "[alice tab] <id> home",
                "[alice tab] ",
                "[carol tab] <jogador> alice bob carol",
                "[CONSOLE tab] coordinate mythicmob worldguard",
                "[CONSOLE tab] world",
                ""), server.run(
                "tab console vwaypoint ",
                "tab alice vwaypoint ",
                "tab alice vwaypoint S",
                "tab alice vwaypoint start ",
                "tab alice vwaypoint stop ",
                "tab carol vwaypoint stop ",
                "tab console vwaypoint create x ",
                "tab console vwaypoint create x coordinate 1 2 3 w"));
    }
}

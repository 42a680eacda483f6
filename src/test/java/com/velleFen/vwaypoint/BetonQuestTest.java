/*
 * Runs the BetonQuest action "waypoint <id>" on a StandIn server. Enabling logs the action's
 * registration, the action starts guidance for the named player, and an unknown id is reported to
 * that player.
 */
package com.velleFen.vwaypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: the BetonQuest action "waypoint <id>". */
class BetonQuestTest {

    @TempDir
    Path folder;

    @Test
    void theActionStartsGuidanceForTheQuestsPlayer() throws Exception {
        StandIn server = new StandIn(folder, "BetonQuest");
        // The first run, with no lines, enables the plug-in and returns the whole startup log.
        assertTrue(server.run().contains("[vWaypoint] INFO BetonQuest integrado. Action registrada: waypoint <id>\n"));
        server.run("vwaypoint create home coordinate 10 64 -5 world", "join player1");
        assertEquals("[player1 actionbar] &a⬋ &fhome &8| &a11m\n", server.run("bq player1 waypoint home", "tick 5"));
    }

    @Test
    void anUnknownIdStartsNothing() throws Exception {
        StandIn server = new StandIn(folder, "BetonQuest");
        server.run("join player1");
        // The reply goes to the player, and no action bar follows it.
        assertEquals("[player1] &cWaypoint nowhere not found.\n", server.run("bq player1 waypoint nowhere", "tick 5"));
    }
}

/*
 * Drives /vwaypoint through a StandIn server, as the console and as players, and checks both the
 * printed lines and the files written: enable and stop, help for bad input, the checks before
 * create, delete and list, and reload with its language and lang-file keys. Each run returns only
 * what was printed since the previous run, so each assertion sees just its own lines.
 */
package com.velleFen.vwaypoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1, 2, 3, 12, 13, 14 and 16: enable, help, create, delete, list, reload and language. */
class CommandsTest {

    /**
     * Only the start of the help's first line, so counting lines that begin with it counts help
     * replies.
     */
    private static final String HELP = "[CONSOLE] &6vWaypoint &f/vwaypoint create <id>";

    @TempDir
    Path folder;

    @Test
    void enableWritesFilesLogsAndDisableStopsTheTimers() throws Exception {
        StandIn server = new StandIn(folder, "MythicMobs");
        String enable = server.run();
        for (String file : new String[]{"config.yml", "lang/pt_BR.yml", "lang/en_US.yml", "waypoints.yml"}) {
            assertTrue(Files.exists(server.data(file)), file);
        }
        assertTrue(enable.contains("AutorExemplo &7- &av1.0.0"), enable);
        assertTrue(enable.contains("[vWaypoint] WARNING ProtocolLib nao encontrado."), enable);

        // bob tries x before and after it exists, and alice's mythicmob create opens a selection
        // whose prompt comes in her action bar.
        server.run("join bob op", "as bob vwaypoint start x", "vwaypoint create x coordinate 0 64 50 world",
                "as bob vwaypoint start x", "join alice op", "as alice vwaypoint create boss mythicmob");
        String ticked = server.run("tick 5");
        assertTrue(ticked.contains("[bob actionbar] &a⬆ &fx &8| &a50m") && ticked.contains("[alice actionbar] &eclique"), ticked);
        server.stop();
        // Twenty ticks after stop print nothing, so neither the guidance nor the selection prompt
        // goes on.
        assertEquals("", server.run("tick 20"));
    }

    @Test
    void helpForNoUnknownOrMalformedSubcommand() throws Exception {
        StandIn server = new StandIn(folder);
        server.run();
        // Seven commands: none, an unknown one, create without a type, an unknown type,
        // coordinates without a world from the console, and delete and start without an id.
        String out = server.run("vwaypoint", "vwaypoint fly", "vwaypoint create home", "vwaypoint create home place",
                "vwaypoint create home coordinate 1 2 3", "vwaypoint delete", "vwaypoint start");
        assertEquals(7, out.lines().filter(line -> line.startsWith(HELP)).count(), out);
    }

    @Test
    void createWritesTheWaypointAfterItsChecks() throws Exception {
        StandIn server = new StandIn(folder);
        server.run("join alice");
        // HOME clashes with home, so ids clash ignoring case. a.b fails the id rule, abc fails the
        // number check, and nether does not exist in this test. alice, who is not op, may neither
        // create nor list.
        assertEquals(String.join("\n",
                "[CONSOLE] &aWaypoint home created.",
                "[CONSOLE] &cA waypoint with that id already exists.",
                "[CONSOLE] &cInvalid id: use only letters, digits, _ and -.",
                "[CONSOLE] &cabc is not a number.",
                "[CONSOLE] &cWorld nether not found.",
                "[alice] &cYou do not have permission to do that.",
                "[alice] &cYou do not have permission to do that.",
                ""), server.run(
                "vwaypoint create home coordinate 10 64 -5 world",
                "vwaypoint create HOME coordinate 1 2 3 world",
                "vwaypoint create a.b coordinate 1 2 3 world",
                "vwaypoint create a coordinate 1 abc 3 world",
                "vwaypoint create a coordinate 1 2 3 nether",
                "as alice vwaypoint create a coordinate 1 2 3 world",
                "as alice vwaypoint list"));
        String yml = server.read("waypoints.yml");
        // With no display name given, the id in white is stored, and coordinates are stored as
        // doubles, so 10 becomes 10.0.
        assertTrue(yml.contains("  home:\n    display-name: '&fhome'"), yml);
        assertTrue(yml.contains("type: coordinate\n    world: world\n    x: 10.0\n    y: 64.0\n    z: -5.0"), yml);
        // None of the refused creates left an entry behind.
        assertFalse(yml.contains("a:"), yml);
    }

    @Test
    void deleteAndList() throws Exception {
        StandIn server = new StandIn(folder);
        server.run();
        assertEquals("[CONSOLE] &7There are no waypoints.\n", server.run("vwaypoint list"));
        server.run("vwaypoint create home coordinate 10 64 -5 world", "vwaypoint create Gate coordinate 0 70 0 world");
        // Entries show display names, so Gate keeps its case, while delete still matches gate to
        // it.
        assertEquals("[CONSOLE] &6Waypoints:\n[CONSOLE] &7- &fGate\n[CONSOLE] &7- &fhome\n", server.run("vwaypoint list"));
        assertEquals("[CONSOLE] &aWaypoint gate deleted.\n[CONSOLE] &cWaypoint gate not found.\n",
                server.run("vwaypoint delete gate", "vwaypoint delete gate"));
        assertFalse(server.read("waypoints.yml").contains("Gate"));
        assertEquals("[CONSOLE] &6Waypoints:\n[CONSOLE] &7- &fhome\n", server.run("vwaypoint list"));
    }

    @Test
    void reloadReadsLanguageAndWaypointsAgain() throws Exception {
        StandIn server = new StandIn(folder);
        server.run();
        // The new language only applies on reload, whose reply then comes in Portuguese.
        Files.writeString(server.data("config.yml"), server.read("config.yml").replace("language: en", "language: pt_BR"));
        // The rewritten file lacks home and gives mine no display name, so after reload only mine
        // is listed, in white.
        Files.writeString(server.data("waypoints.yml"),
                "waypoints:\n  mine:\n    type: coordinate\n    world: world\n    x: 1\n    y: 2\n    z: 3\n");
        assertEquals("[CONSOLE] &avWaypoint recarregado.\n[CONSOLE] &6Waypoints:\n[CONSOLE] &7- &fmine\n",
                server.run("vwaypoint reload", "vwaypoint list"));
    }

    @Test
    void aKeyOfTheDataFolderLangFileWins() throws Exception {
        StandIn server = new StandIn(folder);
        server.run();
        // The data-folder lang file now holds a single key, which overrides the empty-list reply.
        // The reload reply is missing from that file and still comes out in English.
        Files.writeString(server.data("lang/en_US.yml"), "cmd-list-empty: '&9Nothing here'\n");
        assertEquals("[CONSOLE] &avWaypoint reloaded.\n[CONSOLE] &9Nothing here\n", server.run("vwaypoint reload", "vwaypoint list"));
    }
}

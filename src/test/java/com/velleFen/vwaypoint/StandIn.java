package com.velleFen.vwaypoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import standin.StandInServer;

/**
 * The stand-in server in-process, loading the plug-in from target/classes into a temporary server
 * folder, as the README's start does with the jar.
 */
final class StandIn {

    private final Path folder;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final StandInServer server;
    private int read;

    StandIn(Path folder, String... standIns) throws Exception {
        this.folder = folder;
        server = new StandInServer(folder.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8),
                new File("target/classes"), List.of(standIns));
    }

    /** Runs console lines and returns what they printed since the last call. */
    String run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        String all = bytes.toString(StandardCharsets.UTF_8);
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    void stop() {
        server.stop();
    }

    Path data(String file) {
        return folder.resolve("plugins/vWaypoint/" + file);
    }

    String read(String file) throws IOException {
        return Files.readString(data(file));
    }
}

// The stand-in server: starts in a server folder, creates the world "world", enables the named
// stand-in plug-ins, loads the plug-in jar (or classes folder), then runs console lines until
// "stop" or the end of input. See ../shared/JOBS.md for the lines and the output.
package standin;

import com.nexomc.nexo.glyphs.GlyphTag;
import com.sk89q.worldguard.WorldGuard;
import dev.lone.itemsadder.api.FontImages.FontImageWrapper;
import io.lumine.mythic.bukkit.MythicBukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.betonquest.betonquest.BetonQuest;

public final class StandInServer {

    private final Server server;
    private final JavaPlugin plugin;

    public StandInServer(File folder, PrintStream out, File pluginSource, List<String> standIns) throws Exception {
        server = new Server(folder, out);
        server.createWorld("world");
        for (String name : standIns) {
            server.getPluginManager().addPlugin(standIn(name));
        }
        plugin = JavaPluginLoader.load(pluginSource);
        JavaPluginLoader.enable(plugin);
    }

    /** java -jar server.jar <plug-in jar> [stand-in plug-in ...], from the server folder. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        StandInServer standIn = new StandInServer(new File("."), out, new File(args[0]), List.of(args).subList(1, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && standIn.run(line)) {
            // Each line runs in run().
        }
        standIn.stop();
    }

    /** Runs one console line; false once the line is "stop". */
    public boolean run(String line) {
        String[] words = line.strip().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return true;
        }
        try {
            return runWords(words, line.endsWith(" "));
        } catch (RuntimeException e) {
            server.print("[server] " + e.getMessage());
            return true;
        }
    }

    public void stop() {
        JavaPluginLoader.disable(plugin);
    }

    private boolean runWords(String[] words, boolean emptyLast) {
        switch (words[0]) {
            case "as" -> command(player(words[1]), rest(words, 2));
            case "tab" -> {
                CommandSender sender = words[1].equalsIgnoreCase("console") ? server.getConsoleSender() : player(words[1]);
                String[] args = rest(words, 2);
                if (emptyLast) {
                    args = Arrays.copyOf(args, args.length + 1);
                    args[args.length - 1] = "";
                }
                List<String> completions = pluginCommand(args[0]).tabComplete(sender, rest(args, 1));
                server.print("[" + sender.getName() + " tab] " + String.join(" ", completions));
            }
            case "world" -> server.createWorld(words[1]);
            case "join" -> server.addPlayer(new Player(words[1], server.getWorld("world").getSpawnLocation(),
                    words.length > 2 && words[2].equals("op")));
            case "perm" -> player(words[1]).addPermission(words[2]);
            case "tp" -> {
                Player player = player(words[1]);
                float yaw = words.length > 6 ? Float.parseFloat(words[6]) : player.getLocation().getYaw();
                Location to = location(words, 2);
                player.teleport(new Location(to.getWorld(), to.getX(), to.getY(), to.getZ(), yaw));
            }
            case "spawn" -> server.addEntity(new Entity(UUID.randomUUID(), location(words, 1), 2.0));
            case "click" -> server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player(words[1]), entity(words[2])));
            case "kill" -> entity(words[1]).remove();
            case "quit" -> {
                Player player = player(words[1]);
                server.getPluginManager().callEvent(new PlayerQuitEvent(player));
                player.setOnline(false);
                server.removePlayer(player);
            }
            // Repeating tasks only advance when this console line runs, one scheduler tick per
            // count, with 1 as the default, so "tick 20" stands for one second of play; a Paper
            // server instead ticks on its own about twenty times a second.
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    server.getScheduler().tick();
                }
            }
            case "stop" -> {
                return false;
            }
            default -> {
                for (Plugin standIn : server.getPluginManager().getPlugins()) {
                    if (standIn instanceof StandInPlugin own && own.word().equals(words[0])) {
                        own.console(rest(words, 1));
                        return true;
                    }
                }
                command(server.getConsoleSender(), words);
            }
        }
        return true;
    }

    private void command(CommandSender sender, String[] words) {
        pluginCommand(words[0]).execute(sender, rest(words, 1));
    }

    private PluginCommand pluginCommand(String name) {
        PluginCommand command = plugin.getCommand(name.toLowerCase(Locale.ROOT));
        if (command == null) {
            throw new IllegalArgumentException("unknown command: " + name);
        }
        return command;
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player online named " + name);
        }
        return player;
    }

    private Entity entity(String number) {
        Entity entity = server.getEntity(Integer.parseInt(number));
        if (entity == null) {
            throw new IllegalArgumentException("no entity numbered " + number);
        }
        return entity;
    }

    /** The stand-in of each plug-in that vWaypoint hooks into, with fresh state. */
    private static Plugin standIn(String name) {
        return switch (name) {
            case "WorldGuard" -> {
                WorldGuard.reset();
                yield new StandInPlugin(name, "rg", WorldGuard::console);
            }
            case "MythicMobs" -> new MythicBukkit();
            case "BetonQuest" -> new BetonQuest();
            case "ItemsAdder" -> glyphs(name, "ia", FontImageWrapper.GLYPHS);
            case "Nexo" -> glyphs(name, "nexo", GlyphTag.INSTANCE.glyphs);
            default -> throw new IllegalArgumentException("no stand-in plug-in named " + name);
        };
    }

    /** A glyph plug-in whose line "<word> glyph <id> <text>" gives it a glyph. */
    private static Plugin glyphs(String name, String word, Map<String, String> glyphs) {
        glyphs.clear();
        return new StandInPlugin(name, word, args -> {
            if (args.length < 3 || !args[0].equals("glyph")) {
                throw new IllegalArgumentException("usage: " + word + " glyph <id> <text>");
            }
            glyphs.put(args[1], String.join(" ", rest(args, 2)));
        });
    }

    /** Reads "<world> <x> <y> <z>" from words[from] on. */
    public static Location location(String[] words, int from) {
        return new Location(world(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]), Double.parseDouble(words[from + 3]));
    }

    public static World world(String name) {
        World world = Bukkit.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world named " + name);
        }
        return world;
    }

    public static String[] rest(String[] words, int from) {
        return Arrays.copyOfRange(words, from, words.length);
    }
}

// Stand-in of Paper's org.bukkit.Server: the worlds, players, entities, plug-ins and scheduler of
// the stand-in server, and the output every sender, action bar and logger writes to.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A class here, where Paper's Server is an interface. World names match case-sensitively, whereas
 * Paper ignores case. Only addEntity fills the entity table, so getEntity(UUID) and
 * World.getEntities never find players, whereas in Paper both include them.
 */
public final class Server {

    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Writes one line of the server's output. */
    public void print(String line) {
        out.println(line);
        out.flush();
    }

    public File getFolder() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(Locale.ROOT), player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    /** Adds the entity to its world and prints its number for the console. */
    public void addEntity(Entity entity) {
        int number = entities.size() + 1;
        entities.put(number, entity);
        print("[server] entity " + number);
    }

    public Entity getEntity(int number) {
        return entities.get(number);
    }

    public Entity getEntity(UUID uuid) {
        return entities.values().stream()
                .filter(e -> e.isValid() && e.getUniqueId().equals(uuid))
                .findFirst().orElse(null);
    }

    /** The living entities in a world, players left out. */
    List<Entity> entitiesIn(World world) {
        return entities.values().stream().filter(e -> e.isValid() && e.getWorld() == world).toList();
    }
}

/*
 * Acts as the plugin's entry point: it builds the language, waypoint, active-waypoint and
 * selection managers, the four integration hooks and the text parser, then exposes each through a
 * getter to the classes that receive the plugin instance. On enable it prints a console banner,
 * copies bundled files into the data folder, constructs every component, loads language and
 * waypoints, starts the repeating tasks, and registers the command, the selection listener and the
 * BetonQuest action. Components are constructed one by one, so a getter for a component whose line
 * has not yet run still returns null. Reload rereads configuration and restarts tasks, and disable
 * stops tasks and clears runtime state.
 */
package com.velleFen.vwaypoint;

import com.velleFen.vwaypoint.commands.VWaypointCommand;
import com.velleFen.vwaypoint.hooks.BetonQuestHook;
import com.velleFen.vwaypoint.hooks.MythicMobsHook;
import com.velleFen.vwaypoint.hooks.ProtocolLibHook;
import com.velleFen.vwaypoint.hooks.WorldGuardHook;
import com.velleFen.vwaypoint.listeners.SelectionListener;
import com.velleFen.vwaypoint.managers.ActiveWaypointManager;
import com.velleFen.vwaypoint.managers.LangManager;
import com.velleFen.vwaypoint.managers.SelectionManager;
import com.velleFen.vwaypoint.managers.WaypointManager;
import com.velleFen.vwaypoint.util.VisualTextParser;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class VWaypoint extends JavaPlugin {

    private LangManager langManager;
    private WaypointManager waypointManager;
    private ActiveWaypointManager activeWaypointManager;
    private SelectionManager selectionManager;
    private MythicMobsHook mythicMobsHook;
    private WorldGuardHook worldGuardHook;
    private ProtocolLibHook protocolLibHook;
    private BetonQuestHook betonQuestHook;
    private VisualTextParser visualTextParser;

    @Override
    public void onEnable() {
        logBanner();

        // saveDefaultConfig writes config.yml only when it is absent, so edits made by server
        // owners survive restarts.
        saveDefaultConfig();
        // Checking for the file first avoids the warning Bukkit's saveResource logs when replace
        // is false and the target already exists.
        saveResourceIfMissing("lang/pt_BR.yml");
        saveResourceIfMissing("lang/en_US.yml");
        saveResourceIfMissing("waypoints.yml");

        // Every component is built before loadManagers runs, because loading and starting tasks
        // call into these fields.
        langManager = new LangManager(this);
        waypointManager = new WaypointManager(this);
        activeWaypointManager = new ActiveWaypointManager(this);
        selectionManager = new SelectionManager(this);
        mythicMobsHook = new MythicMobsHook(this);
        worldGuardHook = new WorldGuardHook(this);
        protocolLibHook = new ProtocolLibHook(this);
        betonQuestHook = new BetonQuestHook(this);
        visualTextParser = new VisualTextParser(this);

        // Language and waypoints must be loaded and tasks started before the command is
        // registered, so the first command can already find waypoints and messages.
        loadManagers();
        registerCommand();

        Bukkit.getPluginManager().registerEvents(new SelectionListener(this), this);
        betonQuestHook.registerAction();
    }

    @Override
    public void onDisable() {
        // Each field is null-checked because onDisable can run after onEnable stopped before
        // assigning it.
        if (activeWaypointManager != null) {
            // The task is stopped before clear so that no later scheduled run sees the cleared
            // state.
            activeWaypointManager.stopTask();
            activeWaypointManager.clear();
        }
        if (selectionManager != null) {
            selectionManager.stopTask();
            selectionManager.clear();
        }
        if (protocolLibHook != null) {
            protocolLibHook.disable();
        }
    }

    /**
     * Reloads configuration and language (default "en" when the key is missing), waypoints, the
     * WorldGuard and MythicMobs hooks and the text parser, then starts both tasks again; the
     * ProtocolLib and BetonQuest hooks, the listener and the command are left as registered.
     */
    public void reloadPlugin() {
        reloadConfig();
        langManager.load(getConfig().getString("language", "en"));
        waypointManager.reload();
        worldGuardHook.reload();
        mythicMobsHook.load();
        visualTextParser.reload();
        activeWaypointManager.startTask();
        selectionManager.startTask();
    }

    private void loadManagers() {
        langManager.load(getConfig().getString("language", "en"));
        waypointManager.load();
        activeWaypointManager.startTask();
        selectionManager.startTask();
    }

    private void registerCommand() {
        // getCommand returns null when plugin.yml does not declare "vwaypoint"; the plugin then
        // logs a severe message and keeps running without the command.
        PluginCommand command = getCommand("vwaypoint");
        if (command == null) {
            getLogger().severe("comando vwaypoint nao encontrado no plugin.yml");
            return;
        }

        // One instance serves as both executor and tab completer, so both share the same plugin
        // reference.
        VWaypointCommand executor = new VWaypointCommand(this);
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    private void saveResourceIfMissing(String path) {
        File file = new File(getDataFolder(), path);
        if (!file.exists()) {
            saveResource(path, false);
        }
    }

    private void logBanner() {
        // The version comes from the plugin metadata, and the § prefixes in the lines below are
        // legacy colour codes.
        String version = getPluginMeta().getVersion();
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("§d      __          __                     _       _   ");
        Bukkit.getConsoleSender().sendMessage("§d      \\ \\        / /                    (_)     | |  ");
        Bukkit.getConsoleSender().sendMessage("§d __   _\\ \\  /\\  / /_ _ _   _ _ __   ___  _ _ __ | |_ ");
        Bukkit.getConsoleSender().sendMessage("§d \\ \\ / /\\ \\/  \\/ / _` | | | | '_ \\ / _ \\| | '_ \\| __|");
        Bukkit.getConsoleSender().sendMessage("§d  \\ V /  \\  /\\  / (_| | |_| | |_) | (_) | | | | | |_ ");
        Bukkit.getConsoleSender().sendMessage("§d   \\_/    \\/  \\/ \\__,_|\\__, | .__/ \\___/|_|_| |_|\\__|");
        Bukkit.getConsoleSender().sendMessage("§d                        __/ | |                      ");
        Bukkit.getConsoleSender().sendMessage("§d                       |___/|_|                      ");
        Bukkit.getConsoleSender().sendMessage("");
        Bukkit.getConsoleSender().sendMessage("         §bPlugin desenvolvido por §3AutorExemplo §7- §av" + version);
        Bukkit.getConsoleSender().sendMessage("");
    }

    public LangManager getLangManager() {
        return langManager;
    }

    public WaypointManager getWaypointManager() {
        return waypointManager;
    }

    public ActiveWaypointManager getActiveWaypointManager() {
        return activeWaypointManager;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public MythicMobsHook getMythicMobsHook() {
        return mythicMobsHook;
    }

    public WorldGuardHook getWorldGuardHook() {
        return worldGuardHook;
    }

    public ProtocolLibHook getProtocolLibHook() {
        return protocolLibHook;
    }

    public BetonQuestHook getBetonQuestHook() {
        return betonQuestHook;
    }

    public VisualTextParser getVisualTextParser() {
        return visualTextParser;
    }
}

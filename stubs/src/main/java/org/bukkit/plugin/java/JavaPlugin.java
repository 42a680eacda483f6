// Stand-in of Paper's org.bukkit.plugin.java.JavaPlugin: the data folder plugins/<name>/ in the
// server folder, config.yml there, the resources of the plug-in's own jar, the commands that
// plugin.yml declares, and a logger that prints "[<plugin>] <LEVEL> <text>".
package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    String name;
    PluginMeta meta;
    File dataFolder;
    URLClassLoader loader;
    Map<String, PluginCommand> commands;
    boolean enabled;
    private FileConfiguration config;
    private Logger logger;

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    public final Server getServer() {
        return Bukkit.getServer();
    }

    public final PluginMeta getPluginMeta() {
        return meta;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final PluginCommand getCommand(String name) {
        // Exact, case-sensitive lookup with no aliases, unlike Bukkit, which lower-cases the name
        // first.
        return commands.get(name);
    }

    public final Logger getLogger() {
        if (logger == null) {
            logger = Logger.getAnonymousLogger();
            logger.setUseParentHandlers(false);
            logger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    getServer().print("[" + name + "] " + record.getLevel() + " " + record.getMessage());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
        return logger;
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, sets no defaults from the jar's own config.yml, so keys missing from the
        // data folder's file stay absent.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    /** Reads the plug-in's own jar only, never the server's class path. */
    public InputStream getResource(String path) {
        URL url = loader.findResource(path);
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String path, boolean replace) {
        File target = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            if (target.exists() && !replace) {
                // Returns silently here, where Bukkit logs a warning that the file already exists.
                return;
            }
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            getLogger().severe("Could not save " + path + ": " + e.getMessage());
        }
    }
}

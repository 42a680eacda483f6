// Stand-in of Paper's plug-in loader: reads plugin.yml from the jar (or classes folder) itself,
// creates the main class through a class loader over it, and enables or disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class JavaPluginLoader {

    private JavaPluginLoader() {
    }

    public static JavaPlugin load(File source) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[]{source.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) {
            throw new IOException("plugin.yml not found in " + source);
        }
        YamlConfiguration yml;
        try (InputStream in = descriptor.openStream()) {
            yml = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.name = yml.getString("name");
        String version = yml.getString("version");
        plugin.meta = () -> version;
        plugin.loader = loader;
        plugin.dataFolder = new File(Bukkit.getServer().getFolder(), "plugins/" + plugin.name);
        plugin.commands = new LinkedHashMap<>();
        ConfigurationSection commands = yml.getConfigurationSection("commands");
        if (commands != null) {
            commands.getKeys(false).forEach(command -> plugin.commands.put(command, new PluginCommand(command)));
        }
        Bukkit.getPluginManager().addPlugin(plugin);
        return plugin;
    }

    public static void enable(JavaPlugin plugin) {
        plugin.enabled = true;
        // Exceptions from onEnable propagate to the caller, unlike Bukkit, which catches and logs
        // them.
        plugin.onEnable();
    }

    public static void disable(JavaPlugin plugin) {
        // Runs onDisable while isEnabled() is still true, whereas Bukkit clears the flag before
        // calling onDisable.
        plugin.onDisable();
        plugin.enabled = false;
    }
}

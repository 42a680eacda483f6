// Stand-in of Paper's org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

    FileConfiguration getConfig();

    String getName();

    boolean isEnabled();
}

// Stand-in of Paper's org.bukkit.configuration.file.FileConfiguration.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Lacks Paper's load and save methods.
 */
public abstract class FileConfiguration extends ConfigurationSection {

    public abstract String saveToString();
}

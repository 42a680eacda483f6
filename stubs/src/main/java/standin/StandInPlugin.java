// A stand-in plug-in: enabled under the name of the plug-in it stands in for, and taking the
// console lines that start with its word (WorldGuard "rg", ItemsAdder "ia", Nexo "nexo").
package standin;

import java.util.function.Consumer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class StandInPlugin implements Plugin {

    private final String name;
    private final String word;
    private final Consumer<String[]> console;

    public StandInPlugin(String name, String word, Consumer<String[]> console) {
        this.name = name;
        this.word = word;
        this.console = console;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    /** A stand-in plug-in has no settings of its own. */
    @Override
    public final FileConfiguration getConfig() {
        return new YamlConfiguration();
    }

    public final String word() {
        return word;
    }

    /** Takes a console line's words after the plug-in's own word. */
    public void console(String[] args) {
        console.accept(args);
    }
}

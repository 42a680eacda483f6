// Stand-in of Paper's org.bukkit.command.PluginCommand: a command that plugin.yml declares,
// run and completed by the stand-in server's console.
package org.bukkit.command;

import java.util.List;

/**
 * Checks no permission and does nothing without an executor, unlike Paper, which falls back to the
 * owning plug-in.
 */
public final class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public void execute(CommandSender sender, String[] args) {
        if (executor != null) {
            executor.onCommand(sender, this, getName(), args);
        }
    }

    public List<String> tabComplete(CommandSender sender, String[] args) {
        return tabCompleter == null ? List.of() : tabCompleter.onTabComplete(sender, this, getName(), args);
    }
}

// Stand-in of the BetonQuest plug-in: getBetonQuestApi().actions().registry() keeps action
// factories by name, and the console line "bq <player> <action> [args]" parses the instruction
// with the factory of that action and executes the action for the player's profile.
package org.betonquest.betonquest;

import java.util.HashMap;
import java.util.Map;

import org.betonquest.betonquest.api.quest.action.PlayerActionFactory;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import standin.StandInPlugin;
import standin.StandInServer;

/**
 * Argument.getValue ignores its profile and returns the text as written, whereas BetonQuest
 * resolves variables in arguments for the given profile.
 */
public final class BetonQuest extends StandInPlugin {

    private final Api api = new Api(new Actions(new ActionRegistry()));

    public BetonQuest() {
        super("BetonQuest", "bq", null);
    }

    public Api getBetonQuestApi() {
        return api;
    }

    @Override
    public void console(String[] args) {
        Player player = Bukkit.getPlayerExact(args[0]);
        if (player == null) {
            throw new IllegalArgumentException("no player online named " + args[0]);
        }
        PlayerActionFactory factory = api.actions().registry().factories.get(args[1]);
        if (factory == null) {
            Bukkit.getServer().print("[BetonQuest] WARNING no action registered as " + args[1]);
            return;
        }
        try {
            factory.parsePlayer(new Instruction(String.join(" ", StandInServer.rest(args, 2)))).execute(new Profile(player));
        } catch (Exception e) {
            Bukkit.getServer().print("[BetonQuest] WARNING action " + args[1] + " failed: " + e);
        }
    }

    public record Api(Actions actions) {
    }

    public record Actions(ActionRegistry registry) {
    }

    public static final class ActionRegistry {

        private final Map<String, PlayerActionFactory> factories = new HashMap<>();

        public void register(String name, PlayerActionFactory factory) {
            factories.put(name, factory);
        }
    }

    /** An action's instruction: the text after the action's name. */
    public record Instruction(String text) {

        public Parser string() {
            return new Parser(text);
        }
    }

    public record Parser(String text) {

        public Argument get() {
            return new Argument(text);
        }
    }

    public record Argument(String text) {

        public String getValue(Profile profile) {
            return text;
        }
    }

    public record Profile(Player player) {

        public Player getPlayer() {
            return player;
        }
    }
}

/*
 * Handles every /vwaypoint subcommand and its tab completion. onCommand lowercases the first
 * argument and dispatches to one private method per subcommand; each replies through language keys
 * with name/value placeholder pairs and the dispatcher always returns true, so Bukkit never prints
 * a usage line. The admin permission gates create, delete, list, reload and acting on another
 * player; starting a waypoint for yourself needs admin or the waypoint's own permission, while
 * stop and cancel on yourself only need a player sender. create branches on WaypointType:
 * coordinate and WorldGuard waypoints are saved at once, while MythicMob waypoints start an
 * in-game selection handled by SelectionManager.
 */
package com.velleFen.vwaypoint.commands;

import com.velleFen.vwaypoint.VWaypoint;
import com.velleFen.vwaypoint.model.Waypoint;
import com.velleFen.vwaypoint.model.WaypointType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VWaypointCommand implements CommandExecutor, TabCompleter {

    /**
     * Permission node for all admin subcommands, also used in start to bypass a waypoint's own
     * permission.
     */
    private static final String ADMIN = "vwaypoint.admin";

    private final VWaypoint plugin;

    public VWaypointCommand(VWaypoint plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 0) {
            sender.sendMessage(plugin.getLangManager().component("cmd-help"));
            return true;
        }

        // Locale.ROOT keeps case folding the same on every server locale, so "CREATE" always maps
        // to "create".
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "create" -> create(sender, args);
            case "start" -> start(sender, args);
            case "stop" -> stop(sender, args);
            case "cancel" -> cancel(sender);
            case "delete" -> delete(sender, args);
            case "list" -> list(sender);
            case "reload" -> reload(sender);
            default -> sender.sendMessage(plugin.getLangManager().component("cmd-help"));
        }
        return true;
    }

    /**
     * Expects args[1] as the id and args[2] as the type; checks run in order admin, argument
     * count, id validity, duplicate id, then type, so only the first failure is reported.
     */
    private void create(CommandSender sender, String[] args) {
        if (!requireAdmin(sender)) return;
        if (args.length < 3) {
            sender.sendMessage(plugin.getLangManager().component("cmd-help"));
            return;
        }

        String id = args[1];
        if (!plugin.getWaypointManager().isValidId(id)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-invalid-id"));
            return;
        }
        if (plugin.getWaypointManager().exists(id)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-waypoint-exists"));
            return;
        }

        // An unrecognised type yields null and falls back to the help message.
        WaypointType type = WaypointType.from(args[2]);
        if (type == null) {
            sender.sendMessage(plugin.getLangManager().component("cmd-help"));
            return;
        }

        switch (type) {
            case COORDINATE -> createCoordinate(sender, args, id);
            case WORLDGUARD -> createWorldGuard(sender, args, id);
            case MYTHICMOB -> createMythicMob(sender, id);
        }
    }

    /**
     * Needs exactly seven arguments, e.g. "create spawn coordinate 10 64 -5 world" gives args
     * length 7 with x=10, y=64, z=-5.
     */
    private void createCoordinate(CommandSender sender, String[] args, String id) {
        if (args.length != 7) {
            sender.sendMessage(plugin.getLangManager().component("cmd-help"));
            return;
        }

        // All three values are parsed before the null check, so an error message is sent for each
        // bad number; with x and z invalid the sender gets two messages.
        Double x = parseDouble(sender, args[3]);
        Double y = parseDouble(sender, args[4]);
        Double z = parseDouble(sender, args[5]);
        if (x == null || y == null || z == null) return;

        World world = Bukkit.getWorld(args[6]);
        if (world == null) {
            sender.sendMessage(plugin.getLangManager().component("cmd-world-not-found", "world", args[6]));
            return;
        }

        plugin.getWaypointManager().createCoordinate(id, new Location(world, x, y, z));
        sender.sendMessage(plugin.getLangManager().component("cmd-create-coordinate-success", "id", id));
    }

    /**
     * Accepts four or five arguments: the region and an optional world name. Without a world, a
     * player's current world is used, while the console must name one.
     */
    private void createWorldGuard(CommandSender sender, String[] args, String id) {
        if (args.length < 4 || args.length > 5) {
            sender.sendMessage(plugin.getLangManager().component("cmd-help"));
            return;
        }
        if (!plugin.getWorldGuardHook().isEnabled()) {
            sender.sendMessage(plugin.getLangManager().component("cmd-worldguard-unavailable"));
            return;
        }

        String region = args[3];
        World world;
        if (args.length == 5) {
            world = Bukkit.getWorld(args[4]);
            if (world == null) {
                sender.sendMessage(plugin.getLangManager().component("cmd-world-not-found", "world", args[4]));
                return;
            }
        } else if (sender instanceof Player player) {
            world = player.getWorld();
        } else {
            sender.sendMessage(plugin.getLangManager().component("cmd-console-world-required"));
            return;
        }

        // The region is looked up in the resolved world only, so the same region name in another
        // world is not found.
        if (!plugin.getWorldGuardHook().regionExists(world, region)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-region-not-found", "region", region));
            return;
        }

        plugin.getWaypointManager().createWorldGuard(id, region, world);
        sender.sendMessage(plugin.getLangManager().component("cmd-create-worldguard-success", "id", id, "region", region));
    }

    /**
     * Any arguments after the type are ignored here; only a player can begin the selection, and
     * only when the MythicMobs hook reports it is enabled.
     */
    private void createMythicMob(CommandSender sender, String id) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-only-players"));
            return;
        }
        if (!plugin.getMythicMobsHook().isEnabled()) {
            sender.sendMessage(plugin.getLangManager().component("cmd-mythicmobs-unavailable"));
            return;
        }

        plugin.getSelectionManager().begin(player, id);
    }

    /**
     * Two arguments start a waypoint for the sender, three start it for a named online player. The
     * waypoint is looked up first, so an unknown id is reported as not found even to a sender who
     * lacks admin.
     */
    private void start(CommandSender sender, String[] args) {
        if (args.length < 2 || args.length > 3) {
            sender.sendMessage(plugin.getLangManager().component("cmd-help"));
            return;
        }

        Waypoint waypoint = plugin.getWaypointManager().get(args[1]);
        if (waypoint == null) {
            sender.sendMessage(plugin.getLangManager().component("cmd-waypoint-not-found", "id", args[1]));
            return;
        }

        // Starting for another player requires admin and does not check the waypoint's own
        // permission.
        if (args.length == 3) {
            if (!requireAdmin(sender)) return;
            // getPlayerExact matches the full name of an online player only, ignoring case, so
            // partial names are rejected.
            Player target = Bukkit.getPlayerExact(args[2]);
            if (target == null) {
                sender.sendMessage(plugin.getLangManager().component("cmd-player-not-found", "player", args[2]));
                return;
            }
            plugin.getActiveWaypointManager().start(target, waypoint);
            sender.sendMessage(plugin.getLangManager().component("cmd-start-success-other", "id", waypoint.id(), "player", target.getName()));
            return;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-only-players"));
            return;
        }
        // Admins bypass the per-waypoint permission; everyone else must pass
        // hasWaypointPermission.
        if (!sender.hasPermission(ADMIN) && !hasWaypointPermission(sender, waypoint)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-no-waypoint-permission"));
            return;
        }

        plugin.getActiveWaypointManager().start(player, waypoint);
        sender.sendMessage(plugin.getLangManager().component("cmd-start-success", "id", waypoint.id()));
    }

    /**
     * One argument stops the sender's own waypoint, two stop a named player's; stop returns false
     * when that player has nothing active.
     */
    private void stop(CommandSender sender, String[] args) {
        if (args.length > 2) {
            sender.sendMessage(plugin.getLangManager().component("cmd-help"));
            return;
        }

        if (args.length == 2) {
            if (!requireAdmin(sender)) return;
            Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                sender.sendMessage(plugin.getLangManager().component("cmd-player-not-found", "player", args[1]));
                return;
            }
            if (!plugin.getActiveWaypointManager().stop(target)) {
                sender.sendMessage(plugin.getLangManager().component("cmd-no-active-waypoint-other", "player", target.getName()));
                return;
            }
            sender.sendMessage(plugin.getLangManager().component("cmd-stop-success-other", "player", target.getName()));
            return;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-only-players"));
            return;
        }

        if (!plugin.getActiveWaypointManager().stop(player)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-no-active-waypoint"));
            return;
        }
        sender.sendMessage(plugin.getLangManager().component("cmd-stop-success"));
    }

    /**
     * Any arguments after "cancel" are ignored; cancel returns false when the player has no
     * selection in progress.
     */
    private void cancel(CommandSender sender) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-only-players"));
            return;
        }

        if (!plugin.getSelectionManager().cancel(player)) {
            sender.sendMessage(plugin.getLangManager().component("cmd-no-selection"));
            return;
        }
        sender.sendMessage(plugin.getLangManager().component("cmd-selection-cancelled"));
    }

    private void delete(CommandSender sender, String[] args) {
        if (!requireAdmin(sender)) return;
        if (args.length != 2) {
            sender.sendMessage(plugin.getLangManager().component("cmd-help"));
            return;
        }
        // delete returns false for an unknown id, which is reported with the same message start
        // uses.
        if (!plugin.getWaypointManager().delete(args[1])) {
            sender.sendMessage(plugin.getLangManager().component("cmd-waypoint-not-found", "id", args[1]));
            return;
        }
        sender.sendMessage(plugin.getLangManager().component("cmd-delete-success", "id", args[1]));
    }

    private void list(CommandSender sender) {
        if (!requireAdmin(sender)) return;
        // Ids are printed in the order ids() returns them, one legacy-coloured line each.
        List<String> ids = plugin.getWaypointManager().ids();
        if (ids.isEmpty()) {
            sender.sendMessage(plugin.getLangManager().component("cmd-list-empty"));
            return;
        }

        sender.sendMessage(plugin.getLangManager().component("cmd-list-header"));
        for (String id : ids) {
            sender.sendMessage("§7- §f" + id);
        }
    }

    private void reload(CommandSender sender) {
        if (!requireAdmin(sender)) return;
        // The success message is looked up after the reload, so it uses the newly configured
        // language.
        plugin.reloadPlugin();
        sender.sendMessage(plugin.getLangManager().component("cmd-reload-success"));
    }

    /**
     * Sends the no-permission message itself, so callers only need to return when this yields
     * false.
     */
    private boolean requireAdmin(CommandSender sender) {
        if (sender.hasPermission(ADMIN)) return true;
        sender.sendMessage(plugin.getLangManager().component("cmd-no-permission"));
        return false;
    }

    /**
     * Returns a boxed Double so null can signal failure: "-12.5" gives -12.5, while "abc" sends
     * cmd-invalid-number with the bad value and returns null.
     */
    private Double parseDouble(CommandSender sender, String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ignored) {
            sender.sendMessage(plugin.getLangManager().component("cmd-invalid-number", "value", value));
            return null;
        }
    }

    /**
     * A null or blank permission leaves the waypoint open to every player.
     */
    private boolean hasWaypointPermission(CommandSender sender, Waypoint waypoint) {
        String permission = waypoint.permission();
        return permission == null || permission.isBlank() || sender.hasPermission(permission);
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // args.length counts the word being typed, so length 1 means the subcommand itself is
        // being completed; admin-only subcommands appear only for admins.
        if (args.length == 1) {
            List<String> options = new ArrayList<>(Arrays.asList("start", "stop", "cancel"));
            if (sender.hasPermission(ADMIN)) {
                options.addAll(Arrays.asList("create", "delete", "list", "reload"));
            }
            return filter(options, args[0]);
        }

        if (args.length == 2) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            return switch (sub) {
                // Placeholders such as "<id>" pass filter only while the typed prefix is empty or
                // starts with "<", and after sorting they come before names that begin with a
                // letter, because '<' sorts below letters.
                case "start", "delete" -> filter(withPlaceholder(plugin.getWaypointManager().ids(), "<id>"), args[1]);
                case "create" -> filter(List.of("<id>"), args[1]);
                case "stop" -> sender.hasPermission(ADMIN) ? filter(withPlaceholder(onlinePlayerNames(), "<jogador>"), args[1]) : List.of();
                case "cancel", "list", "reload" -> List.of();
                default -> List.of();
            };
        }

        // Three or more arguments: only create and start (the target player slot) have further
        // completions.
        if (args[0].equalsIgnoreCase("create")) {
            return completeCreate(args);
        }
        if (args[0].equalsIgnoreCase("start")) {
            if (args.length == 3 && sender.hasPermission(ADMIN)) {
                return filter(withPlaceholder(onlinePlayerNames(), "<jogador>"), args[2]);
            }
            return List.of();
        }
        return List.of();
    }

    /**
     * At length 3 the type is offered; after that the type typed in args[2] picks the completer,
     * matched without regard to case.
     */
    private List<String> completeCreate(String[] args) {
        if (args.length == 3) {
            return filter(Arrays.asList("coordinate", "mythicmob", "worldguard"), args[2]);
        }
        if (args.length < 4) return List.of();

        String type = args[2].toLowerCase(Locale.ROOT);
        return switch (type) {
            case "coordinate" -> completeCoordinateCreate(args);
            case "worldguard" -> completeWorldGuardCreate(args);
            case "mythicmob" -> List.of();
            default -> List.of();
        };
    }

    /**
     * Positions 4–6 show axis hints and 7 lists loaded world names, matching the seven-argument
     * form createCoordinate expects.
     */
    private List<String> completeCoordinateCreate(String[] args) {
        return switch (args.length) {
            case 4 -> filter(List.of("<x>"), args[3]);
            case 5 -> filter(List.of("<y>"), args[4]);
            case 6 -> filter(List.of("<z>"), args[5]);
            case 7 -> filter(withPlaceholder(worldNames(), "<mundo>"), args[6]);
            default -> List.of();
        };
    }

    private List<String> completeWorldGuardCreate(String[] args) {
        return switch (args.length) {
            case 4 -> filter(List.of("<regiao>"), args[3]);
            case 5 -> filter(withPlaceholder(worldNames(), "<mundo>"), args[4]);
            default -> List.of();
        };
    }

    /**
     * Matches case-insensitively by prefix and sorts the survivors; e.g. options [start, stop,
     * cancel] with prefix "ST" give [start, stop].
     */
    private List<String> filter(List<String> options, String prefix) {
        String normalized = prefix.toLowerCase(Locale.ROOT);
        return options.stream()
                .filter(option -> option.toLowerCase(Locale.ROOT).startsWith(normalized))
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
    }

    /**
     * Returns a new mutable list with the placeholder first, leaving the given list unchanged.
     */
    private List<String> withPlaceholder(List<String> values, String placeholder) {
        List<String> options = new ArrayList<>();
        options.add(placeholder);
        options.addAll(values);
        return options;
    }

    /**
     * World names are read through WorldInfo, the interface World extends, for every loaded world.
     */
    private List<String> worldNames() {
        return Bukkit.getWorlds().stream()
                .map(WorldInfo::getName)
                .toList();
    }

    private List<String> onlinePlayerNames() {
        return Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .toList();
    }
}

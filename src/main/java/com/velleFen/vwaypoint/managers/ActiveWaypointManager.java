/*
 * Tracks the one waypoint each player is following and drives guidance from a repeating scheduler
 * task. The map holds only the waypoint id per player UUID, so each tick looks up the player and
 * waypoint again and resolves the current target according to the waypoint type. A tick either
 * ends tracking with a message (target not found, unavailable, arrived) or renders an action bar
 * with a direction arrow and distance. Nothing is shown until startTask runs; start and stop only
 * edit the map. Tracking also ends silently when the player goes offline or the waypoint no longer
 * exists.
 */
package com.velleFen.vwaypoint.managers;

import com.velleFen.vwaypoint.VWaypoint;
import com.velleFen.vwaypoint.model.Waypoint;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public final class ActiveWaypointManager {

    private final VWaypoint plugin;
    /**
     * Stores ids rather than Waypoint objects, so edits and deletions in the waypoint manager take
     * effect on the next tick; the concurrent map allows removal through the iterator in tick.
     */
    private final Map<UUID, String> activeWaypoints = new ConcurrentHashMap<>();
    /**
     * Null whenever no timer is scheduled.
     */
    private BukkitTask task;

    public ActiveWaypointManager(VWaypoint plugin) {
        this.plugin = plugin;
    }

    public void startTask() {
        // Cancelling first means repeated calls never leave two timers running.
        stopTask();
        // Config default is 5 ticks, raised to at least 1; the same value is used as the initial
        // delay.
        long interval = Math.max(1L, plugin.getConfig().getLong("actionbar.update-interval-ticks", 5L));
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, interval, interval);
    }

    public void stopTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void clear() {
        activeWaypoints.clear();
    }

    public void start(Player player, Waypoint waypoint) {
        // Replaces any waypoint the player was already following.
        activeWaypoints.put(player.getUniqueId(), waypoint.id());
    }

    public void startFromSystem(Player player, String waypointId) {
        Waypoint waypoint = plugin.getWaypointManager().get(waypointId);
        if (waypoint == null) {
            // An unknown id sends the not-found message with the id filled in and leaves the
            // player's current tracking untouched.
            player.sendMessage(plugin.getLangManager().component("cmd-waypoint-not-found", "id", waypointId));
            return;
        }
        start(player, waypoint);
    }

    public boolean stop(Player player) {
        // True only if the player had an active waypoint.
        return activeWaypoints.remove(player.getUniqueId()) != null;
    }

    public boolean hasActive(Player player) {
        return activeWaypoints.containsKey(player.getUniqueId());
    }

    private void tick() {
        plugin.getProtocolLibHook().cleanupExpired();
        Iterator<Map.Entry<UUID, String>> iterator = activeWaypoints.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, String> entry = iterator.next();
            Player player = Bukkit.getPlayer(entry.getKey());
            // Offline players are dropped without a message.
            if (player == null || !player.isOnline()) {
                iterator.remove();
                continue;
            }

            Waypoint waypoint = plugin.getWaypointManager().get(entry.getValue());
            if (waypoint == null) {
                iterator.remove();
                continue;
            }

            TickResult result = resolve(player, waypoint);
            // Every terminal status sends its message once and removes the entry, so the message
            // does not repeat on later ticks.
            if (result.status == TickStatus.TARGET_NOT_FOUND) {
                player.sendMessage(plugin.getLangManager().component("waypoint-target-not-found"));
                iterator.remove();
                continue;
            }
            if (result.status == TickStatus.UNAVAILABLE) {
                player.sendMessage(plugin.getLangManager().component("waypoint-unavailable"));
                iterator.remove();
                continue;
            }
            if (result.status == TickStatus.ARRIVED) {
                sendArrivalMessage(player, waypoint);
                iterator.remove();
                continue;
            }
            // Paused players keep tracking and are still checked for arrival, but get no action
            // bar this tick.
            if (plugin.getProtocolLibHook().isPaused(player)) {
                continue;
            }

            sendActionBar(player, waypoint, result.target);
        }
    }

    private TickResult resolve(Player player, Waypoint waypoint) {
        // A switch expression over the enum must cover every constant, so a new waypoint type will
        // not compile until it gets a case here.
        return switch (waypoint.type()) {
            case COORDINATE -> resolveCoordinate(player, waypoint);
            case MYTHICMOB -> resolveMythicMob(player, waypoint);
            case WORLDGUARD -> resolveWorldGuard(player, waypoint);
        };
    }

    private TickResult resolveCoordinate(Player player, Waypoint waypoint) {
        World world = Bukkit.getWorld(waypoint.worldName());
        // An unloaded or unknown world ends tracking as unavailable.
        if (world == null) return TickResult.unavailable();
        Location target = new Location(world, waypoint.x(), waypoint.y(), waypoint.z());
        // Distance is measured only within the same world; a player in another world stays active
        // and sees the placeholder distance.
        if (player.getWorld().equals(world)) {
            double radius = plugin.getConfig().getDouble("completion.coordinate-radius", 3.0);
            // Uses 3D distance: with the default radius 3.0, a player 2.5 blocks away has arrived.
            if (player.getLocation().distance(target) <= radius) {
                return TickResult.arrived(target);
            }
        }
        return TickResult.active(target);
    }

    private TickResult resolveMythicMob(Player player, Waypoint waypoint) {
        Entity target = plugin.getMythicMobsHook().findTarget(waypoint);
        if (target == null) return TickResult.targetNotFound();
        // Aims at the entity's mid-height rather than its feet.
        Location targetLocation = target.getLocation().add(0, target.getHeight() * 0.5, 0);
        if (player.getWorld().equals(target.getWorld())) {
            double radius = plugin.getConfig().getDouble("completion.mythicmob-radius", 4.0);
            if (player.getLocation().distance(targetLocation) <= radius) {
                return TickResult.arrived(targetLocation);
            }
        }
        return TickResult.active(targetLocation);
    }

    private TickResult resolveWorldGuard(Player player, Waypoint waypoint) {
        if (!plugin.getWorldGuardHook().isEnabled()) return TickResult.unavailable();
        if (plugin.getWorldGuardHook().isInside(player, waypoint)) {
            // This target is never displayed, because arrival ends tracking.
            return TickResult.arrived(player.getLocation());
        }
        Location target = plugin.getWorldGuardHook().closestPoint(player, waypoint);
        // closestPoint returns null when the player is in another world or the region is missing,
        // so unlike coordinate waypoints, changing worlds ends tracking.
        return target == null ? TickResult.unavailable() : TickResult.active(target);
    }

    private void sendActionBar(Player player, Waypoint waypoint, Location target) {
        // These defaults stay when the target is null or in another world.
        String distance = plugin.getConfig().getString("actionbar.different-world-distance", "?");
        String arrow = plugin.getConfig().getString("actionbar.arrows.unknown", "•");
        String waypointColor = waypointColor(waypoint);

        if (target != null && player.getWorld().equals(target.getWorld())) {
            // Rounded to whole blocks, e.g. 12.6 shows as 13.
            distance = String.valueOf(Math.round(player.getLocation().distance(target)));
            arrow = arrow(player, target);
        }

        String format = plugin.getConfig().getString("actionbar.format", "%arrow% &f%name% &8| %distance%m");
        // Colour codes are inserted as text and only resolved by the parser afterwards; the colour
        // is prefixed to the arrow and distance, while the display name goes in as is.
        String message = format
                .replace("%color%", waypointColor)
                .replace("%arrow%", waypointColor + arrow)
                .replace("%name%", waypoint.displayName())
                .replace("%distance%", waypointColor + distance);
        plugin.getProtocolLibHook().sendActionBar(player, plugin.getVisualTextParser().parse(message));
    }

    private String waypointColor(Waypoint waypoint) {
        String color = waypoint.color();
        // Falls back to &a when the waypoint has no colour set.
        return color == null || color.isBlank() ? "&a" : color;
    }

    private void sendArrivalMessage(Player player, Waypoint waypoint) {
        String custom = waypoint.arrivalMessage();
        // A waypoint's own arrival text goes through the visual parser; otherwise the shared lang
        // message is used.
        if (custom == null || custom.isBlank()) {
            player.sendMessage(plugin.getLangManager().component("waypoint-arrived"));
            return;
        }
        player.sendMessage(plugin.getVisualTextParser().parse(custom));
    }

    private String arrow(Player player, Location target) {
        double dx = target.getX() - player.getLocation().getX();
        double dz = target.getZ() - player.getLocation().getZ();

        // A target almost straight above or below has no horizontal direction, so the forward
        // arrow is shown.
        if (Math.abs(dx) < 0.001 && Math.abs(dz) < 0.001) {
            return plugin.getConfig().getString("actionbar.arrows.forward", "⬆");
        }

        // Gives the yaw that would face the target, matching Minecraft's convention where 0 faces
        // +Z and -90 faces +X. A target due +X gives atan2(-1, 0) = -90, so a player at yaw -90
        // gets delta 0 and the forward arrow.
        double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
        // A positive delta means the target is clockwise from where the player faces, i.e. to the
        // right.
        double delta = normalizeAngle(targetYaw - player.getLocation().getYaw());

        // Eight 45-degree sectors, each centred on one of the eight directions.
        if (delta >= -22.5 && delta < 22.5) {
            return arrowConfig("forward", "⬆");
        }
        if (delta >= 22.5 && delta < 67.5) {
            return arrowConfig("forward-right", "⬈");
        }
        if (delta >= 67.5 && delta < 112.5) {
            return arrowConfig("right", "➡");
        }
        if (delta >= 112.5 && delta < 157.5) {
            return arrowConfig("back-right", "⬊");
        }
        // The back sector wraps across ±180, so it needs an OR.
        if (delta >= 157.5 || delta < -157.5) {
            return arrowConfig("back", "⬇");
        }
        if (delta >= -157.5 && delta < -112.5) {
            return arrowConfig("back-left", "⬋");
        }
        if (delta >= -112.5 && delta < -67.5) {
            return arrowConfig("left", "⬅");
        }
        // The only range left is -67.5 up to -22.5.
        return arrowConfig("forward-left", "⬉");
    }

    private String arrowConfig(String key, String fallback) {
        return plugin.getConfig().getString("actionbar.arrows." + key, fallback);
    }

    private double normalizeAngle(double angle) {
        while (angle <= -180) angle += 360;
        while (angle > 180) angle -= 360;
        return angle;
    }

    private enum TickStatus {
        ACTIVE,
        ARRIVED,
        TARGET_NOT_FOUND,
        UNAVAILABLE
    }

    /**
     * target is null for the not-found and unavailable results.
     */
    private record TickResult(TickStatus status, Location target) {
        static TickResult active(Location target) {
            return new TickResult(TickStatus.ACTIVE, target);
        }

        static TickResult arrived(Location target) {
            return new TickResult(TickStatus.ARRIVED, target);
        }

        static TickResult targetNotFound() {
            return new TickResult(TickStatus.TARGET_NOT_FOUND, null);
        }

        static TickResult unavailable() {
            return new TickResult(TickStatus.UNAVAILABLE, null);
        }
    }
}

/*
 * Tracks players who are choosing a MythicMobs entity to become a new waypoint, mapping each
 * player's UUID to the waypoint id they asked for. begin records the request, handleSelection
 * consumes it when the player clicks an entity, and cancel or the repeating tick drops it. While a
 * request is open, the timer started by startTask re-sends the action-bar hint every interval and
 * discards entries for players who are offline.
 */
package com.velleFen.vwaypoint.managers;

import com.velleFen.vwaypoint.VWaypoint;
import com.velleFen.vwaypoint.model.Waypoint;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public final class SelectionManager {

    private final VWaypoint plugin;
    /**
     * A concurrent map lets tick remove entries while it iterates the key set, without a
     * ConcurrentModificationException.
     */
    private final Map<UUID, String> pending = new ConcurrentHashMap<>();
    private BukkitTask task;

    public SelectionManager(final VWaypoint plugin) {
        this.plugin = plugin;
    }

    public void startTask() {
        // Cancelling any running timer first keeps repeated calls from leaving two timers running.
        stopTask();
        // Values below one are raised to one tick, so 0 or -3 in the config give a 1-tick timer,
        // and a missing key gives 5. The first run waits the same interval.
        final long interval = Math.max(1L, plugin.getConfig().getLong("selection.update-interval-ticks", 5L));
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, interval, interval);
    }

    public void stopTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void clear() {
        pending.clear();
    }

    public void begin(final Player player, final String waypointId) {
        // put replaces any earlier pending id for the same player, so only the latest begin
        // counts.
        pending.put(player.getUniqueId(), waypointId);
        player.sendMessage(plugin.getLangManager().component("cmd-create-mythicmob-start"));
        sendSelectionActionBar(player);
    }

    public boolean cancel(final Player player) {
        return pending.remove(player.getUniqueId()) != null;
    }

    public boolean hasPending(final Player player) {
        return pending.containsKey(player.getUniqueId());
    }

    /**
     * Returns false only when the player has no pending request. Every other path returns true, so
     * true means the click was treated as a selection attempt.
     */
    public boolean handleSelection(final Player player, final Entity entity) {
        final String waypointId = pending.get(player.getUniqueId());
        if (waypointId == null) {
            return false;
        }
        // If another waypoint took this id after begin, the request ends here rather than
        // overwriting the existing waypoint.
        if (plugin.getWaypointManager().exists(waypointId)) {
            pending.remove(player.getUniqueId());
            player.sendMessage(plugin.getLangManager().component("cmd-waypoint-exists"));
            return true;
        }
        final String mythicId = plugin.getMythicMobsHook().getMythicId(entity);
        // A click on a non-MythicMobs entity keeps the request open, so the player can try again.
        if (mythicId == null) {
            player.sendMessage(plugin.getLangManager().component("cmd-selected-not-mythicmob"));
            sendSelectionActionBar(player);
            return true;
        }

        // The random marker is stored in the new waypoint, which markTarget then receives together
        // with the entity.
        final String marker = UUID.randomUUID().toString();
        final Waypoint waypoint = plugin.getWaypointManager().createMythicMob(waypointId, entity, mythicId, marker);
        plugin.getMythicMobsHook().markTarget(entity, waypoint);
        // The request is removed only after the waypoint is created and marked, so an exception in
        // those calls leaves it pending.
        pending.remove(player.getUniqueId());
        player.sendMessage(plugin.getLangManager().component(
                "cmd-create-mythicmob-success",
                "id", waypoint.id(),
                "mob", mythicId
        ));
        return true;
    }

    private void tick() {
        for (final UUID uuid : pending.keySet()) {
            final Player player = Bukkit.getPlayer(uuid);
            if (player == null || !player.isOnline()) {
                pending.remove(uuid);
                continue;
            }
            sendSelectionActionBar(player);
        }
    }

    private void sendSelectionActionBar(final Player player) {
        final String message = plugin.getConfig().getString(
                "selection.actionbar",
                "&eclique com o botao direito no mythicmob para selecionar."
        );
        plugin.getProtocolLibHook().sendActionBar(player, plugin.getVisualTextParser().parse(message));
    }
}

/*
 * Routes player right-clicks on entities to the selection manager, and on quit clears the player's
 * pending selection and active waypoint.
 */
package com.velleFen.vwaypoint.listeners;

import com.velleFen.vwaypoint.VWaypoint;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class SelectionListener implements Listener {

    private final VWaypoint plugin;

    public SelectionListener(VWaypoint plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled skips clicks that another listener already cancelled; the event is cancelled
     * only when the selection manager reports that it consumed the click.
     */
    @EventHandler(ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (plugin.getSelectionManager().handleSelection(event.getPlayer(), event.getRightClicked())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Both cleanups run on every quit, whether or not the player had a selection or waypoint.
        plugin.getSelectionManager().cancel(event.getPlayer());
        plugin.getActiveWaypointManager().stop(event.getPlayer());
    }
}

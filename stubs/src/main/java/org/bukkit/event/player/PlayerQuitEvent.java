// Stand-in of Paper's PlayerQuitEvent: a player leaves the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public record PlayerQuitEvent(Player getPlayer) {
}

// Stand-in of Paper's org.bukkit.entity.Entity: a plain entity with a place, a height and its
// persistent data, which it keeps while it lives.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {

    private final UUID uuid;
    private final double height;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private Location location;
    private boolean dead;

    public Entity(UUID uuid, Location location, double height) {
        this.uuid = uuid;
        this.location = location;
        this.height = height;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    /** A copy, so callers may move it freely. */
    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public double getHeight() {
        return height;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public void remove() {
        dead = true;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead;
    }
}

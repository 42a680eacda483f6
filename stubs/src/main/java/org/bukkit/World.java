// Stand-in of Paper's org.bukkit.World: a named world with a spawn point and its entities.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.generator.WorldInfo;

public final class World implements WorldInfo {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public List<Entity> getEntities() {
        return Bukkit.getServer().entitiesIn(this);
    }
}

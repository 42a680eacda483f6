// Stand-in of MythicMobs' ActiveMob: a spawned entity and its Mythic type.
package io.lumine.mythic.core.mobs;

import io.lumine.mythic.api.mobs.MythicMob;

import org.bukkit.entity.Entity;

public final class ActiveMob {

    private final Entity entity;
    private final MythicMob type;

    public ActiveMob(Entity entity, MythicMob type) {
        this.entity = entity;
        this.type = type;
    }

    public Entity getEntity() {
        return entity;
    }

    public MythicMob getType() {
        return type;
    }
}

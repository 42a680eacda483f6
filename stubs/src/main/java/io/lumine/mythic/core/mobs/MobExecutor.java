// Stand-in of MythicMobs' mob manager: the active Mythic mobs by entity UUID.
package io.lumine.mythic.core.mobs;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class MobExecutor {

    private final Map<UUID, ActiveMob> mobs = new HashMap<>();

    public void register(ActiveMob mob) {
        mobs.put(mob.getEntity().getUniqueId(), mob);
    }

    public Optional<ActiveMob> getActiveMob(UUID uuid) {
        return Optional.ofNullable(mobs.get(uuid));
    }
}

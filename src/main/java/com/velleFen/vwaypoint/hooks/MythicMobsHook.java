/*
 * Links waypoints to MythicMobs entities through reflection and entity persistent data. load
 * resolves MythicMobs' mob manager and the methods that read a mob's internal type name, caching
 * them in fields that getMythicId then uses. markTarget tags an entity with a waypoint id and
 * marker. findTarget locates a live entity carrying those tags, first through a per-waypoint UUID
 * cache or the waypoint's stored UUID, then by scanning the waypoint's world. getMythicId and
 * findTarget return null while the integration is disabled.
 */
package com.velleFen.vwaypoint.hooks;

import com.velleFen.vwaypoint.VWaypoint;
import com.velleFen.vwaypoint.model.Waypoint;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class MythicMobsHook {

    private final VWaypoint plugin;
    /**
     * Both tags live in the entity's persistent data container, under keys namespaced to this
     * plugin.
     */
    private final NamespacedKey waypointIdKey;
    private final NamespacedKey markerKey;
    /**
     * Maps a waypoint id to the UUID of the entity it last matched. An entry is rechecked on every
     * use and dropped when it no longer matches.
     */
    private final Map<String, UUID> entityCache = new HashMap<>();

    private boolean enabled;
    private Object mobManagerInstance;
    /**
     * getActiveMobMethod must resolve for load to succeed, but the other two may be null.
     * getMythicId then looks them up on the runtime class on each call.
     */
    private Method getActiveMobMethod;
    private Method getTypeMethod;
    private Method getInternalNameMethod;

    public MythicMobsHook(VWaypoint plugin) {
        this.plugin = plugin;
        this.waypointIdKey = new NamespacedKey(plugin, "waypoint_id");
        this.markerKey = new NamespacedKey(plugin, "waypoint_marker");
        load();
    }

    public void load() {
        // Cleared first, so a reload while MythicMobs is off leaves the hook disabled even if
        // fields from an earlier load remain.
        enabled = false;
        if (!Bukkit.getPluginManager().isPluginEnabled("MythicMobs")) {
            return;
        }

        try {
            Class<?> mythicClass = Class.forName("io.lumine.mythic.bukkit.MythicBukkit");
            Method instMethod = mythicClass.getMethod("inst");
            Object mythicInst = instMethod.invoke(null);
            Method getMobManagerMethod = mythicClass.getMethod("getMobManager");
            mobManagerInstance = getMobManagerMethod.invoke(mythicInst);

            getActiveMobMethod = mobManagerInstance.getClass().getMethod("getActiveMob", UUID.class);
            getTypeMethod = resolveMethod("io.lumine.mythic.core.mobs.ActiveMob", "getType");
            getInternalNameMethod = resolveMethodFromInterface(
                    "io.lumine.mythic.api.mobs.MythicMob",
                    "io.lumine.mythic.api.mobs.MythicMobType",
                    "getInternalName"
            );
            enabled = true;
            plugin.getLogger().info("MythicMobs integrado.");
        } catch (ReflectiveOperationException | LinkageError e) {
            plugin.getLogger().warning("falha ao integrar MythicMobs: " + e.getMessage());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Example: entity UUID to Optional of an ActiveMob, then getType to the mob type, then
     * getInternalName to its name string.
     */
    public String getMythicId(Entity entity) {
        if (!enabled || entity == null) {
            return null;
        }

        try {
            Object result = getActiveMobMethod.invoke(mobManagerInstance, entity.getUniqueId());
            // Anything other than a non-empty Optional means the entity is not a MythicMobs mob.
            if (!(result instanceof Optional<?> optional) || optional.isEmpty()) {
                return null;
            }
            Object activeMob = optional.get();
            Object mobType = getTypeMethod == null
                    ? activeMob.getClass().getMethod("getType").invoke(activeMob)
                    : getTypeMethod.invoke(activeMob);
            if (getInternalNameMethod != null) {
                return (String) getInternalNameMethod.invoke(mobType);
            }
            return (String) mobType.getClass().getMethod("getInternalName").invoke(mobType);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    public boolean isMythicMob(Entity entity) {
        return getMythicId(entity) != null;
    }

    /**
     * Writes both tags without checking enabled. A waypoint without a marker is skipped because
     * matches would never accept it.
     */
    public void markTarget(Entity entity, Waypoint waypoint) {
        if (entity == null || waypoint == null || waypoint.marker() == null) {
            return;
        }
        PersistentDataContainer container = entity.getPersistentDataContainer();
        container.set(waypointIdKey, PersistentDataType.STRING, waypoint.id());
        container.set(markerKey, PersistentDataType.STRING, waypoint.marker());
    }

    public Entity findTarget(Waypoint waypoint) {
        if (waypoint == null || !enabled) {
            return null;
        }

        // The cached UUID takes priority over the stored one. If the cached entity no longer
        // matches, its entry is removed and the code goes straight to a world scan without trying
        // the stored UUID.
        UUID candidateUuid = entityCache.getOrDefault(waypoint.id(), waypoint.entityUuid());
        if (candidateUuid != null) {
            Entity entity = Bukkit.getEntity(candidateUuid);
            if (matches(entity, waypoint)) {
                return entity;
            }
            entityCache.remove(waypoint.id());
        }

        World world = Bukkit.getWorld(waypoint.worldName());
        if (world == null) {
            return null;
        }

        // Scans every entity in the world and caches the first match, so a repeat lookup can skip
        // the scan.
        for (Entity entity : world.getEntities()) {
            if (matches(entity, waypoint)) {
                entityCache.put(waypoint.id(), entity.getUniqueId());
                return entity;
            }
        }
        return null;
    }

    private boolean matches(Entity entity, Waypoint waypoint) {
        if (entity == null || entity.isDead() || !entity.isValid()) {
            return false;
        }
        PersistentDataContainer container = entity.getPersistentDataContainer();
        String id = container.get(waypointIdKey, PersistentDataType.STRING);
        String marker = container.get(markerKey, PersistentDataType.STRING);
        // The id tag must equal the waypoint id, and the marker must be non-null and equal; an
        // untagged entity reads null and fails here.
        if (!waypoint.id().equals(id) || waypoint.marker() == null || !waypoint.marker().equals(marker)) {
            return false;
        }
        String mythicId = getMythicId(entity);
        // A null mythicId on the waypoint accepts any MythicMobs type. Otherwise the names are
        // compared ignoring case, so "Boss" matches "boss".
        return mythicId != null && (waypoint.mythicId() == null || waypoint.mythicId().equalsIgnoreCase(mythicId));
    }

    /**
     * Returns null for a missing class or method; a LinkageError still propagates to load's catch.
     */
    private Method resolveMethod(String className, String methodName, Class<?>... params) {
        try {
            return Class.forName(className).getMethod(methodName, params);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Tries the primary type name first, then the secondary one.
     */
    private Method resolveMethodFromInterface(String primary, String secondary, String methodName) {
        Method method = resolveMethod(primary, methodName);
        return method != null ? method : resolveMethod(secondary, methodName);
    }
}

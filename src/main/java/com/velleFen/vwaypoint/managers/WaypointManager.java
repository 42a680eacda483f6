/*
 * Keeps the plugin's waypoints in an in-memory map and mirrors them into waypoints.yml. load reads
 * every section under "waypoints" into Waypoint objects. Each create method builds one, writes its
 * keys into the same YamlConfiguration and saves, and delete removes both the map entry and the
 * yaml section. Lookups ignore case: the map key is the lower-cased id, while the Waypoint and its
 * yaml path keep the id as given. load must run before any create or delete, since those use the
 * yaml field that it sets.
 */
package com.velleFen.vwaypoint.managers;

import com.velleFen.vwaypoint.VWaypoint;
import com.velleFen.vwaypoint.model.Waypoint;
import com.velleFen.vwaypoint.model.WaypointType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;

public final class WaypointManager {

    /**
     * Letters, digits, underscore and hyphen, at least one character: "north-gate_2" passes, while
     * "north gate" and "" fail.
     */
    private static final Pattern VALID_ID = Pattern.compile("[A-Za-z0-9_-]+");

    private final VWaypoint plugin;
    private final File file;
    /**
     * Keyed by the lower-cased id, in the order entries were read or added; values keep the id's
     * original case.
     */
    private final Map<String, Waypoint> waypoints = new LinkedHashMap<>();
    /**
     * Null until load runs.
     */
    private YamlConfiguration yaml;
    /** The newest snapshot of the yaml, read by whichever background write runs. */
    private volatile String latestContent;

    public WaypointManager(final VWaypoint plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "waypoints.yml");
    }

    public void load() {
        // On first run the bundled default file is copied into the data folder before reading.
        if (!file.exists()) {
            plugin.saveResource("waypoints.yml", false);
        }

        yaml = YamlConfiguration.loadConfiguration(file);
        // The map is cleared after the file is read, so a reload replaces every entry instead of
        // merging.
        waypoints.clear();
        final ConfigurationSection section = yaml.getConfigurationSection("waypoints");
        // A file without the root section gets an empty one written back, and the map stays empty.
        if (section == null) {
            yaml.createSection("waypoints");
            save();
            return;
        }

        for (final String id : section.getKeys(false)) {
            final ConfigurationSection current = section.getConfigurationSection(id);
            // Scalar values sitting directly under "waypoints" are skipped.
            if (current == null) {
                continue;
            }
            final Waypoint waypoint = readWaypoint(id, current);
            // Entries with an unknown type come back null and are left out. Two ids that differ
            // only in case share one key, so the later one replaces the earlier.
            if (waypoint != null) {
                waypoints.put(normalize(id), waypoint);
            }
        }
    }

    public void reload() {
        load();
    }

    /**
     * Null-safe. The create methods do not apply this check and accept any id.
     */
    public boolean isValidId(final String id) {
        return id != null && VALID_ID.matcher(id).matches();
    }

    public boolean exists(final String id) {
        // Ignores case: after creating "Spawn", exists("SPAWN") is true.
        return waypoints.containsKey(normalize(id));
    }

    public Waypoint get(final String id) {
        return waypoints.get(normalize(id));
    }

    /**
     * Returns a new list of the ids in their stored case, sorted ignoring case: "beta" and "Alpha"
     * come back as "Alpha", "beta".
     */
    public List<String> ids() {
        final List<String> ids = new ArrayList<>();
        for (final Waypoint waypoint : waypoints.values()) {
            ids.add(waypoint.id());
        }
        ids.sort(String.CASE_INSENSITIVE_ORDER);
        return ids;
    }

    /**
     * Only COORDINATE waypoints store x, y and z. The region and MythicMobs fields are null.
     */
    public Waypoint createCoordinate(final String id, final Location location) {
        final Waypoint waypoint = new Waypoint(
                id,
                defaultDisplayName(id),
                "",
                "",
                defaultPermission(id),
                WaypointType.COORDINATE,
                location.getWorld().getName(),
                location.getX(),
                location.getY(),
                location.getZ(),
                null,
                null,
                null,
                null
        );
        writeWaypoint(waypoint);
        return waypoint;
    }

    /**
     * Stores only the region id and the world name; the coordinates are zero.
     */
    public Waypoint createWorldGuard(final String id, final String regionId, final World world) {
        final Waypoint waypoint = new Waypoint(
                id,
                defaultDisplayName(id),
                "",
                "",
                defaultPermission(id),
                WaypointType.WORLDGUARD,
                world.getName(),
                0,
                0,
                0,
                regionId,
                null,
                null,
                null
        );
        writeWaypoint(waypoint);
        return waypoint;
    }

    /**
     * Keeps the entity's UUID, its MythicMobs id and the marker; the coordinates are zero.
     */
    public Waypoint createMythicMob(final String id, final Entity entity, final String mythicId, final String marker) {
        final Waypoint waypoint = new Waypoint(
                id,
                defaultDisplayName(id),
                "",
                "",
                defaultPermission(id),
                WaypointType.MYTHICMOB,
                entity.getWorld().getName(),
                0,
                0,
                0,
                null,
                entity.getUniqueId(),
                mythicId,
                marker
        );
        writeWaypoint(waypoint);
        return waypoint;
    }

    public boolean delete(final String id) {
        // The map lookup ignores case, but the yaml path uses the stored id. So delete("spawn")
        // removes "waypoints.Spawn" for a waypoint created as "Spawn".
        final Waypoint removed = waypoints.remove(normalize(id));
        if (removed == null) {
            return false;
        }
        // Setting a path to null removes that section from the Bukkit configuration.
        yaml.set("waypoints." + removed.id(), null);
        save();
        return true;
    }

    /**
     * Missing keys fall back to defaults. The display name and permission are derived from the id,
     * the message and colour are empty, the world is "", region, mythic id and marker are null,
     * and each coordinate is 0.0.
     */
    private Waypoint readWaypoint(final String id, final ConfigurationSection section) {
        // An unknown or absent type rejects the whole entry.
        final WaypointType type = WaypointType.from(section.getString("type"));
        if (type == null) {
            plugin.getLogger().warning("invalid waypoint type for " + id);
            return null;
        }
        final String displayName = section.getString("display-name", defaultDisplayName(id));
        final String arrivalMessage = section.getString("arrival-message", "");
        final String color = section.getString("color", "");
        final String permission = section.getString("permission", defaultPermission(id));
        final String world = section.getString("world", "");
        final String region = section.getString("region", null);
        final String mythicId = section.getString("mythic-id", null);
        final String marker = section.getString("marker", null);
        // A blank or malformed UUID becomes null instead of failing the load.
        final UUID entityUuid = parseUuid(section.getString("entity-uuid", null));
        return new Waypoint(
                id,
                displayName,
                arrivalMessage,
                color,
                permission,
                type,
                world,
                section.getDouble("x"),
                section.getDouble("y"),
                section.getDouble("z"),
                region,
                entityUuid,
                mythicId,
                marker
        );
    }

    /**
     * Writes the common keys first. Then, for each type-specific group, it either writes the
     * values or sets them to null, so keys left by another type do not linger under the same path.
     * Finally it updates the map and saves.
     */
    private void writeWaypoint(final Waypoint waypoint) {
        final String path = "waypoints." + waypoint.id();
        yaml.set(path + ".display-name", waypoint.displayName());
        // A null message or colour is stored as "", matching the defaults used by readWaypoint.
        yaml.set(path + ".arrival-message", waypoint.arrivalMessage() == null ? "" : waypoint.arrivalMessage());
        yaml.set(path + ".color", waypoint.color() == null ? "" : waypoint.color());
        yaml.set(path + ".permission", waypoint.permission());
        yaml.set(path + ".type", waypoint.type().id());
        yaml.set(path + ".world", waypoint.worldName());

        if (waypoint.type() == WaypointType.COORDINATE) {
            yaml.set(path + ".x", waypoint.x());
            yaml.set(path + ".y", waypoint.y());
            yaml.set(path + ".z", waypoint.z());
        } else {
            yaml.set(path + ".x", null);
            yaml.set(path + ".y", null);
            yaml.set(path + ".z", null);
        }

        if (waypoint.type() == WaypointType.WORLDGUARD) {
            yaml.set(path + ".region", waypoint.regionId());
        } else {
            yaml.set(path + ".region", null);
        }

        if (waypoint.type() == WaypointType.MYTHICMOB) {
            yaml.set(path + ".entity-uuid", waypoint.entityUuid() == null ? null : waypoint.entityUuid().toString());
            yaml.set(path + ".mythic-id", waypoint.mythicId());
            yaml.set(path + ".marker", waypoint.marker());
        } else {
            yaml.set(path + ".entity-uuid", null);
            yaml.set(path + ".mythic-id", null);
            yaml.set(path + ".marker", null);
        }

        // The key is lower-cased, so this replaces any loaded waypoint whose id differs only in
        // case.
        waypoints.put(normalize(waypoint.id()), waypoint);
        save();
    }

    private void save() {
        // Serialized on the calling thread, so the async write gets a fixed snapshot while the
        // yaml keeps changing. Writes run one at a time and each writes the newest snapshot, so
        // an older one never lands last. A failed write is only logged, and memory still holds
        // the change.
        latestContent = yaml.saveToString();
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            synchronized (file) {
                try {
                    Files.writeString(file.toPath(), latestContent, StandardCharsets.UTF_8);
                } catch (final IOException e) {
                    plugin.getLogger().severe("could not save waypoints.yml: " + e.getMessage());
                }
            }
        });
    }

    private String defaultDisplayName(final String id) {
        // "old_mill" becomes "&fold mill"; the id's case is kept.
        return "&f" + id.replace('_', ' ');
    }

    private String defaultPermission(final String id) {
        // Uses the id exactly as given: "Old_Mill" gives "vwaypoint.use.Old_Mill".
        return "vwaypoint.use." + id;
    }

    private String normalize(final String id) {
        // Locale.ROOT makes lower-casing independent of the server's default locale, for example
        // Turkish dotless i.
        return id == null ? "" : id.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns null for null, blank or malformed text, so "not-a-uuid" gives null instead of an
     * exception.
     */
    private UUID parseUuid(final String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (final IllegalArgumentException ignored) {
            return null;
        }
    }
}

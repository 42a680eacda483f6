/*
 * Answers whether a player stands inside a waypoint's WorldGuard region and, when they don't,
 * picks a block-centred location in or next to that region to guide them toward. Every query first
 * checks the enabled flag that reload sets, then resolves the region by world and id through
 * getRegion, which turns any lookup failure into null. closestPoint tries four strategies in
 * order: the player's own column at a clamped height, then an exact nearest point on the polygon
 * outline or bounding box, then a ring search outward from that point, and finally a bounding-box
 * fallback that avoids the player's own block.
 */
package com.velleFen.vwaypoint.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedPolygonalRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.velleFen.vwaypoint.VWaypoint;
import com.velleFen.vwaypoint.model.Waypoint;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class WorldGuardHook {

    private final VWaypoint plugin;
    /**
     * Set only by reload, which the constructor calls once; while false, every query returns false
     * or null without touching WorldGuard classes.
     */
    private boolean enabled;

    public WorldGuardHook(VWaypoint plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        enabled = Bukkit.getPluginManager().isPluginEnabled("WorldGuard");
        if (enabled) {
            plugin.getLogger().info("WorldGuard integrado.");
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean regionExists(World world, String regionId) {
        // False when the hook is disabled, the world is null, the id is blank, or the region is
        // missing or its lookup fails.
        return getRegion(world, regionId) != null;
    }

    public boolean isInside(Player player, Waypoint waypoint) {
        if (!enabled || player == null || waypoint == null) return false;
        World world = Bukkit.getWorld(waypoint.worldName());
        // Regions are looked up per world, so a player in any other world counts as outside.
        if (world == null || !player.getWorld().equals(world)) return false;
        ProtectedRegion region = getRegion(world, waypoint.regionId());
        // contains is tested with block coordinates, so a player at x = 10.9 is checked as block
        // 10.
        return region != null && region.contains(
                player.getLocation().getBlockX(),
                player.getLocation().getBlockY(),
                player.getLocation().getBlockZ()
        );
    }

    public Location closestPoint(Player player, Waypoint waypoint) {
        if (!enabled || player == null || waypoint == null) return null;

        World world = Bukkit.getWorld(waypoint.worldName());
        if (world == null || !player.getWorld().equals(world)) return null;

        ProtectedRegion region = getRegion(world, waypoint.regionId());
        if (region == null) return null;

        Location origin = player.getLocation();
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();
        // Every candidate uses this height: with the player at y = 100 and a region spanning
        // 60..80, y becomes 80.
        double y = clamp(origin.getY(), min.y(), max.y());

        // A player standing directly above or below the region gets their own column's block
        // centre at the clamped height.
        Location sameLocation = pointIfInside(world, region, origin.getX(), y, origin.getZ());
        if (sameLocation != null) return sameLocation;

        // Polygonal regions get the nearest point on their outline; every other region type is
        // approximated by clamping to its bounding box.
        Location exactCandidate = switch (region) {
            case ProtectedPolygonalRegion polygonal -> closestPolygonPoint(world, polygonal, origin, y);
            default -> closestBoundingBoxPoint(world, origin, min, max, y);
        };

        // The exact candidate can sit on an edge or corner that contains rejects, so a search
        // around it looks for a block the region really includes.
        Location searchResult = searchContainedPoint(world, region, exactCandidate);
        if (searchResult != null) return searchResult;

        // Only reached when no contained block lies within the configured search radius of the
        // candidate.
        return fallbackBoundingBoxPoint(world, origin, min, max, y);
    }

    private ProtectedRegion getRegion(World world, String regionId) {
        // Returns early without calling into WorldGuard when the hook is off or the id is null or
        // blank.
        if (!enabled || world == null || regionId == null || regionId.isBlank()) return null;
        try {
            RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
            RegionManager manager = container.get(BukkitAdapter.adapt(world));
            return manager == null ? null : manager.getRegion(regionId);
        } catch (RuntimeException | LinkageError ex) {
            return null;
        }
    }

    private Location searchContainedPoint(World world, ProtectedRegion region, Location base) {
        // Config default is 32; negative values become 0, which tests only the base block.
        int maxRadius = Math.max(0, plugin.getConfig().getInt("worldguard.closest-search-radius", 32));
        int baseX = base.getBlockX();
        int baseY = base.getBlockY();
        int baseZ = base.getBlockZ();

        if (region.contains(baseX, baseY, baseZ)) {
            return center(new Location(world, baseX, baseY, baseZ));
        }

        // Each pass tests the square ring at distance radius on the base Y level only; the north
        // and south rows include the corners and the west and east columns skip them, so each ring
        // block is tested once (radius 1 tests 6 + 2 = 8 blocks). The first hit in scan order
        // wins, so it is nearest by ring but not always by straight-line distance.
        for (int radius = 1; radius <= maxRadius; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                Location north = pointIfInside(world, region, baseX + dx, baseY, baseZ - radius);
                if (north != null) return north;
                Location south = pointIfInside(world, region, baseX + dx, baseY, baseZ + radius);
                if (south != null) return south;
            }
            for (int dz = -radius + 1; dz <= radius - 1; dz++) {
                Location west = pointIfInside(world, region, baseX - radius, baseY, baseZ + dz);
                if (west != null) return west;
                Location east = pointIfInside(world, region, baseX + radius, baseY, baseZ + dz);
                if (east != null) return east;
            }
        }
        return null;
    }

    private Location pointIfInside(World world, ProtectedRegion region, int x, int y, int z) {
        return region.contains(x, y, z) ? center(new Location(world, x, y, z)) : null;
    }

    private Location pointIfInside(World world, ProtectedRegion region, double x, double y, double z) {
        // Math.floor instead of a plain cast maps negative coordinates to the right block: -0.5
        // becomes -1, where a cast would give 0.
        return pointIfInside(world, region, (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    private Location closestPolygonPoint(World world, ProtectedPolygonalRegion region, Location origin, double y) {
        List<BlockVector2> points = region.getPoints();
        // With fewer than two vertices there is no edge to project onto, so the bounding-box clamp
        // is used instead.
        if (points.size() < 2) {
            return closestBoundingBoxPoint(world, origin, region.getMinimumPoint(), region.getMaximumPoint(), y);
        }

        double bestX = points.get(0).x();
        double bestZ = points.get(0).z();
        // MAX_VALUE makes the first edge always win, replacing the first-vertex default.
        double bestDistance = Double.MAX_VALUE;

        for (int i = 0; i < points.size(); i++) {
            BlockVector2 from = points.get(i);
            // The modulo wraps the last vertex back to the first, so the closing edge of the
            // polygon is checked too.
            BlockVector2 to = points.get((i + 1) % points.size());
            double ax = from.x();
            double az = from.z();
            double bx = to.x();
            double bz = to.z();
            double abX = bx - ax;
            double abZ = bz - az;
            double lengthSquared = (abX * abX) + (abZ * abZ);
            // t is the player's projection onto the edge as a fraction of its length; a
            // zero-length edge from a repeated vertex uses t = 0 to avoid dividing by zero.
            // Example: edge (0,0) to (10,0) and player at (4,5) give t = 0.4, point (4,0), squared
            // distance 25.
            double t = lengthSquared == 0 ? 0 : (((origin.getX() - ax) * abX) + ((origin.getZ() - az) * abZ)) / lengthSquared;
            // Clamping keeps the point on the segment: a player at (15,3) on that edge gives t =
            // 1.5, clamped to 1, point (10,0).
            t = clamp(t, 0, 1);
            double x = ax + (abX * t);
            double z = az + (abZ * t);
            double distance = squaredDistance2d(origin.getX(), origin.getZ(), x, z);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestX = x;
                bestZ = z;
            }
        }

        // Returns raw edge coordinates rather than a block centre; searchContainedPoint floors
        // them.
        return new Location(world, bestX, y, bestZ);
    }

    private Location closestBoundingBoxPoint(World world, Location origin, BlockVector3 min, BlockVector3 max, double y) {
        // For a player outside the box this is the nearest box point; for one inside the box
        // horizontally it is just their own x and z.
        double x = clamp(origin.getX(), min.x(), max.x());
        double z = clamp(origin.getZ(), min.z(), max.z());
        return new Location(world, x, y, z);
    }

    private Location fallbackBoundingBoxPoint(World world, Location origin, BlockVector3 min, BlockVector3 max, double y) {
        double x = clamp(origin.getX(), min.x(), max.x());
        double z = clamp(origin.getZ(), min.z(), max.z());
        boolean insideX = origin.getX() >= min.x() && origin.getX() <= max.x();
        boolean insideZ = origin.getZ() >= min.z() && origin.getZ() <= max.z();

        // The player is inside the bounding box but not the region (for example in a polygon's
        // notch), so they are pushed to the nearest box face. With a box of 0..20 on both axes and
        // a player at (3,12), the distances are 3, 17, 12 and 8, so x becomes 0. Ties go to min X,
        // then max X, then min Z.
        if (insideX && insideZ) {
            double toMinX = origin.getX() - min.x();
            double toMaxX = max.x() - origin.getX();
            double toMinZ = origin.getZ() - min.z();
            double toMaxZ = max.z() - origin.getZ();
            double closest = Math.min(Math.min(toMinX, toMaxX), Math.min(toMinZ, toMaxZ));
            if (closest == toMinX) {
                x = min.x();
            } else if (closest == toMaxX) {
                x = max.x();
            } else if (closest == toMinZ) {
                z = min.z();
            } else {
                z = max.z();
            }
        }

        Location fallback = center(new Location(world, x, y, z));
        // The target must not be the block the player already occupies; compare all three axes,
        // including the clamped height.
        if (!sameBlock(origin, fallback)) return fallback;

        // The box centre is tried second, and the minimum corner is returned unchecked as the last
        // resort.
        Location middle = center(new Location(world, (min.x() + max.x()) / 2.0, y, (min.z() + max.z()) / 2.0));
        if (!sameBlock(origin, middle)) return middle;

        return center(new Location(world, min.x(), y, min.z()));
    }

    private boolean sameBlock(Location first, Location second) {
        return first.getBlockX() == second.getBlockX()
                && first.getBlockY() == second.getBlockY()
                && first.getBlockZ() == second.getBlockZ();
    }

    /**
     * Squared distance keeps the same ordering as true distance without a square root.
     */
    private double squaredDistance2d(double ax, double az, double bx, double bz) {
        double dx = ax - bx;
        double dz = az - bz;
        return (dx * dx) + (dz * dz);
    }

    /**
     * Floors each axis and adds 0.5, e.g. (-0.3, 64.9, 2.0) becomes (-0.5, 64.5, 2.5).
     */
    private Location center(Location location) {
        return new Location(
                location.getWorld(),
                location.getBlockX() + 0.5,
                location.getBlockY() + 0.5,
                location.getBlockZ() + 0.5
        );
    }

    private double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}

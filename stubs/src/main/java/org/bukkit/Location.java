// Stand-in of Paper's org.bukkit.Location: a point and a yaw in a world.
package org.bukkit;

/**
 * Has no pitch and no setters for world or yaw, and keeps Object identity for equals and hashCode,
 * unlike Paper's Location, which compares coordinates, world, yaw and pitch.
 */
public final class Location {

    private final World world;
    private double x;
    private double y;
    private double z;
    private final float yaw;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0F);
    }

    public Location(World world, double x, double y, double z, float yaw) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /** Moves this location and returns it, as Paper does. */
    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Location clone() {
        return new Location(world, x, y, z, yaw);
    }

    /** Throws across worlds, as Paper does. */
    public double distance(Location other) {
        if (other == null || other.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between different worlds");
        }
        return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
    }
}

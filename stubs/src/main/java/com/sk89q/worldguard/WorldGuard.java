// Stand-in of WorldGuard's entry point, reached as WorldGuard.getInstance(); it also takes the
// console lines "rg define" (a cuboid from two corners) and "rg poly" (a polygonal region).
package com.sk89q.worldguard;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedPolygonalRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import standin.StandInServer;

public final class WorldGuard {

    private static WorldGuard instance = new WorldGuard();
    private final WorldGuardPlatform platform = new WorldGuardPlatform();

    public static WorldGuard getInstance() {
        return instance;
    }

    /** A new stand-in WorldGuard starts with no regions. */
    public static void reset() {
        instance = new WorldGuard();
    }

    public WorldGuardPlatform getPlatform() {
        return platform;
    }

    /**
     * rg define <world> <id> <x1> <y1> <z1> <x2> <y2> <z2>, or
     * rg poly <world> <id> <minY> <maxY> <x1> <z1> <x2> <z2> <x3> <z3> [...].
     */
    public static void console(String[] args) {
        World world = StandInServer.world(args[1]);
        int[] n = new int[args.length - 3];
        for (int i = 0; i < n.length; i++) {
            n[i] = Integer.parseInt(args[i + 3]);
        }
        ProtectedRegion region;
        if (args[0].equals("define") && n.length == 6) {
            region = new ProtectedCuboidRegion(args[2], new BlockVector3(n[0], n[1], n[2]), new BlockVector3(n[3], n[4], n[5]));
        } else if (args[0].equals("poly") && n.length >= 8 && n.length % 2 == 0) {
            List<BlockVector2> points = new ArrayList<>();
            for (int i = 2; i < n.length; i += 2) {
                points.add(new BlockVector2(n[i], n[i + 1]));
            }
            region = new ProtectedPolygonalRegion(args[2], points, n[0], n[1]);
        } else {
            throw new IllegalArgumentException("usage: rg define|poly <world> <id> ...");
        }
        instance.platform.getRegionContainer().get(BukkitAdapter.adapt(world)).addRegion(region);
        Bukkit.getServer().print("[WorldGuard] INFO region " + region.getId() + " defined");
    }
}

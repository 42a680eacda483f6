// Stand-in of WorldGuard's cuboid region: its two corners and every block between them.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

public final class ProtectedCuboidRegion extends ProtectedRegion {

    public ProtectedCuboidRegion(String id, BlockVector3 a, BlockVector3 b) {
        super(id,
                new BlockVector3(Math.min(a.x(), b.x()), Math.min(a.y(), b.y()), Math.min(a.z(), b.z())),
                new BlockVector3(Math.max(a.x(), b.x()), Math.max(a.y(), b.y()), Math.max(a.z(), b.z())));
    }

    @Override
    public boolean contains(int x, int y, int z) {
        BlockVector3 min = getMinimumPoint();
        BlockVector3 max = getMaximumPoint();
        return x >= min.x() && x <= max.x() && y >= min.y() && y <= max.y() && z >= min.z() && z <= max.z();
    }
}

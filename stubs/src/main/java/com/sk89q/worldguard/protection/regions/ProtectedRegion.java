// Stand-in of WorldGuard's ProtectedRegion: an id, a bounding box and the blocks it holds.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;

public abstract class ProtectedRegion {

    private final String id;
    private final BlockVector3 min;
    private final BlockVector3 max;

    protected ProtectedRegion(String id, BlockVector3 min, BlockVector3 max) {
        this.id = id;
        this.min = min;
        this.max = max;
    }

    public String getId() {
        return id;
    }

    public BlockVector3 getMinimumPoint() {
        return min;
    }

    public BlockVector3 getMaximumPoint() {
        return max;
    }

    public abstract boolean contains(int x, int y, int z);
}

// Stand-in of WorldGuard's polygonal region: the blocks inside its outline or on it, from its
// min to its max y.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;

import java.util.List;

public final class ProtectedPolygonalRegion extends ProtectedRegion {

    private final List<BlockVector2> points;

    public ProtectedPolygonalRegion(String id, List<BlockVector2> points, int minY, int maxY) {
        super(id,
                new BlockVector3(points.stream().mapToInt(BlockVector2::x).min().orElse(0), Math.min(minY, maxY),
                        points.stream().mapToInt(BlockVector2::z).min().orElse(0)),
                new BlockVector3(points.stream().mapToInt(BlockVector2::x).max().orElse(0), Math.max(minY, maxY),
                        points.stream().mapToInt(BlockVector2::z).max().orElse(0)));
        this.points = List.copyOf(points);
    }

    public List<BlockVector2> getPoints() {
        return points;
    }

    @Override
    public boolean contains(int x, int y, int z) {
        if (y < getMinimumPoint().y() || y > getMaximumPoint().y()) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            BlockVector2 a = points.get(i);
            BlockVector2 b = points.get(j);
            // On the edge from a to b: in line with it and within its box.
            if ((long) (b.x() - a.x()) * (z - a.z()) == (long) (b.z() - a.z()) * (x - a.x())
                    && x >= Math.min(a.x(), b.x()) && x <= Math.max(a.x(), b.x())
                    && z >= Math.min(a.z(), b.z()) && z <= Math.max(a.z(), b.z())) {
                return true;
            }
            // Even-odd rule: count the edges a ray towards +x crosses.
            if ((a.z() > z) != (b.z() > z)
                    && x < (double) (b.x() - a.x()) * (z - a.z()) / (b.z() - a.z()) + a.x()) {
                inside = !inside;
            }
        }
        return inside;
    }
}

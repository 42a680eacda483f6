// Stand-in of WorldEdit's BlockVector2: a block column.
package com.sk89q.worldedit.math;

public record BlockVector2(int x, int z) {
}

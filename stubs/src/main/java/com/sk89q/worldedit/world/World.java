// Stand-in of WorldEdit's World: a world known by its name.
package com.sk89q.worldedit.world;

public record World(String name) {
}

// Stand-in of WorldGuard's RegionManager: a world's regions by id, ignoring case.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RegionManager {

    private final Map<String, ProtectedRegion> regions = new HashMap<>();

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId().toLowerCase(Locale.ROOT), region);
    }

    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase(Locale.ROOT));
    }
}

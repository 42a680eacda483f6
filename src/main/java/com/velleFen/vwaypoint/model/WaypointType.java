package com.velleFen.vwaypoint.model;

import java.util.Locale;

/**
 * The kinds of waypoint. Each id is what waypoints.yml stores and what tab completion offers.
 */
public enum WaypointType {
    COORDINATE,
    WORLDGUARD,
    MYTHICMOB;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Matches an id ignoring case. Null or unknown text gives null.
     */
    public static WaypointType from(final String id) {
        if (id == null) {
            return null;
        }
        for (final WaypointType type : values()) {
            if (type.id().equals(id.toLowerCase(Locale.ROOT))) {
                return type;
            }
        }
        return null;
    }
}

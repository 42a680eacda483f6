/*
 * Immutable value holding one waypoint's settings. The constructor stores every argument as given,
 * and each accessor returns one field. Which fields matter depends on the type. As WaypointManager
 * builds them, COORDINATE waypoints use x, y and z, WORLDGUARD ones use regionId, and MYTHICMOB
 * ones use entityUuid, mythicId and marker, with the rest zero or null.
 */
package com.velleFen.vwaypoint.model;

import java.util.UUID;

/**
 * There is no validation, and every reference field accepts null. This is why writeWaypoint checks
 * arrivalMessage and color for null itself.
 */
public final class Waypoint {

    private final String id;
    private final String displayName;
    private final String arrivalMessage;
    private final String color;
    private final String permission;
    private final WaypointType type;
    private final String worldName;
    /**
     * Coordinates carry meaning only for COORDINATE waypoints. Other types get 0 when created, and
     * 0.0 when loaded without x, y or z keys.
     */
    private final double x;
    private final double y;
    private final double z;
    private final String regionId;
    private final UUID entityUuid;
    private final String mythicId;
    private final String marker;

    public Waypoint(
            final String id,
            final String displayName,
            final String arrivalMessage,
            final String color,
            final String permission,
            final WaypointType type,
            final String worldName,
            final double x,
            final double y,
            final double z,
            final String regionId,
            final UUID entityUuid,
            final String mythicId,
            final String marker
    ) {
        this.id = id;
        this.displayName = displayName;
        this.arrivalMessage = arrivalMessage;
        this.color = color;
        this.permission = permission;
        this.type = type;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.regionId = regionId;
        this.entityUuid = entityUuid;
        this.mythicId = mythicId;
        this.marker = marker;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String arrivalMessage() {
        return arrivalMessage;
    }

    public String color() {
        return color;
    }

    public String permission() {
        return permission;
    }

    public WaypointType type() {
        return type;
    }

    public String worldName() {
        return worldName;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public String regionId() {
        return regionId;
    }

    public UUID entityUuid() {
        return entityUuid;
    }

    public String mythicId() {
        return mythicId;
    }

    public String marker() {
        return marker;
    }
}

// Stands in for the maker's awareness kit (com.huawei.hms.kit.awareness): barrier.LocationBarrier, a barrier on entering, leaving or staying in an area.
package com.huawei.hms.kit.awareness.barrier;

public final class LocationBarrier extends AwarenessBarrier {
    private final String kind;

    private final double latitude;

    private final double longitude;

    private final double radius;

    private final long duration;

    private LocationBarrier(String kind, double latitude, double longitude, double radius, long duration) {
        this.kind = kind;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.duration = duration;
    }

    public static AwarenessBarrier enter(double latitude, double longitude, double radius) {
        return new LocationBarrier("enter", latitude, longitude, radius, 0);
    }

    public static AwarenessBarrier exit(double latitude, double longitude, double radius) {
        return new LocationBarrier("exit", latitude, longitude, radius, 0);
    }

    public static AwarenessBarrier stay(double latitude, double longitude, double radius, long timeOfDuration) {
        return new LocationBarrier("stay", latitude, longitude, radius, timeOfDuration);
    }
}

/*
 * Keeps a thread-safe map from name to LogMarker. getPackageInfo creates and registers a marker on
 * first request, and isLocalPackageInstalled checks for a name without changing the map.
 * isPackageInstalled removes the entry and reports whether it existed. getLocalPackageInfo builds
 * a fresh marker that is never registered.
 */
package com.huawei.fastapp;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class BasicMarkerFactory implements PackageStore {
    private final ConcurrentMap<String, LogMarker> markers =
        new ConcurrentHashMap<String, LogMarker>();

    @Override
    public LogMarker getPackageInfo(String name){
        if (name == null) {
            throw new IllegalArgumentException("Marker name cannot be null");
        }
        // if not exist, add one
        LogMarker marker = markers.get(name);
        if (marker == null) {
            marker = new SimpleLogMarker(name);
            // putIfAbsent handles two threads that both saw null: the losing thread takes the
            // winner's marker, so every caller gets the same instance for a name.
            LogMarker oldMarker = markers.putIfAbsent(name, marker);
            if (oldMarker != null) {
                marker = oldMarker;
            }
        }
        return marker;
    }


    @Override
    public boolean isPackageInstalled(String name){
        if (name == null) {
            return false;
        }
        // Removes the mapping and reports whether one existed, so repeated calls for the same name
        // return true once, then false.
        return markers.remove(name) != null;
    }

    @Override
    public LogMarker getLocalPackageInfo(String name) {
        // Builds a new marker each call and leaves the map untouched, so the other methods never
        // find it.
        return new SimpleLogMarker(name);
    }

    @Override
    public boolean isLocalPackageInstalled(String name){
        if (name == null) {
            return false;
        }
        return markers.containsKey(name);
    }
}

package com.huawei.fastapp;

/**
 * Checks of names and paths read from packages and records before they are used.
 */
public class PathValidator {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * No usable value: null or blank.
     */
    public static boolean isInvalidPath(String path) {
        return isEmpty(path);
    }

    /**
     * Blank, or a relative path that climbs out of its folder ("..").
     */
    public static boolean isUnsafePath(String path) {
        return isEmpty(path) || path.contains("..");
    }

}

package com.huawei.fastapp;

import java.io.File;

/**
 * Directory helpers of the game runtime: each one makes sure a directory exists, creating it with
 * its parents when needed, and tells whether it exists afterwards.
 */
public final class FastFileUtils {

    private FastFileUtils() {
    }

    /**
     * True when dir exists as a directory after the call; a null dir gives false.
     */
    public static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            return true;
        }
        return dir.mkdirs() || dir.isDirectory();
    }

    public static boolean ensureDirPath(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        return ensureDir(new File(path));
    }
}

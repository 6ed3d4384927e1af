package com.huawei.fastapp.utils;

import android.text.TextUtils;

/**
 * Checks on paths that scripts hand in.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /**
     * A path is valid when it is not empty and has no ".." segment that could leave its root.
     */
    public static boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String normalized = path.replace('\\', '/');
        for (String segment : normalized.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Builds directory Files under the app's Android storage roots and checks file-name strings. Each
 * public getter picks a root (internal cache, internal files, external cache, external files, or
 * the private "pref" or "resource" directory) and passes it to one of three private resolvers. The
 * resolver appends either "fastappEngine", a temp subtree, or nothing before dirName, and creates
 * the directory when asked. The external getters return null when the Context reports no external
 * root. isValidPath works on its own and touches no files.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * app file utils.
 */
public class AppFileUtils {
    /**
     * Segment the engine resolvers put between the root and dirName; the temp root is this name
     * plus "Tmp", a sibling folder rather than a child.
     */
    public static final String ENGINE_DIR_NAME = "fastappEngine";

    private static final String TAG = "AppFileUtils";
    private static final String TMP_DIR_NAME = ENGINE_DIR_NAME + "Tmp";
    private static final String UPDATE_DIR_NAME = "update";
    private static final String TMP_SUB_DIR_NAME = "tmp";

    /**
     * Example: a cache root with dirName "img" gives <canonical cache>/fastappEngine/img. If
     * getCanonicalPath throws, the error is logged and the File is built from the empty path.
     */
    private static File resolveEngineDir(File parentDir, String dirName, boolean create) {
        String path = "";
        try {
            path = parentDir.getCanonicalPath() + File.separator + ENGINE_DIR_NAME + File.separator + dirName;
        } catch (IOException e) {
            FastLogUtils.e(TAG, "getAbsoluteDir IOException");
        }

        File file = new File(path);
        // Creation happens only when create is true and the path is missing. mkdirs also makes the
        // intermediate fastappEngine folder. A failure is only logged, so callers that need the
        // directory must check it exists.
        if (create && !file.exists()) {
            if (!file.mkdirs()) {
                FastLogUtils.e(TAG, "create res file failure");
            }
        }

        return file;
    }

    /**
     * Same steps as resolveEngineDir but with no fastappEngine segment, so dirName sits directly
     * under the root.
     */
    private static File resolveDir(File parentDir, String dirName, boolean create) {
        String path = "";
        try {
            path = parentDir.getCanonicalPath() + File.separator + dirName;
        } catch (IOException e) {
            FastLogUtils.e(TAG, "getAbsoluteDir IOException");
        }

        File file = new File(path);
        if (create && !file.exists()) {
            if (!file.mkdirs()) {
                FastLogUtils.e(TAG, "create res file failure");
            }
        }

        return file;
    }

    /**
     * With update true the result is <root>/fastappEngineTmp/update/dirName, otherwise
     * <root>/fastappEngineTmp/tmp/dirName.
     */
    private static File resolveTmpDir(File parentDir, String dirName, boolean create, boolean update) {
        String path = "";
        try {
            if (update) {
                path = parentDir.getCanonicalPath() + File.separator + TMP_DIR_NAME + File.separator + UPDATE_DIR_NAME
                        + File.separator + dirName;
            } else {
                path = parentDir.getCanonicalPath() + File.separator + TMP_DIR_NAME + File.separator + TMP_SUB_DIR_NAME
                        + File.separator + dirName;
            }
        } catch (IOException e) {
            FastLogUtils.e(TAG, "getAbsoluteTmpDir IOException");
        }

        File file = new File(path);
        if (create && !file.exists()) {
            if (!file.mkdirs()) {
                FastLogUtils.e(TAG, "create res file failure");
            }
        }

        return file;
    }

    /**
     * get the path of context.getCacheDir()/fastappEngine/dirName
     *
     * @param context {@link Context}
     * @param dirName infos
     * @param create  whether to create
     * @return the absolute path file
     */
    public static File getCacheEngineDir(Context context, String dirName, boolean create) {
        File parentDir = context.getCacheDir();
        return resolveEngineDir(parentDir, dirName, create);
    }

    public static File getCacheDir(Context context, String dirName, boolean create) {
        File parentDir = context.getCacheDir();
        return resolveDir(parentDir, dirName, create);
    }

    public static File getExternalCacheEngineDir(Context context, String dirName, boolean create) {
        File parentDir = context.getExternalCacheDir();
        // Android returns null here when external storage is unavailable. Null is passed back and
        // nothing is created.
        if (parentDir == null) {
            return null;
        }

        return resolveEngineDir(parentDir, dirName, create);
    }

    public static File getExternalCacheDir(Context context, String dirName, boolean create) {
        File parentDir = context.getExternalCacheDir();
        if (parentDir == null) {
            return null;
        }

        return resolveDir(parentDir, dirName, create);
    }

    public static File getExternalFilesEngineDir(Context context, String dirName, boolean create) {
        File parentDir = context.getExternalFilesDir(null);
        if (parentDir == null) {
            return null;
        }

        return resolveEngineDir(parentDir, dirName, create);
    }

    public static File getExternalFilesDir(Context context, String dirName, boolean create) {
        File parentDir = context.getExternalFilesDir(null);
        if (parentDir == null) {
            return null;
        }

        return resolveDir(parentDir, dirName, create);
    }

    public static File getFilesEngineDir(Context context, String dirName, boolean create) {
        File parentDir = context.getFilesDir();
        return resolveEngineDir(parentDir, dirName, create);
    }

    public static File getFilesDir(Context context, String dirName, boolean create) {
        File parentDir = context.getFilesDir();
        return resolveDir(parentDir, dirName, create);
    }

    public static File getPrefDir(Context context, String dirName, boolean create) {
        // Context.getDir creates the private directory if needed, and Android prefixes its name
        // with "app_".
        File file = context.getDir("pref", Context.MODE_PRIVATE);
        return resolveEngineDir(file, dirName, create);
    }

    public static File getResourceDir(Context context, String dirName, boolean create) {
        File file = context.getDir("resource", Context.MODE_PRIVATE);
        return resolveEngineDir(file, dirName, create);
    }

    /**
     * Shares the "resource" root with getResourceDir, but the temp tree sits beside fastappEngine,
     * not inside it.
     */
    public static File getResourceTmpDir(Context context, String dirName, boolean create, boolean isUpdate) {
        File file = context.getDir("resource", Context.MODE_PRIVATE);
        return resolveTmpDir(file, dirName, create, isUpdate);
    }

    /**
     * check validity.
     *
     * @param fileName file name
     * @return true isValid
     */
    public static boolean isValidPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        // ".." is rejected anywhere in the string, before any prefix is stripped. So "a..b" fails
        // even though it is not a parent reference.
        if (fileName.contains("..")) {
            return false;
        }

        String temp = fileName;

        int prefixLen;
        if (fileName.startsWith("internal://")) {
            prefixLen = "internal://".length();
            temp = fileName.substring(prefixLen);
        } else if (fileName.startsWith("proto-file://")) {
            prefixLen = "proto-file://".length();
            temp = fileName.substring(prefixLen);
        } else if (fileName.startsWith("proto-ccfile://")) {
            prefixLen = "proto-ccfile://".length();
            temp = fileName.substring(prefixLen);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        // Needs at least one character and forbids double and single quotes, colon, pipe,
        // asterisk, question mark, angle brackets and backslash. Forward slashes are allowed.
        return Pattern.matches("[^\"':|*?<>\\\\]+", temp);
    }
}

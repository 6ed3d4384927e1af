/*
 * Builds numbered split-part suffixes, walks a folder tree with hidden entries filtered by flag,
 * and applies stored permission bits and modified times to files on disk. The methods are static
 * and share no state. Failures of the setters are logged as warnings rather than thrown.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * File helpers of the zip code: split-part suffixes, recursive listing, and applying stored
 * attributes and modified times to extracted files.
 */
public class FileSuffixFormatter {
    private static final String TAG = "FileSuffixFormatter";

    /**
     * Suffix of the split part with the given zero-based index: ".001", ".002", ... ".010", ".100".
     */
    public static Object formatSuffix(int index) {
        // Pads index+1 to three digits: index 8 gives ".009", 9 gives ".010", and 99 gives ".100".
        // From index 999 the number simply grows, as in ".1000".
        String zeros = index < 9 ? "00" : (index < 99 ? "0" : "");
        return "." + zeros + (index + 1);
    }

    /**
     * All files and folders under {@code folder}, depth first; hidden ones only when asked for.
     */
    public static List<File> listFilesRecursively(File folder, boolean readHiddenFiles, boolean readHiddenFolders) {
        List<File> result = new ArrayList<>();
        if (folder == null) {
            return result;
        }
        // listFiles gives null for a non-directory or an unreadable folder, and both give an empty
        // list.
        File[] children = folder.listFiles();
        if (children == null) {
            return result;
        }
        for (File child : children) {
            if (child.isHidden()) {
                // A hidden directory is skipped with its whole subtree, and a hidden file alone,
                // each under its own flag.
                if (child.isDirectory() ? !readHiddenFolders : !readHiddenFiles) {
                    continue;
                }
            }
            result.add(child);
            // Each directory is added before recursing, so it precedes its contents in the result.
            if (child.isDirectory()) {
                result.addAll(listFilesRecursively(child, readHiddenFiles, readHiddenFolders));
            }
        }
        return result;
    }

    /**
     * Applies the entry's external attributes (unix mode in bytes 2 and 3) as posix permissions.
     */
    public static void setFileAttributes(Path path, Object attributes) {
        if (!(attributes instanceof byte[])) {
            return;
        }
        byte[] bytes = (byte[]) attributes;
        // Fewer than four bytes, or zero in both mode bytes, leaves the current permissions
        // untouched.
        if (bytes.length < 4 || (bytes[2] == 0 && bytes[3] == 0)) {
            return;
        }
        // Byte 3 is the high byte. Bytes 0xA4 and 0x81 give 0x81A4, whose low nine bits 0x1A4
        // (octal 644) grant owner read and write and group and others read.
        int mode = ((bytes[3] & 0xFF) << 8) | (bytes[2] & 0xFF);
        Set<PosixFilePermission> permissions = new HashSet<>();
        // Entry i is the permission for mode bit i. Only the low nine bits are used, and higher
        // ones are ignored.
        PosixFilePermission[] order = {
            PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
            PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
            PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ
        };
        for (int bit = 0; bit < order.length; bit++) {
            if ((mode & (1 << bit)) != 0) {
                permissions.add(order[bit]);
            }
        }
        try {
            Files.setPosixFilePermissions(path, permissions);
        } catch (IOException | UnsupportedOperationException e) {
            FastLogUtils.w(TAG, "set file attributes failed");
        }
    }

    public static void setLastModifiedTime(Path path, long lastModifiedTime) {
        // A zero or negative time is skipped, as is a path that does not exist.
        if (lastModifiedTime <= 0 || !Files.exists(path)) {
            return;
        }
        try {
            Files.setLastModifiedTime(path, FileTime.fromMillis(lastModifiedTime));
        } catch (IOException e) {
            FastLogUtils.w(TAG, "set last modified time failed");
        }
    }

    /**
     * Same rules as setLastModifiedTime, but through File.setLastModified, whose failure comes
     * back as false rather than an exception.
     */
    public static void setLastModifiedTimeLegacy(File file, long lastModifiedTime) {
        if (lastModifiedTime <= 0 || !file.exists()) {
            return;
        }
        if (!file.setLastModified(lastModifiedTime)) {
            FastLogUtils.w(TAG, "set last modified time failed");
        }
    }
}

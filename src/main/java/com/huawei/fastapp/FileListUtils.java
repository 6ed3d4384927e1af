package com.huawei.fastapp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files of a directory and deletes files by path.
 */
public class FileListUtils {
    /**
     * Deletes a file; true when it is gone afterwards (also when it did not exist).
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * The files (not directories) under a directory given as a File or a path; with recursive, also those of its
     * sub directories. Never null.
     */
    public static List<File> listFiles(Object dir, boolean recursive) {
        List<File> result = new ArrayList<>();
        File directory = null;
        if (dir instanceof File) {
            directory = (File) dir;
        } else if (dir != null) {
            directory = new File(dir.toString());
        }
        collect(directory, recursive, result);
        return result;
    }

    private static void collect(File directory, boolean recursive, List<File> result) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    collect(child, true, result);
                }
            } else {
                result.add(child);
            }
        }
    }

}

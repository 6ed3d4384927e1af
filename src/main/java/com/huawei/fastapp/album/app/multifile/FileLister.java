/*
 * Builds a sorted list of the visible entries of one directory, and returns an empty list instead
 * of failing when the path is null or cannot be listed.
 */
package com.huawei.fastapp.album.app.multifile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a directory for the file picker: folders first, then files, each by name; hidden entries
 * are skipped.
 */
final class FileLister {
    private FileLister() {
    }

    static List<File> listFiles(String path) {
        List<File> result = new ArrayList<>();
        if (path == null) {
            return result;
        }
        // listFiles returns null when the path is not a directory or cannot be read, so that case
        // also ends in an empty list.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (!file.getName().startsWith(".")) {
                result.add(file);
            }
        }
        // Directories sort before files, and names within each group compare case-insensitively;
        // "b.txt" comes after "A.txt", and folder "z" still comes before file "a".
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File left, File right) {
                if (left.isDirectory() != right.isDirectory()) {
                    return left.isDirectory() ? -1 : 1;
                }
                return left.getName().compareToIgnoreCase(right.getName());
            }
        });
        return result;
    }
}

/*
 * Unpacks zip packages into a folder, reads the root manifest.json as UTF-8 text, and deletes
 * folders depth first. unzipAsset and unzipFile open a stream and pass it to unzip, which checks
 * that each entry stays inside the folder and copies it with copy. readManifest also uses copy.
 * The public readers and unpackers return null on an empty argument or an IOException and log the
 * failure instead of throwing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Unpacks rpk/zip packages, reads their manifest and deletes unpacked folders.
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    private static final String MANIFEST = "manifest.json";

    private static final int BUFFER_SIZE = 8192;

    public static void deleteFile(File file) {
        deleteRecursively(file);
    }

    /**
     * Deletes the children before the folder itself, since File.delete removes a directory only
     * when it is empty; a null or missing file does nothing.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the folder cannot be listed; then no child is removed,
            // and the folder's own delete below fails and is logged.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (!file.delete()) {
            FastLogUtils.w(TAG, "delete failed: " + file.getName());
        }
    }

    /**
     * Whitespace-only text counts as empty: "  " trims to length 0 and gives false.
     */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * The manifest.json at the root of a package file, or null when it cannot be read.
     */
    public static String readManifest(String packagePath) {
        if (TextUtils.isEmpty(packagePath)) {
            return null;
        }
        try (ZipFile zipFile = new ZipFile(packagePath)) {
            // getEntry matches the exact entry name, so only a manifest.json at the package root
            // is found; a nested one gives null.
            ZipEntry entry = zipFile.getEntry(MANIFEST);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zipFile.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            FastLogUtils.e(TAG, "readManifest failed");
            return null;
        }
    }

    /**
     * Unpacks the package at a uri (file://, content://) or a plain path into destPath; returns the folder, or null.
     */
    public static File unzipAsset(String source, String destPath, Context context) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(destPath)) {
            return null;
        }
        // openSource gives null for a non-file scheme when context is null; try-with-resources
        // skips closing a null resource, and the check below returns null.
        try (InputStream in = openSource(source, context)) {
            if (in == null) {
                return null;
            }
            return unzip(in, new File(destPath));
        } catch (IOException e) {
            FastLogUtils.e(TAG, "unzipAsset failed");
            return null;
        }
    }

    /**
     * Unpacks a package file into destPath; returns the folder, or null.
     */
    public static File unzipFile(File zip, String destPath) {
        if (zip == null || TextUtils.isEmpty(destPath)) {
            return null;
        }
        try (InputStream in = new FileInputStream(zip)) {
            return unzip(in, new File(destPath));
        } catch (IOException e) {
            FastLogUtils.e(TAG, "unzipFile failed");
            return null;
        }
    }

    private static InputStream openSource(String source, Context context) throws IOException {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new FileInputStream(source);
        }
        if ("file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        if (context == null) {
            return null;
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private static File unzip(InputStream source, File destDir) throws IOException {
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("cannot create folder");
        }
        // The trailing separator keeps out a sibling with a shared prefix: for dest /data/pkg, the
        // entry "../pkg2/a" resolves to /data/pkg2/a, which does not start with /data/pkg/.
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(source)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // An entry may not leave the target folder ("../").
                if (!target.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("cannot create folder");
                    }
                    continue;
                }
                // Parent folders are made here as well, because a file entry may come before its
                // folder's entry, or without one.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create folder");
                }
                // An existing file at the target is overwritten; copy reads zis only to the end of
                // the current entry.
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zis, out);
                }
            }
        }
        // Returns destDir even when the stream held no entries; after a thrown IOException, files
        // already written stay in the folder.
        return destDir;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}

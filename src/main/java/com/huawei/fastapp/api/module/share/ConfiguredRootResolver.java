package com.huawei.fastapp.api.module.share;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Analysis files
 */
class ConfiguredRootResolver implements ShareFileResolver {
    /**
     * Root name to canonical root directory; adding an existing name replaces its root.
     */
    private final HashMap<String, File> roots = new HashMap<>();
    private final String authority;

    public ConfiguredRootResolver(String authr) {
        authority = authr;
    }

    @Override
    public Uri getUriForFile(File file) {
        String path;
        try {
            // Canonical form resolves ".." and symbolic links, so the prefix test compares real
            // locations with the canonical roots.
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for wallet");
        }

        // Find the most-specific root path
        Map.Entry<String, File> mostSpecific = null;
        // Longest prefix wins: with roots "files" at /data/app/files and "img" at
        // /data/app/files/img, the file /data/app/files/img/a.png matches both and "img" is
        // chosen.
        for (Map.Entry<String, File> root : roots.entrySet()) {
            final String rootPath = root.getValue().getPath();
            if (path.startsWith(rootPath) && (mostSpecific == null
                    || rootPath.length() > mostSpecific.getValue().getPath().length())) {
                mostSpecific = root;
            }
        }

        if (mostSpecific == null) {
            throw new IllegalArgumentException("share: Failed to find configured root that contains");
        }

        // Start at first char of path under root
        final String rootPath = mostSpecific.getValue().getPath();
        String substr = null;
        // Skips the root and its separator; root /data/app/files with path
        // /data/app/files/img/a.png gives "img/a.png".
        if (rootPath.endsWith("/")) {
            substr = path.substring(rootPath.length());
        } else {
            substr = path.substring(rootPath.length() + 1);
        }

        // The root name is fully encoded while the relative path keeps its slashes, giving for
        // example "files/img/a.png" as the URI path.
        String encodedPath = Uri.encode(mostSpecific.getKey()) + '/' + Uri.encode(substr, "/");
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(encodedPath).build();
    }

    /**
     * add root
     * @param name name of root
     * @param root root path
     */
    public void addRoot(String name, File root) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("share Name must not be empty");
        }

        try {
            // Resolve to canonical path
            root = root.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(
                    "Failed to resolve canonical path for root");
        }

        roots.put(name, root);
    }

    @Override
    public File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        // The encoded path starts with "/", so the search for the next slash begins at index 1;
        // "/files/img/a%20b.png" splits at 6 into tag "files" and path "img/a b.png".
        final int splitIndex = path.indexOf('/', 1);
        if (splitIndex >= 1 && path.length() >= splitIndex + 1) {
            final String tag = Uri.decode(path.substring(1, splitIndex));
            path = Uri.decode(path.substring(splitIndex + 1));
            final File root = roots.get(tag);
            if (root == null) {
                throw new IllegalArgumentException(
                        "share: Unable to find configured root for");
            }
            File file = new File(root, path);
            try {
                // Canonicalizing after the join resolves any ".." in the URI before the
                // containment check.
                file = file.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException(
                        "share: Failed to resolve canonical path for");
            }
            final String rootPath = root.getPath();
            // The file must be the root itself or lie under root plus "/"; the added slash stops
            // /data/app/files2 from passing as inside /data/app/files, and "/files/../x" resolving
            // outside throws.
            if (!file.getPath().equals(rootPath)
                    && !file.getPath().startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/")) {
                throw new SecurityException("share: Resolved path jumped beyond configured root");
            }
            return file;
        } else {
            throw new IllegalArgumentException("share: uriPath substring out of index");
        }
    }
}

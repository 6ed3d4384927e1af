// Stand-in for com.google.android.exoplayer2.upstream.cache.SimpleCache (ExoPlayer 2.11 core): keeps cached byte
// ranges as files in a folder (one file per key and start position) and lets its evictor trim it.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SimpleCache implements Cache {
    private final File cacheDir;
    private final CacheEvictor evictor;

    /**
     * Any folder is accepted here, while ExoPlayer's constructor throws IllegalStateException if
     * another SimpleCache already uses the folder.
     */
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    private static String encode(String key) {
        return Uri.encode(key);
    }

    private File fileFor(String key, long position) {
        return new File(cacheDir, encode(key) + "." + position + ".cache");
    }

    /**
     * Does nothing here, while ExoPlayer's release unlocks the folder and stores the index, after
     * which that cache must not be used.
     */
    @Override
    public synchronized void release() {
    }

    @Override
    public synchronized Set<String> getKeys() {
        Set<String> keys = new HashSet<>();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                int dot = name.indexOf('.');
                if (dot > 0 && name.endsWith(".cache")) {
                    keys.add(Uri.decode(name.substring(0, dot)));
                }
            }
        }
        return keys;
    }

    @Override
    public synchronized long getCacheSpace() {
        long total = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                total += f.length();
            }
        }
        return total;
    }

    @Override
    public synchronized File startFile(String key, long position, long length) throws CacheException {
        cacheDir.mkdirs();
        return new File(cacheDir, encode(key) + "." + position + ".tmp");
    }

    @Override
    public synchronized void commitFile(File file, long length) throws CacheException {
        String name = file.getName();
        if (!name.endsWith(".tmp")) {
            throw new CacheException("Not a started cache file: " + name);
        }
        File target = new File(cacheDir, name.substring(0, name.length() - 4) + ".cache");
        if (!file.renameTo(target)) {
            throw new CacheException("Could not commit " + name);
        }
        File[] files = cacheDir.listFiles((dir, n) -> n.endsWith(".cache"));
        if (files != null && evictor != null) {
            List<File> all = new ArrayList<>(Arrays.asList(files));
            for (File f : evictor.filesToEvict(all, getCacheSpace())) {
                f.delete();
            }
        }
    }

    @Override
    public synchronized boolean isCached(String key, long position, long length) {
        return getCachedLength(key, position, length) >= length;
    }

    @Override
    public synchronized long getCachedLength(String key, long position, long length) {
        File f = fileFor(key, position);
        // Gives 0 when no file starts exactly at this position, while ExoPlayer finds the span
        // covering the position and gives a negative hole length.
        if (!f.exists()) {
            return 0;
        }
        f.setLastModified(System.currentTimeMillis());
        return Math.min(f.length(), length < 0 ? Long.MAX_VALUE : length);
    }

    @Override
    public synchronized void removeResource(String key) {
        String prefix = encode(key) + ".";
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(prefix)) {
                    f.delete();
                }
            }
        }
    }
}

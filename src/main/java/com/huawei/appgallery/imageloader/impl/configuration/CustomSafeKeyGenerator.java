package com.huawei.appgallery.imageloader.impl.configuration;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a Glide cache key into a file-name-safe key: the SHA-256 hex of the key's disk cache
 * bytes. Recent results are kept in a small LRU cache.
 */
final class CustomSafeKeyGenerator {
    private static final int CACHE_SIZE = 1000;

    private final LruCache<Key, String> loadIdToSafeHash = new LruCache<>(CACHE_SIZE);

    String getSafeKey(Key key) {
        String safeKey;
        synchronized (loadIdToSafeHash) {
            safeKey = loadIdToSafeHash.get(key);
        }
        if (safeKey == null) {
            safeKey = calculateHexStringDigest(key);
            synchronized (loadIdToSafeHash) {
                loadIdToSafeHash.put(key, safeKey);
            }
        }
        return safeKey;
    }

    private String calculateHexStringDigest(Key key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(messageDigest);
            return Util.sha256BytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }
}

/*
 * Supplies Glide's disk cache as a size-limited LRU store in a named subfolder of the app's
 * internal cache directory, and offers two static helpers for cached icons. The constructors pass
 * one directory getter to the parent and keep a second for build(), which creates the folder and
 * hands it, with the size, to CustomDiskLruCacheWrapper. getCacheFileKey turns a URL into an MD5
 * hex key, while getCacheFile resolves a token to a file through the token-to-path entries held by
 * MappingData.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.huawei.appgallery.imageloader.ImageLoaderLog;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CustomInternalCacheDiskCacheFactory extends DiskLruCacheFactory {
    private static final String TAG = "CacheFactory";
    private DiskLruCacheFactory.CacheDirectoryGetter mCacheDirectoryGetter;
    private final int mDiskCacheSize;

    public CustomInternalCacheDiskCacheFactory(Context context) {
        // The default size 262144000 is 250 * 1024 * 1024 bytes, that is 250 MiB.
        this(context, "image_manager_disk_cache", 262144000);
    }

    public CustomInternalCacheDiskCacheFactory(Context context, int diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    public CustomInternalCacheDiskCacheFactory(Context context, String diskCacheName,
        int diskCacheSize) {
        super(new MyCacheDirectoryGetter(context, diskCacheName), diskCacheSize);
        this.mCacheDirectoryGetter = new MyCacheDirectoryGetter(context, diskCacheName);
        this.mDiskCacheSize = diskCacheSize;
    }


    /**
     * Returns null both for an empty token and for a token with no recorded path, and the path
     * comes from MappingData, so it must have been added there first.
     */
    public static File getCacheFile(String iconToken) {
        if (TextUtils.isEmpty(iconToken)) {
            ImageLoaderLog.LOG.w(TAG, "key is null");
            return null;
        } else {
            String cachePath = MappingData.getInstance().getCachePath(iconToken);
            if (!TextUtils.isEmpty(cachePath)) {
                return new File(cachePath);
            }
            ImageLoaderLog.LOG.w(TAG, "get cache path is null, iconToken : " + iconToken);
            return null;
        }
    }


    /**
     * Returns the MD5 digest as 32 lowercase hex digits, or an empty string if the digest or the
     * UTF-8 encoding fails.
     */
    public static String getCacheFileKey(String iconUrl) {
        String shaKey = "";
        try {
            MessageDigest cache = MessageDigest.getInstance("md5");
            cache.update(iconUrl.getBytes("UTF-8"));
            byte[] md = cache.digest();

            StringBuilder hexValue = new StringBuilder();
            for (byte b : md) {
                int value = b & 0xff;
                String hexString = Integer.toHexString(value);
                // Integer.toHexString drops the leading zero, so byte 0x0a becomes "a"; padding it
                // to "0a" keeps each byte at two digits and the whole key at a fixed length.
                if (hexString.length() == 1) {
                    hexValue.append("0");
                }
                hexValue.append(hexString);
            }
            shaKey = hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            ImageLoaderLog.LOG.w(TAG, "getCacheFileKey NoSuchAlgorithmException iconUrl : "
                    + iconUrl);
        } catch (IOException e) {
            ImageLoaderLog.LOG.w(TAG, "getCacheFileKey IOException iconUrl : " + iconUrl);
        }
        return shaKey;
    }


    @Override
    public DiskCache build() {
        File cacheDirectory = mCacheDirectoryGetter.getCacheDirectory();
        if (cacheDirectory == null) {
            return null;
        }

        // mkdirs returns false when the folder already exists, so the second test accepts an
        // existing directory; a plain file at that path makes build() return null.
        boolean mkdirsSuccess = cacheDirectory.mkdirs();
        if (mkdirsSuccess || (cacheDirectory.exists() && cacheDirectory.isDirectory())) {
            return CustomDiskLruCacheWrapper.get(cacheDirectory, mDiskCacheSize);
        }

        return null;
    }

    private static class MyCacheDirectoryGetter implements DiskLruCacheFactory.CacheDirectoryGetter {
        private final File cacheDirectory;
        private final String mDiskCacheName;
        public MyCacheDirectoryGetter(Context context, String diskCacheName) {
            // The cache root is read once here, so every later getCacheDirectory call reuses this
            // File.
            this.cacheDirectory = context.getCacheDir();
            this.mDiskCacheName = diskCacheName;
        }

        @Override
        public File getCacheDirectory() {
            File cacheDir = this.cacheDirectory;
            if (cacheDir == null) {
                return null;
            }
            // With a null name the cache root itself is used; otherwise the name becomes a
            // subfolder, e.g. the cache root plus image_manager_disk_cache.
            if (this.mDiskCacheName != null) {
                return new File(this.cacheDirectory, this.mDiskCacheName);
            }
            return cacheDir;
        }
    }

}

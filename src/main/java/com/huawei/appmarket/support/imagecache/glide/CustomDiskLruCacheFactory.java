/*
 * Glide disk cache factory that places the cache in a named subfolder of the app's internal cache
 * directory and builds it as the shared CustomDiskLruCacheWrapper. It also offers two static
 * helpers. One looks up the cached file path that ImageCachePathRegistry recorded for a key. The
 * other turns a string into a lowercase hex MD5 digest. build creates the folder on demand and
 * returns null when there is no usable directory.
 */
package com.huawei.appmarket.support.imagecache.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 自定义硬盘缓存工厂
 */
public class CustomDiskLruCacheFactory extends DiskLruCacheFactory {

    private static final String TAG = "CacheFactory";
    /**
     * build reads this getter rather than the one passed to super; both are created from the same
     * context and folder name.
     */
    private CacheDirectoryGetter directoryGetter;
    private final int diskCacheSize;

    public CustomDiskLruCacheFactory(Context context) {
        this(context, "image_manager_disk_cache", 262144000);
    }

    public CustomDiskLruCacheFactory(Context context, int diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    public CustomDiskLruCacheFactory(Context context, String directoryName, int diskCacheSize) {
        super(new AppCacheDirectoryGetter(context, directoryName), diskCacheSize);
        this.directoryGetter = new AppCacheDirectoryGetter(context, directoryName);
        this.diskCacheSize = diskCacheSize;
    }

    /**
     * Returns null for an empty key or when no path was recorded; a non-null File is only built
     * from the stored path, and whether that file still exists is not checked.
     */
    public static File getCacheFile(String key) {
        if (StringUtils.isEmpty(key)) {
            HiAppLogger.info2(TAG, "key is null");
            return null;
        }
        String cachePath = ImageCachePathRegistry.getInstance().getPath(key);
        if (!StringUtils.isEmpty(cachePath)) {
            return new File(cachePath);
        }
        HiAppLogger.info2(TAG, "get cache path is null, iconToken : " + key);
        return null;
    }

    /**
     * Each digest byte is masked to 0..255 and left-padded to two hex digits (0x0A gives "0a",
     * 0xF3 gives "f3"), so a successful result is 32 characters; a missing algorithm or encoding
     * returns an empty string instead of throwing.
     */
    public static String md5Hex(String iconUrl) {
        try {
            MessageDigest instance = MessageDigest.getInstance("md5");
            instance.update(iconUrl.getBytes("UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : instance.digest()) {
                String toHexString = Integer.toHexString(b & 255);
                if (1 == toHexString.length()) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(toHexString);
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            HiAppLogger.info2(TAG, "getCacheFileKey NoSuchAlgorithmException iconUrl : " + iconUrl);
            return "";
        } catch (IOException e2) {
            HiAppLogger.info2(TAG, "getCacheFileKey IOException iconUrl : " + iconUrl);
            return "";
        }
    }

    @Override
    public DiskCache build() {
        File cacheDirectory = this.directoryGetter.getCacheDirectory();
        // mkdirs returns false when the folder already exists, so an existing directory is still
        // accepted; any other failure yields null. Because the wrapper is a singleton, only the
        // directory and size of the first successful build take effect.
        return cacheDirectory == null ? null : (cacheDirectory.mkdirs() || (cacheDirectory.exists() && cacheDirectory.isDirectory())) ? CustomDiskLruCacheWrapper.getInstance(cacheDirectory, this.diskCacheSize) : null;
    }

    private static class AppCacheDirectoryGetter implements DiskLruCacheFactory.CacheDirectoryGetter {

        private final File cacheDir;
        private final String subDir;

        public AppCacheDirectoryGetter(Context context, String subDir) {
            this.cacheDir = context.getCacheDir();
            this.subDir = subDir;
        }

        @Override
        public File getCacheDirectory() {
            // getCacheDir may yield null, which makes build return null; a null subDir uses the
            // cache root itself.
            if (this.cacheDir == null) {
                return null;
            }
            return this.subDir != null ? new File(this.cacheDir, this.subDir) : this.cacheDir;
        }
    }

}

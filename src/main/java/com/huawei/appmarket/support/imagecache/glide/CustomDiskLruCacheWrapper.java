/*
 * Glide disk cache backed by a DiskLruCache that is opened lazily, with getInstance keeping one
 * shared instance. On each get that finds an entry, and on each put that gets an editor, it also
 * records the cached file path in ImageCachePathRegistry. The path is stored under a hash of the
 * request's source key, which is read by reflection, so CustomDiskLruCacheFactory.getCacheFile can
 * later find the file for an image from its source. The hash is SHA-256 when the app's manifest
 * meta-data sets the support flag to 1, and MD5 otherwise.
 */
package com.huawei.appmarket.support.imagecache.glide;

import android.content.pm.ApplicationInfo;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.pm.PackageUtils;
import com.huawei.appmarket.sdk.foundation.utils.HexUtils;
import com.huawei.appmarket.sdk.foundation.utils.StringUtils;
import com.huawei.appmarket.sdk.context.SdkContext;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 对缓存存储地址的二次封装
 */
public class CustomDiskLruCacheWrapper extends DiskLruCacheWrapper {

    private static final String TAG = "CacheWrapper";
    private static final String TEMP_SUFFIX = "tmp";
    private static final String SUPPORT_FUNCTION_KEY = "higame_support_function";

    /**
     * Created by the first getInstance call; later calls ignore their file and size arguments and
     * return this same object.
     */
    private static CustomDiskLruCacheWrapper INSTANCE;

    private File directory;
    private int maxSize;
    /**
     * Opened on first use by getDiskCache and set back to null by clear, so the next access opens
     * it again.
     */
    private DiskLruCache diskLruCache;
    private CacheKeyGenerator keyGenerator;
    private final KeyWriteLocker keyLocker = new KeyWriteLocker();

    public CustomDiskLruCacheWrapper(File file, int maxSize) {
        super(file, maxSize);
        this.directory = file;
        this.maxSize = maxSize;
        this.keyGenerator = new CacheKeyGenerator();
    }

    public static synchronized DiskCache getInstance(File file, int maxSize) {
        if (INSTANCE == null) {
            INSTANCE = new CustomDiskLruCacheWrapper(file, maxSize);
        }
        return INSTANCE;
    }

    private synchronized DiskLruCache getDiskCache() throws IOException {
        if (diskLruCache == null) {
            // App version 1 and one value per entry, which is why every read and write below uses
            // file index 0; the int size is widened to long.
            diskLruCache = DiskLruCache.open(directory, 1, 1, (long) maxSize);
        }
        return diskLruCache;
    }

    private synchronized void resetDiskCache() {
        diskLruCache = null;
    }

    @Override
    public synchronized void clear() {
        try {
            getDiskCache().delete();
            // Dropping the deleted cache makes the next getDiskCache call open a fresh one in the
            // same directory.
            resetDiskCache();
        } catch (IOException e) {
            HiAppLogger.info2(TAG, "Unable to clear disk cache");
        }
    }

    @Override
    public void delete(Key key) {
        String safeKey = keyGenerator.generateKey(key);
        try {
            getDiskCache().remove(safeKey);
        } catch (IOException e) {
            HiAppLogger.info2(TAG, "Unable to delete from disk cache");
        }
    }

    @Override
    public File get(Key key) {
        DiskLruCache.Value value;
        String safeKey = this.keyGenerator.generateKey(key);
        File file = null;
        try {
            value = getDiskCache().get(safeKey);
            if (value != null) {
                // A missing entry leaves file null, which skips the path registration below and
                // returns null.
                file = value.getFile(0);
            }
            // 图片生成图片缓存的映射,用于通过原图寻找对应图片缓存
            String hashKey = hashSourceKey(key);
            if (file != null && !StringUtils.isBlank(hashKey)) {
                String filePath = file.getPath();
                // Paths ending in the temp suffix are passed through h.a with bounds 0 and one
                // before the suffix's index, and that result is what gets recorded.
                if (filePath.endsWith(TEMP_SUFFIX)) {
                    filePath = com.huawei.secure.android.common.util.h.a(filePath, 0, filePath.indexOf(TEMP_SUFFIX) - 1);
                }
                ImageCachePathRegistry.getInstance().savePath(hashKey, filePath);
            }
        } catch (IOException e) {
            HiAppLogger.info2(TAG, "Unable to get from disk cache");
        }
        return file;
    }

    @Override
    public void put(Key key, DiskCache.Writer writer) {
        String safeKey = this.keyGenerator.generateKey(key);
        // The lock is held across the whole edit and released in the finally, even when opening
        // the cache or writing fails.
        this.keyLocker.acquire(key);
        try {
            DiskLruCache.Editor edit = getDiskCache().edit(safeKey);
            // edit returns null while another editor holds this entry, and the write is then
            // skipped.
            if (edit != null) {
                try {
                    File temp = edit.getFile(0);
                    // Commits only when the writer reports success; otherwise abortUnlessCommitted
                    // in the finally discards the uncommitted file.
                    if (writer.write(temp)) {
                        edit.commit();
                    }
                    // 图片生成图片缓存的映射,用于通过原图寻找对应图片缓存
                    String hashKey = hashSourceKey(key);
                    // The path is recorded whether or not the write was committed, using the
                    // editor's file path.
                    if (temp != null && !StringUtils.isBlank(hashKey)) {
                        String filePath = temp.getPath();
                        if (filePath.endsWith(TEMP_SUFFIX)) {
                            filePath = com.huawei.secure.android.common.util.h.a(filePath, 0, filePath.indexOf(TEMP_SUFFIX) - 1);
                        }
                        ImageCachePathRegistry.getInstance().savePath(hashKey, filePath);
                    }
                } finally {
                    edit.abortUnlessCommitted();
                }
            }
        } catch (IOException e) {
            HiAppLogger.info2(TAG, "Unable to put to disk cache");
        } finally {
            this.keyLocker.release(key);
        }
    }

    /**
     * Reads the field named sourceKey on the concrete Key class by reflection; any failure, such
     * as a class without that field or a null value, falls back to an empty source. An empty hash
     * is returned only when the digest algorithm or UTF-8 is unavailable.
     */
    private String hashSourceKey(Key key) {
        String hashKey = "";
        String sourceKey;
        try {
            Field field = key.getClass().getDeclaredField("sourceKey");
            field.setAccessible(true);
            sourceKey = field.get(key).toString();
        } catch (Exception e) {
            HiAppLogger.info2(TAG, "Reflection to obtain image url error! icon : " + key);
            sourceKey = "";
        }

        MessageDigest messageDigest;
        try {
            // The flag is read from package meta-data again on every hash, so each get and put
            // calls the package manager.
            if (1 == getSupportFunction()) {
                messageDigest = MessageDigest.getInstance("SHA-256");
            } else {
                messageDigest = MessageDigest.getInstance("MD5");
            }
            messageDigest.update(sourceKey.getBytes("UTF-8"));
            hashKey = HexUtils.byteArrayToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            HiAppLogger.info2(TAG, "NoSuchAlgorithmException!");
        } catch (UnsupportedEncodingException e) {
            HiAppLogger.info2(TAG, "UnsupportedEncodingException!");
        }

        return hashKey;
    }

    private int getSupportFunction() {
        int supportFunction = 0;
        // 128 is PackageManager.GET_META_DATA, which asks for appInfo.metaData to be filled from
        // the manifest's meta-data entries; a missing key reads as 0, which selects MD5.
        ApplicationInfo appInfo = PackageUtils.getApplicationInfo(SdkContext.getInstance().getContext().getPackageName(), SdkContext.getInstance().getContext(), 128);
        if (appInfo != null) {
            supportFunction = appInfo.metaData.getInt(SUPPORT_FUNCTION_KEY, 0);
        } else {
            HiAppLogger.debug2(TAG, "CustomDiskLruCacheWrapper isLauncherIconShow PackageName not find");
        }
        return supportFunction;
    }
}

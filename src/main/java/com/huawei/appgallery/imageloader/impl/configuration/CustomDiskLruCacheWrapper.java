/*
 * Serves as a Glide disk cache that keeps one DiskLruCache in a given directory. For each cached
 * file it reads or writes, it records in MappingData a mapping from a digest of the image's source
 * url to the file path. get(File, int) hands out one shared instance, so the directory and size
 * from the first call are the ones used. The DiskLruCache is opened lazily and reopened on the
 * next access after clear. The digest uses SHA-256 when an app manifest metadata value equals 1
 * and MD5 otherwise, and that value is read once and then cached.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.installation.deviceinstallationinfos.api.PackageKit;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.ByteArrayCodec;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.secure.android.common.util.i;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CustomDiskLruCacheWrapper extends DiskLruCacheWrapper {

    /**
     * Marks that the manifest metadata value has not been read yet.
     */
    private static final int LAUNCHER_SHOW_TYPE_DEFAULT = -1;

    private static final String CACHE_PATH_END_INDEX = "tmp";

    private static final String LAUNCHER_ICON_VALUE = "higame_support_function";

    private static final String TAG = "CacheWrapper";

    private static CustomDiskLruCacheWrapper mWrapper;

    private int mMaxSize;

    private File mDirectory;

    private final CustomDiskCacheWriteLocker writeLocker = new CustomDiskCacheWriteLocker();

    private CustomSafeKeyGenerator safeKeyGenerator;

    private DiskLruCache mDiskCache;

    private int launcherShowType = LAUNCHER_SHOW_TYPE_DEFAULT;

    public CustomDiskLruCacheWrapper(File directory, int maxSize) {
        super(directory, maxSize);
        mDirectory = directory;
        mMaxSize = maxSize;
        safeKeyGenerator = new CustomSafeKeyGenerator();
    }

    /**
     * Later calls return the first instance and ignore their own arguments.
     */
    public static synchronized DiskCache get(File directory, int maxSize) {
        if (mWrapper == null) {
            mWrapper = new CustomDiskLruCacheWrapper(directory, maxSize);
        }
        return mWrapper;
    }

    private synchronized DiskLruCache getDiskCache() throws IOException {
        if (mDiskCache == null) {
            // Opened with app version 1 and one value per entry, so every entry's file sits at
            // index 0, which get and put use.
            mDiskCache = DiskLruCache.open(mDirectory, 1, 1, mMaxSize);
        }
        return mDiskCache;
    }

    /**
     * Returns the cached metadata value once it has been read. If the application info cannot be
     * found, the method stores 0, so the package lookup is not repeated.
     */
    private int isLauncherIconShow() {
        if (launcherShowType != LAUNCHER_SHOW_TYPE_DEFAULT) {
            return launcherShowType;
        }

        Context context = AppEnvironment.getInstance().getContext();
        ApplicationInfo applicationInfo = PackageKit.getApplicationInfoSafe(context, context.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null) {
            launcherShowType = applicationInfo.metaData.getInt(LAUNCHER_ICON_VALUE, 0);
        } else {
            launcherShowType = 0;
            ImageLoaderLog.LOG.d(TAG, "CustomDiskLruCacheWrapper isLauncherIconShow PackageName not find");
        }
        return launcherShowType;
    }

    /**
     * Reads the key's declared sourceKey field by reflection to obtain the image url. If the field
     * is missing or cannot be read, imageUrl stays empty and is still digested.
     */
    private String getMdKey(Key key) {
        String imageUrl = "";
        try {
            Class cl = key.getClass();
            Field field = cl.getDeclaredField("sourceKey");
            field.setAccessible(true);
            imageUrl = field.get(key).toString();
        } catch (NoSuchFieldException e) {
            ImageLoaderLog.LOG.w(TAG, "Reflection to obtain image url error! icon : " + key);
        } catch (IllegalArgumentException e) {
            ImageLoaderLog.LOG.w(TAG, "Reflection to obtain image url error! icon IllegalArgumentException : " + key);
        } catch (IllegalAccessException e) {
            ImageLoaderLog.LOG.w(TAG, "Reflection to obtain image url error! icon IllegalAccessException : " + key);
        }
        String mdKey = "";
        MessageDigest messageDigest;
        try {
            // The digest is encoded as lowercase hex. mdKey stays empty only when the algorithm or
            // the encoding is unavailable, and callers then skip the mapping.
            messageDigest = MessageDigest.getInstance((isLauncherIconShow() == 1) ? "SHA-256" : "MD5");
            messageDigest.update(imageUrl.getBytes("UTF-8"));
            mdKey = ByteArrayCodec.bytesToHexLower(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            ImageLoaderLog.LOG.w(TAG, "NoSuchAlgorithmException!");
        } catch (UnsupportedEncodingException e) {
            ImageLoaderLog.LOG.w(TAG, "UnsupportedEncodingException!");
        }
        return mdKey;
    }

    private synchronized void resetDiskCache() {
        mDiskCache = null;
    }

    @Override
    public synchronized void clear() {
        try {
            // delete closes the cache and removes its files, so the handle is dropped afterwards
            // and the next access opens a new cache.
            getDiskCache().delete();
            resetDiskCache();
        } catch (IOException e) {
            ImageLoaderLog.LOG.w(TAG, "Unable to clear disk cache");
        }
    }

    @Override
    public void delete(Key key) {
        // Uses the same key generator as get and put, so removal targets the same entry.
        String safeKey = safeKeyGenerator.getSafeKey(key);
        try {
            getDiskCache().remove(safeKey);
        } catch (IOException e) {
            ImageLoaderLog.LOG.w(TAG, "Unable to delete from disk cache");
        }
    }

    @Override
    public File get(Key key) {
        String safeKey = safeKeyGenerator.getSafeKey(key);
        File result = null;
        try {
            // A missing entry leaves result null, which is returned as a miss. The mapping is
            // recorded only for hits.
            final DiskLruCache.Value value = getDiskCache().get(safeKey);
            if (value != null) {
                result = value.getFile(0);
            }
            // The reflection and the digest run on every hit.
            String mdKey = getMdKey(key);
            if (result != null && !StringCheckUtils.isEmpty(mdKey)) {
                String filePath = result.getPath();
                if (filePath.endsWith(CACHE_PATH_END_INDEX)) {
                    filePath = i.c(filePath, 0, filePath.indexOf(CACHE_PATH_END_INDEX) - 1);
                }
                MappingData.getInstance().addMappingData(mdKey, filePath);
            }
        } catch (IOException e) {
            ImageLoaderLog.LOG.w(TAG, "Unable to get from disk cache");
        }
        return result;
    }

    @Override
    public void put(Key key, DiskCache.Writer writer) {
        // The whole write runs under the instance lock plus a per-key write lock. The finally
        // block releases the key lock even when opening the editor throws.
        synchronized (this) {
            String safeKey = safeKeyGenerator.getSafeKey(key);
            writeLocker.acquire(key);
            try {
                try {
                    // edit returns null while another edit of the same entry is open, and in that
                    // case nothing is written.
                    DiskLruCache.Editor editor = getDiskCache().edit(safeKey);
                    if (editor != null) {
                        try {
                            File file = editor.getFile(0);
                            if (writer.write(file)) {
                                // Commits only when the writer reports success.
                                editor.commit();
                            }
                            // The mapping is recorded whether or not the write succeeded, as long
                            // as the file exists and a digest was produced.
                            String mdKey = getMdKey(key);
                            if (file != null && !StringCheckUtils.isEmpty(mdKey)) {
                                String filePath = file.getPath();
                                if (filePath.endsWith(CACHE_PATH_END_INDEX)) {
                                    filePath = i.c(filePath, 0, filePath.indexOf(CACHE_PATH_END_INDEX) - 1);
                                }
                                MappingData.getInstance().addMappingData(mdKey, filePath);
                            }
                        } finally {
                            // Aborts the edit when commit was skipped or threw, so no partial
                            // entry remains.
                            editor.abortUnlessCommitted();
                        }
                    }
                } catch (IOException e) {
                    ImageLoaderLog.LOG.w(TAG, "Unable to put to disk cache");
                }
            } finally {
                writeLocker.release(key);
            }
        }
    }
}

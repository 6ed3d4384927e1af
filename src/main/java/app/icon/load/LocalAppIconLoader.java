/*
 * Loads app icons into ImageViews. Each icon is keyed either by an installed package name behind
 * KEY_PREFIX or by an APK file path, and RoundIconUtil rounds it. loadIntoView checks the LRU
 * memory cache first. On a miss it puts an IconDrawable into the view, holding the loading image
 * and a weak link to a new ApkIconTask, then runs that task on a one-thread executor, so decodes
 * run one at a time. The task waits on lock while paused, decodes through decodeBitmap (which
 * parses the archive by reflection and fills the cache), and shows the result only if the view
 * still carries that task's drawable.
 */
package app.icon.load;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.pm.PackageUtils;
import com.huawei.appmarket.sdk.foundation.utils.VersionUtils;
import com.huawei.secure.android.common.util.h;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import android.util.LruCache;

/**
 * <p>
 * 通过PackageName使用图标
 */
public class LocalAppIconLoader implements IconLoader {

    /**
     * Marks a key as an installed package name; decodeBitmap treats keys without this prefix as
     * APK file paths.
     */
    public static final String KEY_PREFIX = "GetLocalAppIcon_PackageName_";

    private static final String LOG_TAG = "LocalApkIcon";

    private static LocalAppIconLoader instance;

    /**
     * A single worker thread shared by every task, so queued icon loads decode strictly one after
     * another.
     */
    private static final Executor executor = Executors.newFixedThreadPool(1, new IconThreadFactory());

    /**
     * 图标内存缓存
     */
    private LruCache<String, Bitmap> memoryCache;

    /**
     * 默认图
     */
    private Bitmap defaultIcon;

    /**
     * 加载中图
     */
    private Bitmap loadingImage;

    private Context context;

    /**
     * Sizes the cache at 10% of the VM's max heap in KB (e.g. 268435456 bytes × 0.10 / 1024 =
     * 26214.4, rounded to 26214) and prepares the placeholder returned whenever no icon can be
     * obtained.
     */
    private LocalAppIconLoader(Context context) {
        this.context = context;
        int memCacheSize = calcMemCacheSize(0.10f);
        memoryCache = new IconMemoryCache(memCacheSize);
        Resources res = context.getResources();
        Drawable icon = res.getDrawable(R.drawable.placeholder_base_market_icon);
        defaultIcon = RoundIconUtil.toBitmap(icon);
    }

    /**
     * Written under lock by setPaused; ApkIconTask.doInBackground waits on lock while this is
     * true.
     */
    protected boolean paused = false;

    private final Object lock = new Object();

    /**
     * Finds the task bound to a view through its current IconDrawable; returns null for a null
     * view, for any other drawable, or once the weakly held task is gone.
     */
    private static ApkIconTask getIconTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof IconDrawable) {
                IconDrawable iconDrawable = (IconDrawable) drawable;
                return iconDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * Builds an AssetManager by reflection and adds the archive at apkPath, so that archive's
     * resources can be resolved; every reflective failure propagates to the caller.
     */
    public static AssetManager createAssetManager(String apkPath)
            throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        AssetManager result = null;
        Constructor<?> constructor = AssetManager.class.getConstructor();
        result = (AssetManager) constructor.newInstance();
        Method addAssetPathMtd = AssetManager.class.getDeclaredMethod(
                "addAssetPath", String.class);
        addAssetPathMtd.invoke(result, apkPath);
        return result;
    }

    /**
     * 获取实例
     *
     * @return IconLoader
     */
    public static synchronized IconLoader getInstance() {
        // Lazy creation inside a synchronized method, so concurrent first calls build only one
        // loader, bound to the SDK context.
        if (instance == null) {
            instance = new LocalAppIconLoader(
                    SdkContext.getInstance().getContext());
        }
        return instance;
    }

    /**
     * 根据PackageName获取图标
     *
     * @param context     Context
     * @param packageName pkg
     * @return 图标Drawable
     */
    private static Drawable getPackageDrawable(Context context, String packageName) {
        // Looks the package up (GET_UNINSTALLED_PACKAGES also admits uninstalled packages), then
        // loads the icon from the APK at sourceDir instead of through the package manager; returns
        // null when the lookup finds nothing.
        ApplicationInfo packageInfo = PackageUtils.getApplicationInfo(packageName, context,
                PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            return null;
        }
        return getApkDrawable(context, packageInfo.sourceDir);
    }

    /**
     * 获得应用图标
     *
     * @param context      Context
     * @param archiveFilePath 安装包路径
     * @return 图标Drawable
     */
    private static Drawable getApkDrawable(Context context, String archiveFilePath) {
        Drawable dr = null;
        try {
            ApplicationInfo info = parseApplicationInfo(archiveFilePath);
            // An icon id of 0 means the manifest declares no icon; dr stays null and decodeBitmap
            // falls back to defaultIcon.
            if (info != null && info.icon != 0) {
                AssetManager am = createAssetManager(archiveFilePath);
                Resources res = context.getResources();
                // Reuses the current display metrics and configuration, so the drawable is
                // resolved for this screen's density and settings.
                Resources rr = new Resources(am, res.getDisplayMetrics(), res.getConfiguration());
                dr = rr.getDrawable(info.icon);
            }
        } catch (Exception e) {
            // ignore
        }
        // Any reflection or resource failure caught above leaves dr null, so this method never
        // throws an Exception.
        return dr;
    }

    /**
     * Parses the archive with PackageParser through reflection and reads the parsed package's
     * applicationInfo field. The constructor and the parsePackage signature differ below and from
     * API 21. Returns null when parsing yields null; reflective errors propagate.
     */
    public static ApplicationInfo parseApplicationInfo(String archiveFilePath)
            throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
            InvocationTargetException, NoSuchFieldException {
        ApplicationInfo info = null;
        Class<?> pkgParserCls = null;
        pkgParserCls = Class.forName("android.content.pm.PackageParser");
        int apiVersion = Build.VERSION.SDK_INT;

        Object pkg;
        // API 21 and later: a no-arg parser and parsePackage(File, int) with flags 0.
        if (apiVersion >= 21) {
            Class<?>[] typeArgs1;
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor();
            Object pkgParser = pkgParserCt.newInstance();

            typeArgs1 = new Class[]{File.class, int.class};

            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
                    "parsePackage", typeArgs1);
            pkg = pkgParser_parsePackageMtd.invoke(pkgParser, new File(
                    archiveFilePath), 0);
        } else {
            // Earlier APIs: the parser is built from the path, and parsePackage also needs the
            // path and default display metrics.
            Class<?>[] typeArgs;
            Constructor<?> pkgParserCt = pkgParserCls
                    .getConstructor(String.class);
            Object pkgParser = pkgParserCt.newInstance(archiveFilePath);

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            typeArgs = new Class[]{File.class, String.class,
                    DisplayMetrics.class, int.class
            };

            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
                    "parsePackage", typeArgs);
            pkg = pkgParser_parsePackageMtd.invoke(pkgParser, new File(
                    archiveFilePath), archiveFilePath, metrics, 0);
        }
        if (pkg != null) {
            Field appInfoFld = pkg.getClass().getDeclaredField(
                    "applicationInfo");
            info = (ApplicationInfo) appInfoFld.get(pkg);
        }
        return info;
    }

    @Override
    public int calcMemCacheSize(float percent) {
        // Inclusive range: 0.05 and 0.8 pass, 0.04 or 0.81 throw.
        if (percent < 0.05F || percent > 0.8F) {
            throw new IllegalArgumentException(
                    "setMemCacheSizePercent - percent must be "
                            + "between 0.05 and 0.8 (inclusive)");
        }
        // The result is in KB, matching the units returned by IconMemoryCache.sizeOf; the float
        // product keeps the fraction until Math.round.
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }

    @Override
    public void setPaused(boolean isPaused) {
        // Changed under lock; resuming wakes every task waiting in doInBackground so each rechecks
        // paused.
        synchronized (lock) {
            paused = isPaused;
            if (!paused) {
                lock.notifyAll();
            }
        }
    }

    @Override
    public void setLoadingImage2(int resId) {
        // OutOfMemoryError and other failures are only logged and keep any earlier image, so
        // loadingImage stays null until a decode succeeds.
        try {
            loadingImage = BitmapFactory.decodeResource(context.getResources(),
                        resId);
        } catch (OutOfMemoryError er) {
            HiAppLogger.warn2(LOG_TAG, "setLoadingImage(...) decode bitmap error");
        } catch (Exception e) {
            HiAppLogger.info2(LOG_TAG, "setLoadingImage(...） decode bitmap exception");
        }
    }

    @Override
    public void loadIcon(ImageView imageView, String resName) {
        // An empty name returns at once and leaves the view unchanged.
        if (TextUtils.isEmpty(resName)) {
            return;
        }
        loadIntoView(KEY_PREFIX + resName, imageView);
    }

    @Override
    public void loadIntoView(String key, ImageView imageView) {
        Bitmap bitmap = null;
        // A cache hit sets the bitmap synchronously on the calling thread and starts no task.
        if (memoryCache != null) {
            bitmap = memoryCache.get(key);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (shouldLoad(key, imageView)) {
            // The placeholder drawable records the task, which is how shouldLoad and getTargetView
            // later match the view to its task.
            ApkIconTask task = new ApkIconTask(imageView);
            imageView.setImageDrawable(
                    new IconDrawable(context.getResources(), loadingImage, task));
            // The key reaches doInBackground as params[0].
            task.executeOnExecutor(executor, key);
        }
    }

    /**
     * Returns false when the view's current task already targets this key, so no duplicate load
     * starts. A task for another key is cancelled with interruption and a new load is allowed. So
     * is a task whose requestKey is still null because doInBackground has not started.
     */
    private boolean shouldLoad(String url, ImageView imageView) {

        ApkIconTask task = getIconTask(imageView);
        if (task != null) {
            String ur = task.requestKey;
            if ((ur == null) || (!ur.equals(url))) {
                task.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public Bitmap getBitmap(String resName, boolean readCache) {
        return decodeBitmap(KEY_PREFIX + resName, readCache);
    }

    /**
     * Returns the rounded icon, defaultIcon when no drawable is found, or null when conversion or
     * rounding runs out of memory; with readCache true a cache hit returns early and a fresh icon
     * is stored.
     */
    private Bitmap decodeBitmap(String key, boolean readCache) {
        try {
            if (readCache) {
                Bitmap cachedBitmap = getCachedBitmap(key);
                if (cachedBitmap != null) {
                    return cachedBitmap;
                }
            }
            // Decides whether defaultIcon is stored for this key. It is cleared when an installed
            // package yields no drawable or loading runs out of memory, so those keys are decoded
            // again on a later request. An APK path without an icon caches the default.
            boolean cache = true;
            Drawable dr = null;
            try {
                // 没有前缀时当作Apk路径处理，否则获取已安装应用的图标
                if (key.startsWith(KEY_PREFIX)) {
                    String packageName = h.a(key,
                            KEY_PREFIX.length());
                    dr = getPackageDrawable(context, packageName);
                    if (dr == null) {
                        cache = false;
                    }
                } else {
                    dr = getApkDrawable(context, key);
                }
            } catch (OutOfMemoryError er) {
                cache = false;
            }
            if (dr != null) {
                Bitmap pkgIcon = RoundIconUtil.toBitmap(dr);
                // readCache doubles as the border flag, so cached icons are bordered and uncached
                // ones are not.
                Bitmap icon = RoundIconUtil.createRoundIcon(context, pkgIcon, readCache);
                if (readCache) {
                    // Only calls with readCache true store the icon, so getBitmap(name, false)
                    // never alters the cache.
                    memoryCache.put(key, icon);
                }
                return icon;
            } else {
                if (cache) {
                    memoryCache.put(key, defaultIcon);
                }
                return defaultIcon;
            }
        } catch (OutOfMemoryError er) {
            // Reached from toBitmap or createRoundIcon running out of memory; the inner catch
            // handles only the drawable lookup.
            HiAppLogger.warn2(LOG_TAG, "getBitmap OutOfMemoryError");
            return null;
        }
    }

    @Override
    public Bitmap getCachedBitmap(String key) {
        // Returns null on a miss, so callers must decode themselves.
        Bitmap bitmap = null;
        if (memoryCache != null) {
            bitmap = memoryCache.get(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Loads one key off the UI thread; it holds the view weakly so a pending task does not keep a
     * discarded view alive.
     */
    class ApkIconTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Set only when doInBackground starts, and read by shouldLoad on the calling thread; until
         * then it is null.
         */
        private String requestKey;

        private final WeakReference<ImageView> imageViewRef;

        public ApkIconTask(ImageView mImageView) {
            imageViewRef = new WeakReference<ImageView>(mImageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            requestKey = params[0];
            // String.valueOf turns a null key into the text "null" instead of passing null on.
            String key = String.valueOf(requestKey);
            synchronized (lock) {
                // Blocks while paused. cancel(true) interrupts the wait, the exception is logged,
                // and the isCancelled check then ends the loop.
                while (paused && !isCancelled()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        HiAppLogger.warn2(LOG_TAG, "doInBackground(String... params) " + e.toString());
                    }
                }
            }
            // Task loads always read and fill the shared cache and get the bordered icon.
            return decodeBitmap(key, true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // A result of a cancelled task is dropped.
                if (isCancelled()) {
                    bitmap = null;
                }
                ImageView imageView = getTargetView();
                // A null result leaves the loading image in the view.
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                HiAppLogger
                        .errorWithThrowable(LOG_TAG, "GetApkIconTask onPostExecute error", e);
            }
        }

        /**
         * Returns the view only while its drawable still points to this task; a view rebound to
         * another key, or already collected, yields null, so stale icons are not shown.
         */
        private ImageView getTargetView() {
            ImageView imageView = imageViewRef.get();
            ApkIconTask task = getIconTask(imageView);
            if (this == task) {
                return imageView;
            }
            return null;
        }
    }

    private static class IconMemoryCache extends
            LruCache<String, Bitmap> {

        /**
         * Capacity is in KB, as produced by calcMemCacheSize.
         */
        public IconMemoryCache(int size) {
            super(size);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Counts each entry in KB; for example a 192x192 ARGB_8888 bitmap is 147456 bytes, or
            // 144 KB.
            final int bitmapSize;
            // getByteCount不可用时按行字节数计算
            if (VersionUtils.isHoneycombMr1OrLater()) {
                bitmapSize = bitmap.getByteCount() / 1024;
            } else {
                bitmapSize = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
            return bitmapSize;
        }
    }

    private static class IconThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Numbers threads from 1, e.g. "LocalApkIcon AsyncTask #1".
            return new Thread(r, "LocalApkIcon AsyncTask #" + threadCount.getAndIncrement());
        }
    }

    /**
     * Placeholder drawable that also carries a weak reference to its loading task, linking a view
     * to the task filling it.
     */
    private static class IconDrawable extends BitmapDrawable {
        private final WeakReference<ApkIconTask> taskRef;

        public IconDrawable(Resources res, Bitmap bitmap, ApkIconTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<ApkIconTask>(task);
        }

        public ApkIconTask getTask() {
            return taskRef.get();
        }
    }
}

/*
 * Process-wide singleton that loads skin APKs on one worker thread and keeps them in a small weak
 * cache. It tells registered page listeners when the active skin changes and can optionally track
 * a theme service config. loadSkins filters the paths and loads one APK or a merged set off the
 * main thread, then on the main thread records the skin and calls removeListeners. That call runs
 * applySkin on every listener and registers an idle callback. The callback later finishes the
 * cycle on the main thread: resetAll when a theme is applied, then clearing loadTask, onSuccess
 * and returning to idle. A non-null loadTask blocks any new load or reset.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Size;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SkinManager implements QuickAppListener {
    /**
     * Load states; applyTheme refuses to start while the state is STATE_LOADING.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Volatile so double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile SkinManager instance;
    private static final Object LOCK = new Object();
    private static final int MAX_CACHE_SIZE = 5;

    /**
     * Active skin; null while the default skin is in use.
     */
    private AppHost currentSkin;

    /**
     * Non-null from the start of a load until it fails, finds the same skin, or the idle callback
     * finishes; while set, loadSkins and resetToDefault return at once.
     */
    private AsyncTask loadTask;

    private Context appContext;

    /**
     * Callback of the load in progress; cleared after onSuccess or onFailed fire so each fires at
     * most once.
     */
    private SkinLoadCallback loadCallback;

    private List<PageEvents> observers;

    /**
     * Keys are a single APK file name, or comma-joined file names for merged skins; weak values
     * let the cache return null once a skin is garbage collected.
     */
    private LruCache<String, WeakReference<AppHost>> skinCache = new LruCache(MAX_CACHE_SIZE);

    private boolean useDefaultSkin = true;

    private boolean themeEnabled = false;

    /**
     * True when theme support is on and the theme config's name matches the skin path being loaded
     * or stored; it decides whether resetAll runs.
     */
    private boolean skinApplied = false;

    private int loadState = STATE_IDLE;

    /**
     * One named non-daemon thread, so skin loads run one after another and never in parallel.
     */
    private ExecutorService loadExecutor =
        Executors.newSingleThreadExecutor(createThreadFactory("HwSkinner SkinManager", false));

    /**
     * Finishing steps of a load are posted here so listener callbacks run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps the Application's base context, or the given context when there is no application
     * context.
     */
    private SkinManager(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            appContext = context;
        } else {
            appContext = ((Application) app).getBaseContext();
        }
        AttrKeyRegistry.init(context);
    }

    /**
     * 获取对象
     */
    public static SkinManager getInstance(Context context) {
        // Double-checked locking: the context is used only on the first call, and later calls
        // ignore their argument.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SkinManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 过缓存获取指定的皮肤
     */
    public AppHost getCachedSkin(final String path) {
        // Null when the key was never cached, was evicted past MAX_CACHE_SIZE entries, or its skin
        // was garbage collected.
        WeakReference<AppHost> wr = skinCache.get(path);
        if (wr == null) {
            return null;
        }
        return wr.get();
    }

    /**
     * toApkFile
     */
    private File toApkFile(final String path) {
        // Null when the file does not exist or the path lacks the .apk suffix; only the name's
        // suffix is checked, not the file's contents.
        File skinFile = new File(path);
        if (!skinFile.exists()) {
            return null;
        }
        if (!path.endsWith(".apk")) {
            return null;
        }
        return skinFile;
    }

    /**
     * hasSkinLoaded
     */
    public boolean hasSkinLoaded() {
        return !useDefaultSkin && currentSkin != null;
    }

    /**
     * 是否使能皮肤
     */
    public boolean isThemeEnabled() {
        return themeEnabled;
    }

    /**
     * 是否应用皮肤
     */
    public boolean isSkinApplied() {
        return skinApplied;
    }

    /**
     * loadCurrentSkin
     */
    public SkinManager loadCurrentSkin() {
        // A stored path like "a.apk,b.apk" is split and loaded as one merged skin; the load is
        // asynchronous, so the returned instance does not yet hold the skin.
        String curSkinPath = SkinnerConfig.getSkinnerPath();
        if (curSkinPath.contains(",")) {
            loadSkins(Arrays.asList(curSkinPath.split(",")), null);
        } else {
            loadSkin(curSkinPath,null);
        }
        return this;
    }

    public void loadCurrentSkinWith(final SkinLoadCallback callback) {
        String curSkinPath = SkinnerConfig.getSkinnerPath();
        // With the default path stored, nothing loads and the callback is never called.
        if (SkinnerConfig.isDefaultPath()) {
            return;
        }
        loadSkin(curSkinPath, callback);
    }

    /**
     * loadSkin
     */
    public void loadSkin(final String path, final SkinLoadCallback callback) {
        loadSkins(Collections.singletonList(path), callback);
    }

    /**
     * toSkinFiles
     */
    private List<File> toSkinFiles(final List<String> paths) {
        // Keeps the input order and silently drops entries that are missing or lack the .apk
        // suffix.
        List<File> files = new ArrayList<>();
        File file;
        for (String path : paths) {
            file = new File(path);
            file = file.exists() ? file : null;
            file = path.endsWith(".apk") ? file : null;
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * joinPaths
     */
    private String joinPaths(final List<String> paths) {
        // A null or empty list yields the fixed marker string; ["a.apk", "b.apk"] yields
        // "a.apk,b.apk", and empty entries are not written.
        if (CollectionUtils.isListEmpty(paths)) {
            return "InvalidSkinPaths";
        }
        StringBuilder joinPaths = new StringBuilder();
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            String cur = paths.get(i);
            if (!TextUtils.isEmpty(cur)) {
                joinPaths.append(cur).append(i != size - 1 ? "," : "");
            }
        }
        return joinPaths.toString();
    }

    /**
     * buildCacheKey
     */
    private String buildCacheKey(final List<File> files) {
        // Only file names are used, so "x/a.apk" and "y/b.apk" give "a.apk,b.apk" regardless of
        // directory.
        StringBuilder keys = new StringBuilder();
        int size = files.size();
        for (int i = 0; i < size; i++) {
            keys.append(files.get(i).getName()).append(i != size - 1 ? "," : "");
        }
        return keys.toString();
    }

    /**
     * loadSkins
     */
    public void loadSkins(@Size(min = 1L) final List<String> skinPaths, final SkinLoadCallback callback) {
        final String joinedPaths = joinPaths(skinPaths);

        // skinApplied is recomputed here on every call, before the in-progress check below.
        if (themeEnabled
            && ThemeServiceManager.getInstance().getThemeService().getConfig().getName().equals(joinedPaths)) {
            skinApplied = true;
        } else {
            skinApplied = false;
        }

        if (loadTask != null) {
            return;
        }

        // STATE_LOADING is set only for theme-driven loads, so plain skin loads do not block
        // applyTheme.
        if (skinApplied) {
            loadState = STATE_LOADING;
        }
        loadCallback = callback;
        // onPreExecute and onPostExecute run on the main thread; doInBackground runs on
        // loadExecutor, and joinedPaths is handed in as its parameter.
        loadTask = new AsyncTask<String, String, AppHost>() {
            protected AppHost loadInBackground(String... param) {
                try {
                    // An empty file list, a null result or any exception gives null, which
                    // onLoaded treats as a failed load.
                    List<File> files = toSkinFiles(skinPaths);
                    if (CollectionUtils.isListEmpty(files)) {
                        return null;
                    }
                    return loadPlugins(files);
                } catch (Exception e) {
                    SkinLogger.error("SkinManager.load failed " + e.getMessage());
                }
                return null;
            }

            // A new skin defers clearing loadTask and calling onSuccess to the idle callback set
            // up by removeListeners. When the loaded skin is the current one, state is cleared at
            // once and the callback is dropped without onSuccess.
            protected void onLoaded(AppHost skin) {
                if (skin != null) {
                    // The path is stored only after a successful load, so a failed load keeps the
                    // previous path.
                    SkinnerConfig.setSkinnerPath(joinedPaths);
                    useDefaultSkin = false;
                    if (skin != currentSkin) {
                        currentSkin = skin;
                        removeListeners();
                    } else {
                        loadTask = null;
                        loadState = STATE_IDLE;
                        loadCallback = null;
                        SkinLogger.info("SkinManager.load： skin had loaded!");
                    }
                } else {
                    useDefaultSkin = true;
                    skinApplied = false;
                    loadState = STATE_IDLE;
                    if (loadCallback != null) {
                        loadCallback.onFailed();
                        loadCallback = null;
                    }
                    loadTask = null;
                }
            }

            @Override
            protected void onPreExecute() {
                if (loadCallback != null) {
                    loadCallback.onStart();
                }
            }

            @Override
            protected void onPostExecute(AppHost skin) {
                onLoaded(skin);
            }

            @Override
            protected AppHost doInBackground(String... param) {
                return loadInBackground(param);
            }
        }.executeOnExecutor(loadExecutor, joinedPaths);
    }

    /**
     * loadPlugin
     */
    public AppHost loadPlugin(File apk) throws PackageManager.NameNotFoundException, PackageParser.PackageParserException {
        // Cached under the APK's file name, so the same name in another directory reuses the first
        // skin loaded.
        if (apk == null || !apk.exists()) {
            SkinLogger.info("SkinManager.loadPlugin apk is null or apk no exists!");
            return null;
        }
        AppHost resource = getCachedSkin(apk.getName());
        if (resource != null) {
            return resource;
        }
        resource = AppHost.fromApk(this,appContext, apk);
        skinCache.put(apk.getName(), new WeakReference<>(resource));
        return resource;
    }

    /**
     * loadPlugins
     */
    public AppHost loadPlugins(List<File> apkList) throws PackageManager.NameNotFoundException, PackageParser.PackageParserException {
        // 以最后一个文件的有效性为准
        boolean hasNull = false;
        for (File apk : apkList) {
            hasNull = apk == null || !apk.exists();
        }
        if (hasNull) {
            SkinLogger.info("SkinManager.loadPlugin apk is null or apk no exists!");
            return null;
        }
        // A single file goes through loadPlugin and its name-only key; loadSkins never passes an
        // empty list because it returns null for one first.
        if (apkList.size() > 1) {
            final String cacheKey = buildCacheKey(apkList);
            AppHost resource = getCachedSkin(cacheKey);
            if (resource != null) {
                return resource;
            }
            AppHost skinApk = AppHost.fromApks(this, appContext, apkList);
            skinCache.put(cacheKey, new WeakReference<>(skinApk));
            return skinApk;
        } else {
            return loadPlugin(apkList.get(0));
        }
    }

    /**
     * enableTheme
     */
    public SkinManager enableTheme() {
        // Enables theming and initialises the theme service; skinApplied becomes true only when
        // the service's config name equals the stored skin path, and is left unchanged otherwise.
        themeEnabled = true;
        ThemeServiceManager.getInstance().init(appContext);
        if (ThemeServiceManager.getInstance()
            .getThemeService()
            .getConfig()
            .getName().equals(SkinnerConfig.getSkinnerPath())) {
            skinApplied = true;
        }
        return this;
    }

    /**
     * registerAttrMapping
     */
    public SkinManager registerAttrMapping(String attName, Class attr, Class view) {
        AttrKeyRegistry.registerAttr(attName, attr, view);
        return this;
    }

    /**
     * addAttrFilters
     */
    public SkinManager addAttrFilters(List<AttrFilter> filters) {
        ResourceApplier.addFilters(filters);
        return this;
    }

    /**
     * reset
     */
    public void resetToDefault(final SkinLoadCallback callback) {
        // Does nothing, and calls no callback, when no skin is loaded or a load is running.
        if (!hasSkinLoaded()) {
            return;
        }
        if (loadTask != null) {
            return;
        }
        loadCallback = callback;
        useDefaultSkin = true;
        skinApplied = false;
        currentSkin = null;
        SkinnerConfig.setSkinnerPath("hw_skinner_default_path");
        // Listeners are told to apply the default skin; the callback's onSuccess comes later from
        // the idle callback.
        removeListeners();
    }

    /**
     * getCurrentSkin
     */
    public AppHost getCurrentSkin() {
        return currentSkin;
    }

    /**
     * setSkin
     */
    public void setSkin(final AppHost skin) {
        // Compared by identity, so setting the current skin again notifies nobody; useDefaultSkin
        // is not changed here.
        if (currentSkin == skin) {
            return;
        }
        currentSkin = skin;
        removeListeners();
    }

    /**
     * getContext
     */
    public Context getContext() {
        return appContext;
    }

    public static SkinManager obtainInstance(Context context) {
        return getInstance(context);
    }

    /**
     * requireInstance
     */
    @Deprecated
    public static SkinManager requireInstance() {
        // Throws when getInstance has never been called with a context.
        if (instance == null) {
            throw new unnamed.SkinException("HwSkinner::Init::Invoke init(context) first!");
        }
        return instance;
    }

    @Override
    public void addListener(PageEvents c) {
        // The list is created lazily, and a listener already present by equals is not added twice.
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (!observers.contains(c)) {
            observers.add(c);
        }
    }

    /**
     * removeListeners
     */
    @Override
    public void removeListeners() {
        // Listeners are told to apply the skin at once, on the calling thread; completion work
        // waits until the dispatcher reports it is idle.
        if (observers != null && observers.size() > 0) {
            for (PageEvents listener : observers) {
                listener.applySkin();
            }
        }
        SkinnerDispatcher.getInstance().setIdleCallback(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (skinApplied) {
                            resetAll();
                        }
                        loadTask = null;
                        if (loadCallback != null) {
                            loadCallback.onSuccess();
                            loadCallback = null;
                        }
                        loadState = STATE_IDLE;
                    }
                });
                // The idle callback unregisters itself after posting, so it fires once per
                // registration.
                SkinnerDispatcher.getInstance().setIdleCallback(null);
            }
        });
    }

    @Override
    public void removeListener(PageEvents c) {
        if (observers == null) {
            return;
        }
        if (observers.contains(c)) {
            observers.remove(c);
        }
    }

    private void resetAll() {
        if (observers != null && observers.size() > 0) {
            for (PageEvents listener : observers) {
                listener.onThemeApplied();
            }
        }
        loadState = STATE_IDLE;
    }

    public void applyTheme(final ThemeConfig config, final SkinLoadCallback callback) {
        // Rejects the call when theming is off or a theme-driven load is already running.
        if (!isThemeEnabled() || loadState == STATE_LOADING) {
            SkinLogger.info("Theme service ability is disabled or in skinning, please check or enable theme service then apply!");
            return;
        }
        // Also rejects re-applying the config that is already in effect.
        if (ThemeServiceManager.getInstance().getThemeService().getConfig().equals(config)
            && isSkinApplied()) {
            SkinLogger.info("Theme service ability is disabled or in skinning, please check or enable theme service then apply!");
            return;
        }
        loadState = STATE_LOADING;
        ThemeServiceManager.getInstance().getThemeService().setConfig(config);
        // The config is saved before loading, so loadSkins later finds its name equal to the
        // joined path and sets skinApplied, which makes the idle callback run resetAll.
        ThemeServiceManager.getInstance().saveThemeConfig(appContext, config);
        // Fast path when the current skin already comes from this config: callbacks fire
        // synchronously, and onSuccess runs right after removeListeners returns, before the idle
        // callback.
        if (currentSkin != null && currentSkin.getPath().equals(config.getName())) {
            if (callback != null) {
                callback.onStart();
            }
            skinApplied = true;
            removeListeners();
            if (callback != null) {
                callback.onSuccess();
            }
            loadState = STATE_IDLE;
            return;
        }
        // The wrapper forwards each event to the caller's callback and puts loadState back to idle
        // on success or failure.
        loadSkin(config.getName(), new SkinLoadCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
                loadState = STATE_IDLE;
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
                skinApplied = false;
                loadState = STATE_IDLE;
            }
        });
    }

    /**
     * Every thread gets the same fixed name and the given daemon flag.
     */
    private ThreadFactory createThreadFactory(final String nameFormat, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, nameFormat);
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}

/*
 * A single-thread executor runs database reads, deletes and icon decodes one after another in
 * submission order. A Handler on the main looper posts their results back, so load outcomes and
 * icons reach listeners and views on the main thread. Each load outcome goes first to the listener
 * passed with the call, then to each registered listener that is not that same object. Registering
 * with a context starts a load, and deleting an app starts a new load once the delete has run, so
 * registered listeners receive the updated list.
 */
package com.huawei.fastapp.app.card.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the installed apps (most recently used first) off the main thread and hands them to
 * the listeners on the main thread; opens an installed app; loads app icons; deletes apps.
 */
public final class AppLoaderManager {
    private static final String TAG = "AppLoaderManager";

    private static final AppLoaderManager INSTANCE = new AppLoaderManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write, so listeners may register or unregister from inside a callback without
     * disturbing the iteration in notifyLoaded or notifyFailed.
     */
    private final List<AppLoadListener> listeners = new CopyOnWriteArrayList<>();

    private AppLoaderManager() {
    }

    public static AppLoaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * contains uses equals, so an equal listener is not added twice. The load started here has no
     * direct listener, so the new listener and every other registered one get the result through
     * the registered loop.
     */
    public void registerListener(Context context, AppLoadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (context != null) {
            loadHistoryApps(context, null);
        }
    }

    public void unregisterListener(AppLoadListener listener) {
        listeners.remove(listener);
    }

    public void removeListener(AppLoadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the used apps; the listener (and every registered one) gets them.
     */
    public void loadHistoryApps(Context context, final AppLoadListener listener) {
        if (context == null) {
            return;
        }
        // Only the application context is captured, so the background task holds no reference to
        // the activity.
        final Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            List<AppInfo> apps;
            try {
                List<AppInfo> stored = new FastAppDbManager(appContext).getInstalledApps();
                // Copying lets the sort below leave the stored list untouched; a null result
                // becomes an empty list, so listeners never receive null.
                apps = stored == null ? new ArrayList<>() : new ArrayList<>(stored);
                // Sorts by last use time, newest first: apps last used at 100 and 300 come out as
                // 300, then 100.
                Collections.sort(apps, (a, b) -> Long.compare(b.getLastUseTime(), a.getLastUseTime()));
            } catch (RuntimeException e) {
                // Only runtime exceptions become onLoadFailed, and the return that follows keeps
                // listeners from also getting onLoaded.
                FastLogUtils.e(TAG, "load history failed");
                mainHandler.post(() -> notifyFailed(listener, "load history failed"));
                return;
            }
            final List<AppInfo> result = apps;
            mainHandler.post(() -> notifyLoaded(listener, result));
        });
    }

    public boolean loadHistory(Activity activity, AppLoadListener listener) {
        if (activity == null) {
            return false;
        }
        loadHistoryApps(activity, listener);
        return true;
    }

    /**
     * The identity check means a listener that is both passed in and registered is called once,
     * not twice.
     */
    private void notifyLoaded(AppLoadListener listener, List<AppInfo> apps) {
        if (listener != null) {
            listener.onLoaded(apps);
        }
        for (AppLoadListener registered : listeners) {
            if (registered != listener) {
                registered.onLoaded(apps);
            }
        }
    }

    private void notifyFailed(AppLoadListener listener, String error) {
        if (listener != null) {
            listener.onLoadFailed(error);
        }
        for (AppLoadListener registered : listeners) {
            if (registered != listener) {
                registered.onLoadFailed(error);
            }
        }
    }

    /**
     * Opens the installed app; the listener is told its path once it was handed to the runner.
     */
    public void load(Activity activity, AppInfo appInfo, AppLoadListener listener) {
        if (activity == null || appInfo == null) {
            return;
        }
        // The extras carry the loader path, app id, path hash and package name to
        // RpkRunnerActivity. This runs on the caller's thread, and onFinished comes only after
        // startActivity returns; an ActivityNotFoundException yields onLoadFailed instead.
        Intent intent = new Intent(activity, RpkRunnerActivity.class);
        intent.putExtra("rpk_load_path", appInfo.getLoaderPath());
        intent.putExtra("rpk_load_app_id", appInfo.getAppId());
        intent.putExtra("rpk_load_hash", appInfo.getLoaderPathHash());
        intent.putExtra("rpk_load_package", appInfo.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "no loader activity");
            if (listener != null) {
                listener.onLoadFailed("no loader activity");
            }
            return;
        }
        if (listener != null) {
            listener.onFinished(appInfo.getLoaderPath());
        }
    }

    /**
     * Shows the app's stored icon (processed icon first) in the view.
     */
    public void loadAppIcon(Activity activity, AppInfo appInfo, final ImageView view) {
        if (appInfo == null || view == null) {
            return;
        }
        // The processed icon wins when it is non-empty, otherwise the plain icon is used; when
        // both are empty the view is left as it is.
        final String icon = !TextUtils.isEmpty(appInfo.getProcessedIcon()) ? appInfo.getProcessedIcon()
            : appInfo.getAppIcon();
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        executor.execute(() -> {
            // Decoding runs on the worker thread; a null bitmap leaves the view unchanged, and
            // only setImageBitmap is posted to the main thread.
            final Bitmap bitmap = BitmapUtils.decodeBitmap(icon);
            if (bitmap != null) {
                mainHandler.post(() -> view.setImageBitmap(bitmap));
            }
        });
    }

    public void loadIcon(Activity activity, AppInfo appInfo, ImageView view) {
        loadAppIcon(activity, appInfo, view);
    }

    /**
     * Removes the app from the installed apps and tells the listeners the new list.
     */
    public void deleteApp(Activity activity, final AppInfo appInfo, final AppLoadListener listener) {
        if (activity == null || appInfo == null) {
            return;
        }
        final Context appContext = activity.getApplicationContext();
        // The delete and the reload are chained: after the delete finishes, the reload is posted
        // to the main thread, which submits its query back to the executor.
        executor.execute(() -> {
            new FastAppDbManager(appContext).deleteInstalledApp(appInfo.getPackageName());
            mainHandler.post(() -> loadHistoryApps(appContext, listener));
        });
    }
}

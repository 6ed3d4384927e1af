/*
 * Keeps a list of app records, stored as RpkInfo rows in an AppDataStore, and loads their icons.
 * Most mutators check their arguments on the calling thread, report the action through
 * OperationDataReporter, then run the store work as a Runnable on TaskExecutor. Methods that take
 * a callback post the outcome back to the main thread through mainHandler. New entries are placed
 * after the last row returned by queryAllMyApps, with that row's order plus one. The icon loaders
 * decode the file an IconLoader hands back and draw it only if the target view still belongs to
 * the same package; when no processed path was stored yet, they also persist the loaded path.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.view.IconDrawable;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static final String TAG = "MyAppManager";

    /**
     * Volatile singleton, created lazily by getInstance while holding the class lock.
     */
    private static volatile AppManager instance;
    /**
     * Bound to the main looper, so each callback posted through it runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on first use with whichever context arrives first, then reused for the life of the
     * singleton.
     */
    private AppDataStore appStore;

    private AppManager() {
    }

    @NonNull
    private AppDataStore getAppStore(Context context) {
        if (appStore == null) {
            appStore = new AppDataStore(context);
        }
        return appStore;
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * On a worker thread, copies each row's icon path into its processed icon path and writes the
     * whole list back; nothing is written when the store is empty.
     */
    public void normalizeAll(Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<RpkInfo> data = getAppStore(context).queryAllMyApps();
                if (!CollectionUtils.isListEmpty(data)) {
                    for (int i = 0; i < data.size(); i++) {
                        RpkInfo item = data.get(i);
                        item.setProcessedIconPath(item.getIconPath());
                    }
                    getAppStore(context).insertOrUpdateMyApps(data, true);
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    public void addApp(Context context, String packageName, String channel) {
        addAppWithFlag(context, packageName, channel, true);
    }

    /**
     * Builds an RpkInfo that carries only the package name and, as its processed icon path, the
     * channel argument, and hands it to updateProcessedAppIcon with the given flag. A null context
     * or empty package name returns silently.
     */
    public void addAppWithFlag(Context context, String packageName, String channel, final boolean process) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        final String pkg = packageName;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RpkInfo appInfo3 = new RpkInfo();
                appInfo3.setPackageName(pkg);
                appInfo3.setProcessedIconPath(channel);
                getAppStore(context).updateProcessedAppIcon(appInfo3, process);
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Reports the action at once, then deletes the row in the background with no completion
     * signal.
     */
    public void unsetTop(Context context, final RpkInfo appInfo3) {
        if (context == null || appInfo3 == null) {
            return;
        }
        OperationDataReporter.getInstance().reportAppManageOper(context, appInfo3.getPackageName(), "unsetTop");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getAppStore(context).deleteMyAppItem(appInfo3, true);
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Invalid input answers false synchronously on the caller's thread; otherwise true is posted
     * to the main thread after deleteMyAppItem returns.
     */
    public void unsetTopWithCallback(Context context, final RpkInfo appInfo3, @NonNull final AsyncValueCallback<Boolean> callback) {
        if (context == null || appInfo3 == null) {
            callback.onValue(false);
            return;
        }
        OperationDataReporter.getInstance().reportAppManageOper(context, appInfo3.getPackageName(), "unsetTop");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getAppStore(context).deleteMyAppItem(appInfo3, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValue(true);
                    }
                });
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Passes the flag straight to the store's deleteAll on a worker thread.
     */
    public void setAppsVisible(Context context, final boolean visible) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getAppStore(context).deleteAll(visible);
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    public void reset() {
    }

    /**
     * Runs the query synchronously on the caller's thread; a null context yields an empty list
     * rather than null.
     */
    public List<RpkInfo> getApps(Context context) {
        List<RpkInfo> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        list = getAppStore(context).queryAllMyApps();
        return list;
    }

    /**
     * A null context gets code -1 synchronously; otherwise the query runs on a worker and the list
     * arrives with code 1 on the main thread.
     */
    public void queryApps(Context context, @NonNull final IndexedCallback<List<RpkInfo>> callback) {
        if (context == null) {
            callback.onEvent(-1, "context is null", null);
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<RpkInfo> list = getAppStore(context).queryAllMyApps();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEvent(1, "success", list);
                    }
                });
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * The new entry's order is the last returned row's order plus one, e.g. last order 4 gives 5,
     * or 1 when the store is empty.
     */
    public void setTop(Context context, final RpkInfo appInfo3) {
        if (context == null || appInfo3 == null) {
            return;
        }
        OperationDataReporter.getInstance().reportAppManageOper(context, appInfo3.getPackageName(), "setTop");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<RpkInfo> list = getAppStore(context).queryAllMyApps();
                if (CollectionUtils.isListEmpty(list)) {
                    appInfo3.setOrder(1);
                } else {
                    RpkInfo info = list.get(list.size() - 1);
                    appInfo3.setOrder(info.getOrder() + 1);
                }
                getAppStore(context).insertOrUpdateMyApp(appInfo3, true);
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Unlike setTop, an empty store leaves the entry's existing order untouched before writing,
     * and true is posted to the main thread after the write.
     */
    public void setTopWithCallback(Context context, final RpkInfo appInfo3, @NonNull final AsyncValueCallback<Boolean> callback) {
        if (context == null || appInfo3 == null) {
            callback.onValue(false);
            return;
        }
        OperationDataReporter.getInstance().reportAppManageOper(context, appInfo3.getPackageName(), "setTop");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<RpkInfo> list = getAppStore(context).queryAllMyApps();
                if (!CollectionUtils.isListEmpty(list)) {
                    RpkInfo info = list.get(list.size() - 1);
                    appInfo3.setOrder(info.getOrder() + 1);
                }
                getAppStore(context).insertOrUpdateMyApp(appInfo3, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValue(true);
                    }
                });
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    public void saveApps(Context context, List<RpkInfo> list) {
        saveAppsInternal(context, list, true);
    }

    /**
     * With insertTopUsage set, one "setTop" report per item is sent on the caller's thread before
     * the batch write is queued.
     */
    public void saveAppsInternal(Context context, final List<RpkInfo> list, boolean insertTopUsage) {
        if (context == null || list == null) {
            return;
        }
        if (insertTopUsage) {
            for (int i = 0; i < list.size(); i++) {
                OperationDataReporter.getInstance().reportAppManageOper(context, list.get(i).getPackageName(),
                        "setTop");
            }
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getAppStore(context).insertOrUpdateMyApps(list, true);
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    public void insertApp(Context context, final RpkInfo appInfo) {
        insertAppWithFlag(context, appInfo, true);
    }

    /**
     * Orders the entry after the last stored row, or keeps its own order when the store is empty,
     * then writes it with the process flag.
     */
    public void insertAppWithFlag(Context context, final RpkInfo appInfo, final boolean process) {
        if (context == null || appInfo == null) {
            return;
        }
        OperationDataReporter.getInstance().reportAppManageOper(context, appInfo.getPackageName(), "setTop");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<RpkInfo> list = getAppStore(context).queryAllMyApps();
                if (!CollectionUtils.isListEmpty(list)) {
                    RpkInfo info = list.get(list.size() - 1);
                    appInfo.setOrder(info.getOrder() + 1);
                }
                getAppStore(context).insertOrUpdateMyApp(appInfo, process);
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Queries synchronously on the caller's thread, so this blocks. Orders are assigned from the
     * end of apps: with a stored last order of 4, maxIndex is 5 and [A, B, C] become C=5, B=6,
     * A=7; an empty store starts at 0.
     */
    public void reorderApps(Context context, List<RpkInfo> apps) {
        List<RpkInfo> list = getAppStore(context).queryAllMyApps();
        int maxIndex = 0;
        if (!CollectionUtils.isListEmpty(list)) {
            RpkInfo lastData = list.get(list.size() - 1);
            maxIndex = lastData.getOrder() + 1;
        }
        for (int i = 0; i < apps.size(); i++) {
            RpkInfo appInfo2 = apps.get(apps.size() - 1 - i);
            appInfo2.setOrder(maxIndex + i);
        }
        saveAppsInternal(context, apps, true);
    }

    /**
     * The check always runs on a worker; a null callback simply means nothing is posted.
     */
    public void isAddedAsync(final Context context, final String packageName, final AsyncValueCallback<Boolean> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final boolean isAdded = isAdded(context, packageName);
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onValue(isAdded);
                        }
                    });
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Synchronous database lookup; a null context or empty package name answers false without
     * touching the store.
     */
    public boolean isAdded(Context context, String packageName) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean isAdded = getAppStore(context).isInstalled(packageName);
        FastLogUtils.i(TAG, "isAdded cache not exists use db total time " + (System.currentTimeMillis() - startTime));
        return isAdded;
    }

    /**
     * Tags the view, keyed by its own id, with the package name so the callback can tell whether
     * the view was rebound to another app before the load finished.
     */
    public void loadIcon(final Context context, final RpkInfo appInfo, final ImageView imageView) {
        FastLogUtils.d(TAG, "loadAppProcessedIcon : " + appInfo.getPackageName());
        final String key = appInfo.getPackageName();
        imageView.setTag(imageView.getId(), key);
        final String channelToken = appInfo.getProcessedIconPath();
        final String filePath = appInfo.getIconPath();
        final String url = appInfo.getIconUrl();
        IconLoadCallback callback = new IconLoadCallback() {
            @Override
            public void set(String key2, String filePath2) {
                FastLogUtils.d(TAG, "loadAppProcessedIcon imageChange : " + appInfo.getPackageName());
                // The bitmap is decoded before any check, so the RpkInfo gets it, possibly null,
                // even when the view has moved on.
                Bitmap bitmap = IconBitmapUtils.decodeBitmap(context, filePath2);
                if (key2 != null && key2.equals(appInfo.getPackageName())) {
                    appInfo.setIcon(bitmap);
                }
                Object tag = imageView.getTag(imageView.getId());
                // Draws only when the view's tag still equals the loaded key; a view reused for
                // another package is left alone.
                if (tag instanceof String && ((String) tag).equals(key2)) {
                    // A failed decode leaves both the view and the stored path unchanged.
                    if (null == bitmap) {
                        return;
                    }
                    IconDrawable drawable = new IconDrawable(context, bitmap);
                    imageView.setImageDrawable(drawable);
                    // With no processed path stored yet, the loaded file path is saved on the
                    // record and persisted with process set to false.
                    if (TextUtils.isEmpty(channelToken)) {
                        appInfo.setProcessedIconPath(filePath2);
                        addAppWithFlag(context, key2, filePath2, false);
                    }
                }
            }
        };
        IconLoader loader = new IconLoader(context, key, callback);
        loader.execute(filePath, url, channelToken);
    }

    /**
     * Same flow as loadIcon, but staleness is judged by the holder's key field, which this method
     * does not set.
     */
    public void loadIconToHolder(final Context context, final RpkInfo appInfo, final IconHolders.IconHolder holder) {
        FastLogUtils.d(TAG, "loadAppProcessedIcon : " + appInfo.getPackageName());
        final String key = appInfo.getPackageName();
        final String channelToken = appInfo.getProcessedIconPath();
        final String filePath = appInfo.getIconPath();
        final String url = appInfo.getIconUrl();
        IconLoadCallback callback = new IconLoadCallback() {
            @Override
            public void set(String key2, String filePath2) {
                FastLogUtils.d(TAG, "loadAppProcessedIcon imageChange : " + appInfo.getPackageName());
                Bitmap bitmap = IconBitmapUtils.decodeBitmap(context, filePath2);
                if (key2 != null && key2.equals(appInfo.getPackageName())) {
                    appInfo.setIcon(bitmap);
                }
                // Draws only while the holder still points at the package that was loaded.
                if (holder.key != null && holder.key.equals(key2)) {
                    if (null == bitmap) {
                        return;
                    }
                    IconDrawable drawable = new IconDrawable(context, bitmap);
                    holder.getImageView().setImageDrawable(drawable);
                    if (TextUtils.isEmpty(channelToken)) {
                        appInfo.setProcessedIconPath(filePath2);
                        addAppWithFlag(context, key2, filePath2, false);
                    }
                }
            }
        };
        IconLoader loader = new IconLoader(context, key, callback);
        loader.execute(filePath, url, channelToken);
    }

    /**
     * Hands a FeatureChecker to UsageHistoryManager; its areFeaturesEnabled callback turns history
     * entries whose getTopExist is 1 into stored records.
     */
    public void migrateFromHistory(final Context context) {
        FastLogUtils.d(TAG, "migrateFromHistory--------------------->");
        if (context == null) {
            return;
        }
        FeatureChecker enableCallback = new FeatureChecker() {
            @Override
            public boolean isFeatureEnabled(String versionName) {
                return false;
            }

            @Override
            public boolean areFeaturesEnabled(List<AppUsageInfo> data) {
                List<AppUsageInfo> userHistory = data;
                if (!CollectionUtils.isListEmpty(data)) {
                    // Iterates over a copy of the supplied list rather than the list itself.
                    userHistory = new ArrayList<>(data);
                }
                if (!CollectionUtils.isListEmpty(userHistory)) {
                    List<RpkInfo> list = new ArrayList<>();
                    for (int i = 0; i < userHistory.size(); i++) {
                        AppUsageInfo appUsageInfo = userHistory.get(i);
                        if (appUsageInfo.getTopExist() == 1) {
                            RpkInfo appInfo = new RpkInfo(appUsageInfo);
                            appInfo.setProcessedIconPath(appUsageInfo.getIconPath());
                            // Order is the entry's position in the full history, so gaps are
                            // possible: picks at positions 0, 2 and 5 keep orders 0, 2, 5.
                            appInfo.setOrder(i);
                            list.add(appInfo);
                        }
                    }
                    // Passing false skips the per-item "setTop" reports for migrated entries.
                    saveAppsInternal(context, list, false);
                }
                // Reports true whether or not any entry was saved.
                return true;
            }
        };
        UsageHistoryManager.getInstance().loadHistory(context, enableCallback);
    }

    /**
     * Answers -1 for a null context, which keeps it apart from a real count of zero.
     */
    public int queryAppCount(Context context) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            return -1;
        }
        int appCount = getAppStore(context).queryInstalledAppCount();
        FastLogUtils.i(TAG, "queryMyAppNum use db total time " + (System.currentTimeMillis() - startTime));
        return appCount;
    }

    /**
     * refresh the index of top application
     *
     * @param context The current context.
     * @param appInfo application info
     */
    public void refreshOrder(final Context context, final RpkInfo appInfo) {
        // Does nothing unless a row for the package exists; the stored order is copied into
        // appInfo so updateMyApp leaves its position unchanged.
        if (null == context || null == appInfo) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Determine if the application is already set to the top, get the order and assign it to the current application info.
                final List<RpkInfo> list = getAppStore(context).queryMyAppsByPackage(appInfo.getPackageName());
                if (!CollectionUtils.isListEmpty(list)) {
                    RpkInfo dbAppInfo = list.get(0);
                    appInfo.setOrder(dbAppInfo.getOrder());
                    getAppStore(context).updateMyApp(appInfo, true);
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Returns early on a null context or app, or on null or empty tags; tags are written only when
     * the package already has a row.
     */
    public void updateTags(final Context context, final RpkInfo appInfo, final ArrayList<String> tags) {
        if (null == context || null == appInfo) {
            return;
        }
        if (CollectionUtils.isListEmpty(tags)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Determine if the application is already set to the top.
                final List<RpkInfo> list = getAppStore(context).queryMyAppsByPackage(appInfo.getPackageName());
                if (!CollectionUtils.isListEmpty(list)) {
                    getAppStore(context).updateAppInfo(appInfo, tags);
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    public void replaceApps(final Context context, final List<RpkInfo> apps, final List<RpkInfo> oldApps,
                            @NonNull final AsyncValueCallback<Boolean> callback) {
        // Even the failure answer is posted to the main thread, unlike the other callback methods,
        // which answer invalid input synchronously.
        if (context == null || apps == null || oldApps == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onValue(false);
                }
            });
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Orders are rebuilt from list position, 0 to size-1, before the write.
                for (int i = 0; i < apps.size(); i++) {
                    RpkInfo appInfo = apps.get(i);
                    appInfo.setOrder(i);
                }
                // Without a writable database the callback receives false and nothing is changed.
                SQLiteDatabase dataBase = getAppStore(context).getWritableDb();
                if (dataBase == null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onValue(false);
                        }
                    });
                    return;
                }
                // The delete and the insert share one transaction on the store's writable
                // database. If either throws, setTransactionSuccessful is skipped, endTransaction
                // rolls back, and no callback is posted.
                dataBase.beginTransaction();
                try {
                    getAppStore(context).deleteMyAppItems(oldApps, true);
                    getAppStore(context).insertOrUpdateMyApps(apps, true);
                    dataBase.setTransactionSuccessful();
                } finally {
                    dataBase.endTransaction();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValue(true);
                    }
                });
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }
}

/*
 * Keeps the stored list of apps the user has added, reading and writing it through one lazily
 * created AppDbReader. Most methods queue their database work as Runnables on TaskExecutor. Those
 * with callbacks post the result back through mainHandler, so callbacks run on the main thread.
 * The order value sets position: adding to the top gives one more than the order of the last entry
 * returned by queryAll, and reorderApps sets each order to its list index. setTop and unsetTop BI
 * reports are sent on the caller's thread before the work is queued.
 */
package com.huawei.fastapp.app.card.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.bi.FastAppBiReporter;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.callback.LoadCallback;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.db.AppDbReader;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.management.view.AppIconDrawable;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

public class MyAppManager {
    private static final String TAG = "MyAppManager";

    private static volatile MyAppManager instance;

    /**
     * Bound to the main looper in the constructor, so every posted callback runs on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Created on the first getAppDb call and reused afterward for every later context.
     */
    private AppDbReader appCache;

    private MyAppManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized MyAppManager getInstance() {
        if (instance == null) {
            instance = new MyAppManager();
        }
        return instance;
    }

    /**
     * Runs the lookup on TaskExecutor and posts the result to the main thread. With a null
     * callback the lookup still runs and its result is discarded.
     */
    public void checkAddedToMy(final Context context, final String packageName, final AsyncResultCallback<Boolean> callback) {
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                final boolean result = isAddedToMy(context, packageName);

                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    @NonNull
    private AppDbReader getAppDb(Context context) {
        if (appCache == null) {
            appCache = new AppDbReader(context);
        }
        return appCache;
    }

    /**
     * Queries the database on the calling thread. It returns false for a null context or an empty
     * package name without touching the database. The elapsed time is logged.
     */
    public boolean isAddedToMy(Context context, String packageName) {
        long start = System.currentTimeMillis();
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean added = getAppDb(context).containsPackage(packageName);
        FastAppLog.info(TAG, "isAddedToMy cache not exists" + " use db total time " + (System.currentTimeMillis() - start));
        return added;
    }

    /**
     * Example: if queryAll ends with an entry of order 4, appInfo gets order 5. With no stored
     * entries, appInfo keeps its own order. This differs from addAppToMyTopWithoutSync only in
     * passing true to setTop.
     */
    public void addAppToMyTop(final Context context, final MyAppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        FastAppBiReporter.getInstance().reportAppManage(context, appInfo.getAppId(), "setTop");
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                List<MyAppInfo> orderedList = getAppDb(context).queryAll();
                if (!CollectionUtils.isEmpty(orderedList)) {
                    MyAppInfo lastItem = orderedList.get(orderedList.size() - 1);
                    appInfo.setOrder(lastItem.getOrder() + 1);
                }
                getAppDb(context).setTop(appInfo, true);
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * Same order rule as addAppToMyTop, but passes false to setTop.
     */
    public void addAppToMyTopWithoutSync(final Context context, final MyAppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        FastAppBiReporter.getInstance().reportAppManage(context, appInfo.getAppId(), "setTop");
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                List<MyAppInfo> orderedList = getAppDb(context).queryAll();
                if (!CollectionUtils.isEmpty(orderedList)) {
                    MyAppInfo lastItem = orderedList.get(orderedList.size() - 1);
                    appInfo.setOrder(lastItem.getOrder() + 1);
                }
                getAppDb(context).setTop(appInfo, false);
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * Copies the order of the first stored row with the same app id, so the update does not move
     * the app. If no row is stored, nothing is written.
     */
    public void updateAppKeepingOrder(final Context context, final MyAppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                List<MyAppInfo> storedList = getAppDb(context).queryByAppId(appInfo.getAppId());
                if (!CollectionUtils.isEmpty(storedList)) {
                    appInfo.setOrder(storedList.get(0).getOrder());
                    getAppDb(context).updateApp(appInfo, true);
                }
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * Same work as addAppToMyTop, then posts onResult(0) to the main thread. A null context or
     * appInfo returns without calling the callback.
     */
    public void addAppToMyTopWithCallback(final Context context, final MyAppInfo appInfo, @NonNull final AsyncResultCallback<Integer> callback) {
        if (context == null || appInfo == null) {
            return;
        }
        FastAppBiReporter.getInstance().reportAppManage(context, appInfo.getAppId(), "setTop");
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                List<MyAppInfo> orderedList = getAppDb(context).queryAll();
                if (!CollectionUtils.isEmpty(orderedList)) {
                    MyAppInfo lastItem = orderedList.get(orderedList.size() - 1);
                    appInfo.setOrder(lastItem.getOrder() + 1);
                }
                getAppDb(context).setTop(appInfo, true);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(0);
                    }
                });
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * A null context calls onError(0, ...) at once on the caller's thread. Otherwise, the queryAll
     * result goes to onSuccess on the main thread, passed through unchecked.
     */
    public void loadMyApps(final Context context, @NonNull final LoadCallback<List<MyAppInfo>> callback) {
        if (context == null) {
            callback.onError(0, "context is null");
            return;
        }
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                final List<MyAppInfo> list = getAppDb(context).queryAll();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(list);
                    }
                });

            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * Recomputes the icon path of every stored app from its package name and writes the whole list
     * back in one upsert. An empty list writes nothing.
     */
    public void refreshAppIcons(final Context context) {
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                List<MyAppInfo> list = getAppDb(context).queryAll();
                if (!CollectionUtils.isEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        MyAppInfo appInfo = list.get(i);
                        appInfo.setIconPath(BitmapUtils.getIconPath(context, appInfo.getPackageName()));
                    }
                    getAppDb(context).upsertApps(list, true);
                }
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * The same as addAppsWithTop with isTop true.
     */
    public void addApps(Context context, List<MyAppInfo> list) {
        addAppsWithTop(context, list, true);
    }

    /**
     * isTop only decides whether a setTop report is sent for each app. Storage is the same upsert
     * in both cases.
     */
    public void addAppsWithTop(final Context context, final List<MyAppInfo> apps, final boolean isTop) {
        if (context == null || apps == null) {
            return;
        }
        if (isTop) {
            for (int i = 0; i < apps.size(); i++) {
                FastAppBiReporter.getInstance().reportAppManage(context, apps.get(i).getAppId(), "setTop");
            }
        }
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                getAppDb(context).upsertApps(apps, true);
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * unsetApps are reported and cleared first, then apps are written with order set to their
     * index. For example, [A, B, C] get orders 0, 1 and 2. A null argument returns without calling
     * the callback.
     */
    public void reorderApps(final Context context, final List<MyAppInfo> apps, final List<MyAppInfo> unsetApps, @NonNull final AsyncResultCallback<Integer> callback) {
        if (context == null || apps == null || unsetApps == null) {
            return;
        }
        for (int i = 0; i < unsetApps.size(); i++) {
            FastAppBiReporter.getInstance().reportAppManage(context, unsetApps.get(i).getAppId(), "unsetTop");
        }
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < apps.size(); i++) {
                    MyAppInfo appInfo = apps.get(i);
                    appInfo.setOrder(i);
                }
                getAppDb(context).unsetTopAll(unsetApps, true);
                getAppDb(context).upsertApps(apps, true);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(0);
                    }
                });
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    public void removeAppFromMy(final Context context, final MyAppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        // Reports unsetTop on the caller's thread, then clears the entry on TaskExecutor.
        FastAppBiReporter.getInstance().reportAppManage(context, appInfo.getAppId(), "unsetTop");
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                getAppDb(context).unsetTop(appInfo, true);
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * Same as removeAppFromMy, then posts onResult(0) to the main thread once unsetTop has
     * returned.
     */
    public void removeAppFromMyWithCallback(final Context context, final MyAppInfo appInfo, @NonNull final AsyncResultCallback<Integer> callback) {
        if (context == null || appInfo == null) {
            return;
        }
        FastAppBiReporter.getInstance().reportAppManage(context, appInfo.getAppId(), "unsetTop");
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                getAppDb(context).unsetTop(appInfo, true);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(0);
                    }
                });
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    public void clear() {

    }

    /**
     * Tags the view with the app id before loading. A result is shown only if the tag still holds
     * that id, so a view reused for another app ignores a late icon. The loader receives the icon
     * path, the icon URL and the package name, in that order.
     */
    public void loadAppIcon(final Context context, final MyAppInfo appInfo, final ImageView imageView) {
        final String packageName = appInfo.getAppId();
        imageView.setTag(imageView.getId(), packageName);
        final String iconPath = appInfo.getIconPath();
        final String appPackageName = appInfo.getPackageName();
        final String iconUrl = appInfo.getIconUrl();
        new AppIconLoader(context, packageName, new AppIconCallback() {
            @Override
            public void onIconLoaded(String packageName, Bitmap bitmap) {
                // The bitmap is cached on the model whenever the loaded key matches its app id,
                // even if the view has since moved on.
                if (packageName != null && packageName.equals(appInfo.getAppId())) {
                    appInfo.setIcon(bitmap);
                }
                Object tagObj = imageView.getTag(imageView.getId());
                if (!(tagObj instanceof String)) {
                    return;
                }
                if (((String) tagObj).equals(packageName)) {
                    AppIconDrawable drawable = new AppIconDrawable(context, bitmap);
                    imageView.setImageDrawable(drawable);
                    // With no stored path yet, the bitmap is saved and the new path is stored
                    // through addAppByInfo, so later loads can use the saved file.
                    if (TextUtils.isEmpty(iconPath)) {
                        String path = BitmapUtils.saveIcon(context, bitmap);
                        appInfo.setIconPath(path);
                        addAppByInfo(context, appPackageName, path);
                    }
                }
            }
        }).execute(iconPath, iconUrl, appPackageName);
    }

    /**
     * Saves the icon and points the stored entry of the app at it. Runs on TaskExecutor after any
     * add queued before it; an app not in the list is left out.
     */
    public void updateAppIcon(final Context context, final String packageName, final Bitmap icon) {
        if (context == null || TextUtils.isEmpty(packageName) || icon == null) {
            return;
        }
        Runnable r = (new Runnable() {
            @Override
            public void run() {
                if (!getAppDb(context).containsPackage(packageName)) {
                    return;
                }
                MyAppInfo appInfo = new MyAppInfo();
                appInfo.setPackageName(packageName);
                // The icon file is written only after the membership check passes, so no file is
                // created for apps outside the list.
                appInfo.setIconPath(BitmapUtils.saveIcon(context, icon));
                getAppDb(context).addApp(appInfo, true);
            }
        });
        TaskExecutor.getInstance().execute(r);
    }

    /**
     * Adds with sync set to true.
     */
    public void addAppByInfo(final Context context, final String packageName, final String iconPath) {
        addAppToMy(context, packageName, iconPath, true);
    }

    /**
     * The stored MyAppInfo carries only the package name and icon path. Every other field keeps
     * its MyAppInfo default.
     */
    public void addAppToMy(final Context context, final String packageName, final String iconPath, final boolean sync) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }

        Runnable r = (new Runnable() {
            @Override
            public void run() {
                MyAppInfo appInfo = new MyAppInfo();
                appInfo.setPackageName(packageName);
                appInfo.setIconPath(iconPath);
                getAppDb(context).addApp(appInfo, sync);
            }
        });
        TaskExecutor.getInstance().execute(r);
    }


    /**
     * Loads the history through AppLoaderManager and keeps entries with source type 1. Each kept
     * entry's order is its index in the full history list, so skipped entries leave gaps. For
     * example, history [X(1), Y(0), Z(1)] gives X order 0 and Z order 2. Apps are added with isTop
     * false, so no setTop reports are sent.
     */
    public void migrateFromHistory(final Context context) {
        FastAppLog.debug(TAG, "migrateFromHistory--------------------->");
        if (context == null) {
            return;
        }
        AppLoadListener listener = new AppLoadListener() {
            @Override
            public boolean onLoaded(List<AppInfo> list) {
                List<AppInfo> resultList = null;
                if (!CollectionUtils.isEmpty(list)) {
                    // Copies the loaded list so the loop works on its own snapshot.
                    resultList = new ArrayList<>(list);
                }
                if (!CollectionUtils.isEmpty(resultList)) {
                    List<MyAppInfo> myList = new ArrayList<>();
                    for (int i = 0; i < resultList.size(); i++) {
                        AppInfo appInfo = resultList.get(i);
                        if (appInfo.getSourceType() == 1) {
                            MyAppInfo myAppInfo = new MyAppInfo(appInfo);
                            myAppInfo.setIconPath(BitmapUtils.getIconPath(context, appInfo.getPackageName()));
                            myAppInfo.setOrder(i);
                            myList.add(myAppInfo);
                        }
                    }
                    addAppsWithTop(context, myList, false);
                }

                // Reports the load as handled even when no entries qualify. A failed load only
                // returns false.
                return true;
            }

            @Override
            public boolean onLoadFailed(String error) {
                return false;
            }
        };

        AppLoaderManager.getInstance().loadHistoryApps(context, listener);
    }

}

/*
 * Adds home-screen shortcuts for apps picked from a context menu, as an abstract base that menu
 * subclasses call into. Work arrives as a MyAppInfo, which is routed by its info type, as a
 * database AppInfo for the rpk path, or as a management AppInfo with an optional icon. When no
 * icon is given, one is loaded asynchronously and the result is posted back to the main thread
 * before addShortcut runs. Each path first fills the shared AppStartBIReporter fields, shows a
 * toast if a matching shortcut already exists, and otherwise creates the shortcut on TaskExecutor.
 * Subclasses pick the reported source label by overriding getSourceType.
 */
package com.huawei.fastapp.app.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.util.BitmapLoader;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.AppInfoParams;
import com.huawei.fastapp.PwaAppDbLogic;
import com.huawei.fastapp.PwaShortcutInfo;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.management.bean.AppInfo;
import com.huawei.fastapp.app.search.SearchActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;

import java.util.Locale;

/**
 * Base Menu
 *
 * @param <T>
 */
public abstract class BaseShortCutAddMenu<T> extends BaseContextMenuHelper<T> {
    private static final String TAG = "BaseShortCutAddMenu";

    /**
     * Constructor without info resolver
     * @param context
     */
    public BaseShortCutAddMenu(Context context) {
        super(context);
    }

    /**
     * Constructor with info resolver
     * @param context
     * @param resolver
     */
    public BaseShortCutAddMenu(Context context, @NonNull ContextMenuInfoResolver<T> resolver) {
        super(context, resolver);
    }

    /**
     * Loader callbacks may arrive off the main thread; posting through UiThreadHelper makes
     * addShortcut, and the Toast it may show, run on the main looper.
     */
    private void addShortcutOnMainThread(final AppInfo appInfo, final Bitmap bitmap) {
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                addShortcut(appInfo, bitmap);
            }
        });
    }

    /**
     * Maps the subclass source type to the shortcut-source label kept by AppStartBIReporter. With
     * the base getSourceType of 11, no listed case matches and the label is "manager-dialog";
     * MyAppsMenu returns 4 and gets "myapps-dialog". Type 3 sets a label only when the context is
     * a SearchActivity.
     */
    private void reportDialogType() {
        int sourceType = getSourceType();
        if (sourceType == 10) {
            AppStartBIReporter.getInstance().setShortCutSrc("searchRecommendList-dialog");
        } else if (sourceType == 9) {
            AppStartBIReporter.getInstance().setShortCutSrc("searchRecommend-dialog");
        } else if (sourceType == 0) {
            AppStartBIReporter.getInstance().setShortCutSrc("appTab-dialog");
        } else if (sourceType == 1) {
            AppStartBIReporter.getInstance().setShortCutSrc("gameTab-dialog");
        } else if (sourceType == 4) {
            AppStartBIReporter.getInstance().setShortCutSrc("myapps-dialog");
        } else if (sourceType == 3) {
            if (context instanceof SearchActivity) {
                SearchActivity searchActivity = (SearchActivity) context;
                // The result of unregisterExitReceiver on the search activity decides between the
                // quick-search label and the plain search label.
                if (searchActivity.unregisterExitReceiver()) {
                    AppStartBIReporter.getInstance().setShortCutSrc("quickSearch-dialog");
                } else {
                    AppStartBIReporter.getInstance().setShortCutSrc("search-dialog");
                }
            }
        } else {
            AppStartBIReporter.getInstance().setShortCutSrc("manager-dialog");
        }
    }

    /**
     * Add a shortcut to launch the appInfo
     *
     * @param appInfo
     */
    protected void addShortcut(final AppInfo appInfo, final Bitmap bitmap) {
        // Shortcut creation below casts context to Activity, so any other context returns before
        // any BI field is written.
        if (!(context instanceof Activity)) {
            return ;
        }
        // The app id is taken from getPackageName and the package name from getAppName. These BI
        // fields are set before the PWA lookup, so they stay set even when that lookup fails and
        // returns early.
        AppStartBIReporter.getInstance().setAppId(appInfo.getPackageName());
        AppStartBIReporter.getInstance().setAppPackageName(appInfo.getAppName());
        reportDialogType();

        // A PWA app is handled in this block alone and returns from it.
        if (appInfo.getSize() == 2) {
            // Only a size of 2 whose getAppName passes ProcessUtils.isPwaAppId takes the PWA path;
            // any other size-2 entry falls through to the managed-app path below.
            if (ProcessUtils.isPwaAppId(appInfo.getAppName())) {
                PwaAppDbLogic appInfoLoader = new PwaAppDbLogic(context);
                // The PWA manifest stored in the database is looked up by getAppName. A missing
                // manifest, or one with an empty app name, logs an error and adds nothing.
                final PwaShortcutInfo manifest = appInfoLoader.queryByPackageName(appInfo.getAppName());
                if (manifest != null && !TextUtils.isEmpty(manifest.getAppName())) {
                    // The existence check uses the manifest's app name and the same PWA intent and
                    // source string that addPwaShortcut uses, so a shortcut this path created
                    // earlier is detected on a second try.
                    if (!ShortcutUtils.hasInstalledShortcut(context, manifest.getAppName(), ShortcutUtils.buildPwaIntentWithSource(context, manifest, "com.huawei.fastapp_other"))) {
                        Runnable pwaAddShortcutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                ShortcutUtils.addPwaShortcut(((Activity) context), manifest, "com.huawei.fastapp_other");
                            }
                        };
                        // Creation runs on TaskExecutor, off the calling thread.
                        TaskExecutor.getInstance().execute(pwaAddShortcutRunnable);
                    } else {
                        // The toast formats the fastapp_shortcut_exist string with getDeveloper as
                        // its argument, here through String.format with Locale.ROOT.
                        CharSequence appName = appInfo.getDeveloper();
                        String format = context.getResources().getString(R.string.fastapp_shortcut_exist);
                        CharSequence ret = String.format(Locale.ROOT, format, appName);
                        Toast.makeText(context, ret, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    FastAppLog.error(TAG, "get pwa manifest failed");
                    return;
                }
                return;
            }
        }

        // Managed apps are checked with getDeveloper as the label and the intent from
        // buildManagedAppIntent; addManagedAppShortcut receives the same appInfo and the bitmap,
        // which may be null.
        if (!ShortcutUtils.hasInstalledShortcut(context, appInfo.getDeveloper(), ShortcutUtils.buildManagedAppIntent(this.context, appInfo))) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ShortcutUtils.addManagedAppShortcut((Activity) context, appInfo, bitmap);
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        } else {
            CharSequence appName = appInfo.getDeveloper();
            // getString with a format argument does the same substitution as the PWA branch above.
            String format = context.getResources().getString(R.string.fastapp_shortcut_exist, appName);
            Toast.makeText(context, format, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Add a shortcut to launch the appInfo
     *
     * @param appInfo
     */
    protected void addShortcutFromAppInfo(MyAppInfo appInfo) {
        // A MyAppInfo with info type 0 carries an rpk record and goes to addShortcutFromMyApp. Any
        // other type uses its managed AppInfo, with the stored icon scaled and then turned into a
        // shortcut icon, or with no icon when none is stored.
        if (context == null || appInfo == null) {
            return;
        }
        if (appInfo.getInfoType() == 0) {
            addShortcutFromMyApp(appInfo.getRpkInfo());
        } else {
            if (appInfo.getIcon() != null) {
                addShortcutWithIcon(appInfo.getManagedInfo(), BitmapUtils.createShortcutIcon(context, BitmapUtils.scaleIcon(context, appInfo.getIcon())));
            } else {
                addShortcutWithIcon(appInfo.getManagedInfo(), null);
            }
        }
    }

    /**
     * Add a shortcut using icon
     *
     * @param appInfo
     * @param bitmap Shortcut icon.
     */
    protected void addShortcutWithIcon(final AppInfo appInfo, final Bitmap bitmap) {
        if (context == null || appInfo == null) {
            return;
        }

        // Icon choice, in order: the given bitmap; otherwise an image loaded from getShortDesc
        // when that is non-empty; otherwise no icon. Only the loader path completes
        // asynchronously.
        if (bitmap != null) {
            addShortcut(appInfo, bitmap);
        } else if (!TextUtils.isEmpty(appInfo.getShortDesc())) {
            BitmapLoader.loadBitmap(context, appInfo.getShortDesc(), new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                    // If the activity has become invalid by the time the image arrives, no
                    // shortcut is added at all.
                    if (ActivityUtils.isActivityInvalid(context)) {
                        return;
                    }

                    try {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The pipeline bitmap is copied before scaling because a
                            // BaseBitmapDataSubscriber bitmap is only guaranteed valid during this
                            // callback; the copy outlives it.
                            Bitmap itemBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                            final Bitmap shortcutIconBitmap = BitmapUtils.createShortcutIcon(context,
                                BitmapUtils.scaleIcon(context, itemBitmap));
                            addShortcutOnMainThread(appInfo, shortcutIconBitmap);
                        } else {
                            addShortcutOnMainThread(appInfo, null);
                        }
                    } catch (Throwable throwable) {
                        // Any error while copying or building the icon still adds the shortcut,
                        // only without an icon.
                        FastAppLog.error(TAG, "onNewResultImpl throw");
                        addShortcutOnMainThread(appInfo, null);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // On a load failure, an entry whose size equals the H5APP open-type code gets
                    // the bundled ic_h5app drawable as its icon; any other entry gets no icon.
                    if (appInfo.getSize() == AppInfoParams.OpenType.H5APP.getCode()) {
                        Bitmap iconBitmap = BitmapFactory
                            .decodeResource(context.getResources(), R.drawable.ic_h5app);
                        Bitmap shortcutIconBitmap = BitmapUtils.createShortcutIcon(context,
                            BitmapUtils.scaleIcon(context, iconBitmap));
                        addShortcutOnMainThread(appInfo, shortcutIconBitmap);
                    } else {
                        addShortcutOnMainThread(appInfo, null);
                    }
                }
            });
        } else {
            // No bitmap and no image source: the shortcut is requested right away with a null
            // icon.
            addShortcut(appInfo, null);
        }
    }

    /**
     * Add a shortcut to launch the appInfo from MyApps
     *
     * @param appInfo
     */
    protected void addShortcutFromMyApp(final com.huawei.fastapp.app.db.AppInfo appInfo) {
        // The rpk path needs a non-null record and an Activity context, for the same cast reason
        // as addShortcut.
        if (appInfo == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return ;
        }
        AppStartBIReporter.getInstance().setAppId(appInfo.getAppId());
        AppStartBIReporter.getInstance().setAppPackageName(appInfo.getPackageName());
        // This path always reports "myapps-dialog" and ignores getSourceType.
        AppStartBIReporter.getInstance().setShortCutSrc("myapps-dialog");

        // The app name and the rpk intent serve both as the duplicate check and as the shortcut
        // addAppShortcut creates; a match only shows the exists toast.
        if (!ShortcutUtils.hasInstalledShortcut(context, appInfo.getAppName(), ShortcutUtils.buildRpkIntent(this.context, appInfo))) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ShortcutUtils.addAppShortcut((Activity) context, appInfo);
                }
            };

            TaskExecutor.getInstance().execute(runnable);
        } else {
            CharSequence appName = appInfo.getAppName();
            String format = context.getResources().getString(R.string.fastapp_shortcut_exist, appName);
            Toast.makeText(context, format, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Base default list type; subclasses may override it.
     */
    protected int getListType() {
        return 10;
    }

    /**
     * Base source type 11 matches no case in reportDialogType, so it reports "manager-dialog".
     */
    protected int getSourceType() {
        return 11;
    }
}

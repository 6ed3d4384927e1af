/*
 * Adds home-screen shortcuts for items chosen from a context menu and records where each request
 * came from. handleMenuItem sends quick apps to addAppShortcut with a usage record. Other items
 * are packed into an AppItemInfo and go through addShortcutWithIcon, which uses a given bitmap, no
 * icon, or an icon fetched from the deep-link address through ImageFetcher. Every icon route ends
 * in addShortcut, which fills the OperationDataReporter fields, then adds either a PWA shortcut or
 * a managed-app shortcut on TaskExecutor, or shows a toast when the shortcut already exists.
 * Subclasses choose the report source by overriding getMenuType.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.bean.AppItemInfo;
import com.huawei.fastapp.app.util.AppTypeUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

import java.util.Locale;

public abstract class BaseShortCutAddMenu<T> extends ContextMenuHandler<T> {
    private static final String LOG_TAG = "BaseShortCutAddMenu";

    public BaseShortCutAddMenu(Context context, @NonNull ContextMenuInfoResolver<T> resolver) {
        super(context, resolver);
    }

    public BaseShortCutAddMenu(Context context) {
        super(context);
    }

    /**
     * Hands addShortcut to ThreadHelper.post instead of running it inside the image-fetch callback
     * that calls this method.
     */
    private void postAddShortcut(final AppItemInfo info, final Bitmap bitmap) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                addShortcut(info, bitmap);
            }
        });
    }

    /**
     * Maps the menu type to a source label for the report. For example, type 3 inside a
     * SearchFastAppActivity that has results gives quickSearch-dialog. Type 11 from the default
     * getMenuType matches no case and gives manager-dialog.
     */
    private void reportDialogShown() {
        int menuType = getMenuType();
        String createSrc;
        if (menuType == 10) {
            createSrc = "searchRecommendList-dialog";
        } else if (menuType == 9) {
            createSrc = "searchRecommend-dialog";
        } else if (menuType == 0) {
            createSrc = "appTab-dialog";
        } else if (menuType == 1) {
            createSrc = "gameTab-dialog";
        } else if (menuType == 4) {
            createSrc = "myapps-dialog";
        } else if (menuType == 3) {
            // Type 3 outside a SearchFastAppActivity returns without setting a label, so the
            // reporter keeps whatever source it already held.
            if (!(context instanceof SearchFastAppActivity)) {
                return;
            }
            if (((SearchFastAppActivity) context).hasResult()) {
                createSrc = "quickSearch-dialog";
            } else {
                createSrc = "search-dialog";
            }
        } else {
            createSrc = "manager-dialog";
        }
        OperationDataReporter.getInstance().setCreateShortCutSrc(createSrc);
    }

    /**
     * Checks run in this order: a given bitmap is used at once, an empty deep link means no icon,
     * and only otherwise is the icon fetched. Both fetch callbacks hand their result off through
     * postAddShortcut.
     */
    protected void addShortcutWithIcon(final AppItemInfo info, final Bitmap bitmap) {
        if (context == null || info == null) {
            return;
        }
        if (bitmap != null) {
            addShortcut(info, bitmap);
            return;
        }
        // info.deeplink is icon
        if (TextUtils.isEmpty(info.getDeepLink())) {
            addShortcut(info, null);
            return;
        }
        ImageFetcher.fetchBitmap(context, info.getDeepLink(), new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Items marked with the H5APP open type fall back to the bundled H5 drawable,
                // which goes through the same rounding as a fetched icon. Any other item gets no
                // icon.
                if (info.getCount() == AppInfoParams.OpenType.H5APP.getCode()) {
                    Bitmap logo = BitmapFactory.decodeResource(
                            context.getResources(), com.alibaba.weex.R.drawable.ic_h5app);
                    Bitmap processedBitmap = IconBitmapUtils.decodeRoundedIconStyled(
                            context, IconBitmapUtils.bitmapToBase64(context, logo), 101);
                    postAddShortcut(info, processedBitmap);
                } else {
                    postAddShortcut(info, null);
                }
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // When the activity is already destroyed, nothing is posted and no shortcut is
                // added.
                if (ContextUtils.isActivityDestroyed(context)) {
                    return;
                }
                try {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // A copy with the same config and mutability is processed rather than the
                        // pipeline's own bitmap, which the pipeline may release once this callback
                        // returns.
                        Bitmap iconBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                        Bitmap processedBitmap = IconBitmapUtils.decodeRoundedIconStyled(
                                context, IconBitmapUtils.bitmapToBase64(context, iconBitmap), 101);
                        postAddShortcut(info, processedBitmap);
                    } else {
                        postAddShortcut(info, null);
                    }
                } catch (Throwable throwable) {
                    // 从图片库获取快应用图片如果内存不足OOM，使用默认图标
                    FastLogUtils.e(LOG_TAG, "onNewResultImpl throw");
                    postAddShortcut(info, null);
                }
            }
        });
    }

    /**
     * Needs an Activity context, because the background add casts to it. The existence check uses
     * the app name and the rebuilt intent. A new shortcut is added on TaskExecutor; an existing
     * one gets a toast naming the app instead.
     */
    protected void addAppShortcut(final AppUsageInfo appInfoRecord) {
        if (appInfoRecord == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        OperationDataReporter.getInstance().setAppId(appInfoRecord.getAppId());
        OperationDataReporter.getInstance().setPackageName(appInfoRecord.getPackageName());
        OperationDataReporter.getInstance().setCreateShortCutSrc("myapps-dialog");
        String appName = appInfoRecord.getAppName();
        Intent intent = ShortcutUtil.buildRpkIntentFromItem(context, appInfoRecord);
        if (!ShortcutUtil.isShortcutExist(context, appName, intent)) {
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    ShortcutUtil.addShortcutWithRecord((Activity) context, appInfoRecord, true);
                }
            };
            TaskExecutor.getInstance().execute(task);
        } else {
            String shortcutIsExistTip = context.getResources().getString(
                    com.alibaba.weex.R.string.fastapp_shortcut_exist, appName);
            Toast.makeText(context, shortcutIsExistTip, Toast.LENGTH_SHORT).show();
        }

    }

    protected void handleMenuItem(final RpkInfo appInfo3) {
        if (context == null || appInfo3 == null) {
            return;
        }
        // Quick apps go through the record path. Any other type goes through the AppItemInfo path
        // with no bitmap, so its icon comes from the deep-link fetch.
        if (AppTypeUtils.isQuickApp(appInfo3.getAppType())) {
            addAppShortcut(appInfo3.toAppUsageInfo());
        } else {
            // This menu's AppItemInfo carries the package name in appName, the label in packageName
            // and the icon address in deepLink (see addShortcut).
            AppItemInfo info = new AppItemInfo();
            info.setAppId(appInfo3.getAppId());
            info.setAppName(appInfo3.getPackageName());
            info.setPackageName(appInfo3.getAppName());
            info.setDeepLink(appInfo3.getIconUrl());
            // Setting the H5APP code here means a failed icon fetch falls back to the bundled H5
            // icon in onFailureImpl.
            info.setCount(AppInfoParams.OpenType.H5APP.getCode());
            addShortcutWithIcon(info, null);
        }
    }

    /**
     * Requires an Activity context and a non-null info. The report fields are set before anything
     * else, so they are filled even when the shortcut turns out to exist already.
     */
    protected void addShortcut(final AppItemInfo info, final Bitmap bitmap) {
        if (!(context instanceof Activity)) {
            return;
        }
        OperationDataReporter.getInstance().setAppId(info.getAppId());
        OperationDataReporter.getInstance().setPackageName(info.getAppName());
        reportDialogShown();

        // 创建pwa快捷入口
        if (info.getCount() == 2
                && ProcessUtils.isPwaAppId(info.getAppName())) {
            // This branch is reached only for open-type 2 when ProcessUtils accepts the app name
            // as a PWA id. It returns in every case, so the managed-app code below never runs for
            // a PWA, and the PWA record is looked up by that same app name.
            PwaAppDbLogic logic = new PwaAppDbLogic(context);
            final PwaShortcutInfo shortCutInfo = logic.queryByPackageName(info.getAppName());

            if (shortCutInfo != null && !TextUtils.isEmpty(shortCutInfo.getManifestUrl())) {
                String pwaAppUrl = shortCutInfo.getManifestUrl();

                Intent intent = ShortcutUtil.buildPwaIntent(
                        context, shortCutInfo, "com.huawei.fastapp_other");
                // For PWAs the existence check is keyed on the manifest address rather than on a
                // name.
                if (!ShortcutUtil.isShortcutExist(context, pwaAppUrl, intent)) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            ShortcutUtil.addPwaShortcut(
                                    (Activity) context, shortCutInfo, "com.huawei.fastapp_other");
                        }
                    };
                    TaskExecutor.getInstance().execute(runnable);

                } else {
                    String appName = info.getPackageName();
                    String message = context.getResources().getString(
                            com.alibaba.weex.R.string.fastapp_shortcut_exist);
                    // Here the resource is loaded without arguments, and the label is inserted
                    // afterwards with String.format under Locale.ROOT.
                    Toast.makeText(context, String.format(Locale.ROOT, message, appName),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                FastLogUtils.e(LOG_TAG, "get pwa manifest failed");
                return;
            }
            return;
        }

        Intent intent = ShortcutUtil.buildManagedAppIntent(context, info);
        // The existence check and the toast both use info.getPackageName(), which in this menu
        // holds the label.
        if (!ShortcutUtil.isShortcutExist(context, info.getPackageName(), intent)) {
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    ShortcutUtil.addInstalledAppShortcut((Activity) context, info, bitmap);
                    // After the shortcut is added, a record is stored with the fields swapped
                    // back: its package name comes from info.getAppName() and its app name from
                    // info.getPackageName(). The database helper is closed right after that single
                    // insert or update.
                    FastAppDbLogic fastAppDbLogic = new FastAppDbLogic(
                            context.getApplicationContext());
                    AppRecord record = new AppRecord();
                    record.setPackageName(info.getAppName());
                    record.setAppName(info.getPackageName());
                    record.setAppId(info.getAppId());
                    fastAppDbLogic.insertOrUpdateShortcutInfo(record);
                    fastAppDbLogic.close();
                }
            };
            TaskExecutor.getInstance().execute(task);
        } else {
            String appName = info.getPackageName();
            String message = context.getResources().getString(
                    com.alibaba.weex.R.string.fastapp_shortcut_exist, appName);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Subclasses override this to pick the report source. The default 11 matches none of the
     * explicit cases in reportDialogShown.
     */
    protected int getMenuType() {
        return 11;
    }

    /**
     * Returns the same value as the default getMenuType.
     */
    protected int getDefaultMenuType() {
        return 11;
    }
}

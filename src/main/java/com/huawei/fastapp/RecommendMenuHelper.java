/*
 * Builds and handles the context menu for a recommended app item. buildMenu inflates the menu only
 * when the context is an Activity and attaches one shared click listener to the items. It then
 * sets visibility from trial mode, shortcut support, the item's type and an asynchronous
 * added-check. The listener resolves the item from the menu info and dispatches by item id: adding
 * to or removing from my apps, adding a desktop shortcut, opening history info, showing details or
 * sharing. Adding chains through ShortcutAddCallback and ShortcutIconRunnable back to
 * loadShortcutIcon, which fetches the icon and registers the app with it.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.AppManagerBIManager;
import com.huawei.fastapp.app.bi.BiFactory;
import com.huawei.fastapp.app.management.bean.AppItemInfo;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.view.WebsiteAppDetailsDialog;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.utils.DeviceUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

/**
 * Recommend app context menu helper
 *
 */
public class RecommendMenuHelper extends BaseShortCutAddMenu<AppItemInfo> {
    private static final String TAG = "RecommendMenu";

    /**
     * Created once per helper from the same context; used only to open an app's detail page by
     * package.
     */
    private FastAppLauncher appLauncher;

    /**
     * Shared by every menu item. It returns true in all cases, including unknown ids, so each
     * click counts as consumed.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            //resolve AppInfo
            ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
            // Resolved fresh on each click rather than kept from buildMenu. It may be null; the
            // add, remove and history helpers and the details and share cases return early on
            // null.
            final AppItemInfo appInfo = getTargetItem(menuInfo);

            switch (item.getItemId()) {
                case R.id.action_add_to_desk:
                    addShortcutWithIcon(appInfo, null);
                    break;
                case R.id.action_add_to_my:
                    addToMy(appInfo);
                    break;
                case R.id.action_setting:
                    openHistoryInfo(appInfo);
                    sendManagerBi(appInfo);
                    break;
                case R.id.action_remove_from_my:
                    removeFromMy(appInfo);
                    break;
                case R.id.action_app_details:
                    if (null != appInfo) {
                        // A count of exactly 1 shows the detail dialog in place. Any other count
                        // opens the detail page by the value of getAppName, which is passed as the
                        // package.
                        if (appInfo.getCount() == 1) {
                            showDetailPage(appInfo);
                        } else {
                            openAppDetailsPackage(appInfo.getAppName());
                        }
                    }
                    break;
                case R.id.action_share:
                    if (null != appInfo) {
                        // getAppName goes in as the package name and getCount as the type, the
                        // same fields toRpkInfo maps to package and detail type.
                        share(appInfo.getAppName(), appInfo.getCount(), appInfo.getSource());
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    /**
     * The context is stored by the base class and read by every action below; showDetailPage also
     * needs it to be an Activity.
     */
    public RecommendMenuHelper(Context context, @NonNull ContextMenuInfoResolver<AppItemInfo> infoResolver) {
        super(context, infoResolver);
        appLauncher = new FastAppLauncher(context);
    }

    private void addToMy(AppItemInfo appInfo) {
        if (null == context || null == appInfo) {
            return;
        }
        RpkInfo myAppInfo = toRpkInfo(appInfo);
        // The converted record gets order -1 before it is pinned. The callback receives this
        // helper and the item, so a successful pin can load the icon later.
        myAppInfo.setOrder(-1);
        AppManager.getInstance().setTopWithCallback(context, myAppInfo, new ShortcutAddCallback(this, appInfo));
        // Reported right away, before the pin result arrives, so the event is sent even if pinning
        // fails.
        sendAddOrRemoveBi(context, appInfo, true);
    }

    private void openAppDetailsPackage(String appPackage) {
        if (TextUtils.isEmpty(appPackage)) {
            return;
        }
        appLauncher.openFastAppDetail(appPackage);
    }

    private void openHistoryInfo(AppItemInfo appInfo) {
        if (null == context || null == appInfo) {
            return;
        }
        Intent intent = new Intent(context, HistoryAppInfoActivity.class);
        intent.putExtra("icon_url", appInfo.getDeepLink());
        // The extras follow the same crossed fields as toRpkInfo: app_name takes getPackageName
        // and app_package_name takes getAppName.
        intent.putExtra("app_name", appInfo.getPackageName());
        intent.putExtra("app_package_name", appInfo.getAppName());

        intent.putExtra("app_type", appInfo.getAppType());
        // putRpkExtras adds the count, source and level values; the intent it returns is the one
        // started.
        Intent intentTem = AppUtils.putRpkExtras(intent, appInfo.getCount(), appInfo.getSource(), appInfo.getLevel());

        context.startActivity(intentTem);
    }

    /**
     * Package-private and final so that ShortcutIconRunnable can call it after a successful pin.
     * It fetches the image at getDeepLink and hands it to the subscriber below; with no context
     * nothing is fetched.
     */
    final void loadShortcutIcon(final AppItemInfo appInfo) {
        if (null == context) {
            return;
        }
        BaseBitmapDataSubscriber callback = new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                try {
                    // Missing or recycled bitmaps are skipped. Any Throwable from the conversion
                    // or addApp is logged, so the fetch callback itself never throws.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // The bitmap is turned into Base64, rounded by IconUtils, then turned back
                        // into Base64 for addApp.
                        Bitmap circleIcon = IconUtils.roundBitmapStyled(context, IconUtils.bitmapToBase64(context, bitmap), 101);
                        AppManager.getInstance().addApp(context, appInfo.getAppName(), IconUtils.bitmapToBase64(context, circleIcon));
                    }
                } catch (Throwable e) {
                    FastLogUtils.e(TAG, "onNewResultImpl throw");
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Only the H5 app type gets a fallback. The bundled ic_h5app drawable is routed
                // through onNewResultImpl so it takes the same rounding path; other failures add
                // nothing.
                if (appInfo.getCount() == AppInfoParams.OpenType.H5APP.getCode()) {
                    Bitmap circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_h5app);
                    onNewResultImpl(circleBitmap);
                }
            }
        };
        ImageFetcher.fetch(context, appInfo.getDeepLink(), callback);
    }

    private void removeFromMy(AppItemInfo appInfo) {
        if (null == context || null == appInfo) {
            return;
        }
        AppManager.getInstance().unsetTop(context, toRpkInfo(appInfo));
        // Sent with isAdd false, so the remove event code is used.
        sendAddOrRemoveBi(context, appInfo, false);
    }

    /**
     * The "my apps" row of a result. The item carries the package name in appName, the label in
     * packageName and the icon address in deepLink (see SearchListMenu.toMenuItem).
     */
    private RpkInfo toRpkInfo(AppItemInfo appInfo) {
        RpkInfo rpkInfo = new RpkInfo();
        rpkInfo.setPackageName(appInfo.getAppName());
        rpkInfo.setAppName(appInfo.getPackageName());
        rpkInfo.setAppId(appInfo.getAppId());
        rpkInfo.setIconUrl(appInfo.getDeepLink());
        rpkInfo.setAppType(appInfo.getAppType());
        rpkInfo.setAppDetailType(appInfo.getCount());
        rpkInfo.setAppShowDetailUrl(appInfo.getSource());
        rpkInfo.setAppExemptionType(appInfo.getLevel());
        return rpkInfo;
    }

    private void sendAddOrRemoveBi(Context context, AppItemInfo appInfo, boolean isAdd) {
        // isAdd picks event code 11, otherwise 12; the value of the item's getAppName is the
        // reported key.
        BiFactory.createBiReporter(AppActionBIManager.class).reportEvent(context, getDefaultMenuType(), isAdd ? 11 : 12, appInfo.getAppName());
    }

    private void sendManagerBi(AppItemInfo appInfo) {
        BiFactory.createBiReporter(AppManagerBIManager.class).reportAction(context, appInfo.getPackageName(), 0);
    }

    private void showDetailPage(final AppItemInfo appInfo) {
        // Casts the context to Activity, so this path needs an Activity context or it throws
        // ClassCastException.
        WebsiteAppDetailsDialog.showNetworkDetailDialog((Activity) context, appInfo, new WebsiteAppDetailsDialog.OpenClickListener() {
            @Override
            public void onClick() {
                // Clicking open in the dialog launches a detail page: the page URI takes
                // getAppName and the route takes getPackageName, alongside the detail extras.
                RpkPageInfo pageInfo = new RpkPageInfo();
                pageInfo.setRpkName("detailPage");
                pageInfo.setPageUri(appInfo.getAppName());
                pageInfo.setDisplayModeEnabled(false);
                pageInfo.setPageRoute(appInfo.getPackageName());
                Intent intent = new Intent();
                intent.putExtra("rpk_load_page", pageInfo);
                intent.putExtra("rpk_detail_type", appInfo.getCount());
                intent.putExtra("rpk_show_detail_url", appInfo.getSource());
                intent.putExtra("rpk_exemption_type", appInfo.getLevel());
                intent.putExtra("rpk_detail_into_path", 1);
                intent.putExtra("rpk_load_icon_url", appInfo.getDeepLink());
                intent.putExtra("rpk_load_name", appInfo.getPackageName());
                QuickAppManager.getInstance().launchFromIntent(context, intent, null);
            }
        });
    }

    private void share(String packageName, int type, String showDetailUrl) {
        // A missing context or an empty package name ends here without opening the share dialog.
        if (null == context || TextUtils.isEmpty(packageName)) {
            return;
        }
        ShareDialogActivity.startShareUrlWithFlags(context, packageName, type, showDetailUrl, getMenuType());
    }

    @Override
    public void buildMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is inflated only for an Activity context; otherwise it stays empty and nothing
        // else runs.
        if (context instanceof Activity) {
            ((Activity) context).getMenuInflater().inflate(R.menu.menu_recommend_fast_app, menu);
        } else {
            return;
        }
        // Every lookup below assumes the inflated menu defines these ids; a missing one gives null
        // and throws at its first setter.
        final MenuItem addToDesk = menu.findItem(R.id.action_add_to_desk);
        final MenuItem addToMy = menu.findItem(R.id.action_add_to_my);
        MenuItem removeFromMy = menu.findItem(R.id.action_remove_from_my);
        MenuItem share = menu.findItem(R.id.action_share);
        MenuItem APPDetails = menu.findItem(R.id.action_app_details);
        // In trial mode the setting entry replaces add-to-my and details
        boolean isTrialMode = RunModeManager.getInstance().isTrialMode(context);

        // Trial mode is also the only path that gives the setting item the click listener.
        if (isTrialMode) {
            addToMy.setVisible(false);
            APPDetails.setVisible(false);
            MenuItem setting = menu.findItem(R.id.action_setting);
            setting.setVisible(true);
            setting.setOnMenuItemClickListener(menuItemClickListener);
        }

        // Only the visibility changes; the item is still wired below.
        if(DeviceUtils.isShortcutUnsupported()) {
            addToDesk.setVisible(false);
        }
        addToDesk.setOnMenuItemClickListener(menuItemClickListener);
        addToMy.setOnMenuItemClickListener(menuItemClickListener);
        removeFromMy.setOnMenuItemClickListener(menuItemClickListener);
        share.setOnMenuItemClickListener(menuItemClickListener);
        APPDetails.setOnMenuItemClickListener(menuItemClickListener);

        // With no resolvable item, the menu keeps its inflated defaults plus the trial-mode
        // changes.
        AppItemInfo appInfo = getTargetItem(menuInfo);
        if (null == appInfo) {
            return;
        }

        // Trial mode skips the per-item checks, so the items it hid stay hidden.
        if (isTrialMode) {
            return;
        }

        // Type 3 items hide both add actions outright and never run the added-check.
        if (3 == appInfo.getType()) {
            addToMy.setVisible(false);
            addToDesk.setVisible(false);
        } else {
            // The answer can arrive after the menu is already shown, and it changes visibility at
            // that point.
            AppManager.getInstance().isAddedAsync(context, appInfo.getAppName(), new ResultCallback<Boolean>() {
                @Override
                public void onValue(Boolean isAdd) {
                    // Skips the update when the Activity is gone by the time the answer arrives.
                    if (ContextUtils.isActivityDestroyed(context)) {
                        return;
                    }
                    // Add-to-my shows only while the app is not yet added.
                    if (isAdd) {
                        addToMy.setVisible(false);
                    } else {
                        addToMy.setVisible(true);
                    }
                    // On this path remove-from-my is hidden whatever the answer.
                    removeFromMy.setVisible(false);
                }
            });

        }
    }

}

/*
 * Builds and handles the context menu for an entry in a recommended-apps list. From this menu the
 * user can add the app to or remove it from the "my apps" collection, add it to the desktop, share
 * it or open its details. createMenu inflates the menu when the context is an Activity, wires one
 * listener to five items and adjusts visibility. Entries whose getMinApiLevel is 3 lose add-to-my
 * and add-to-desk; for the others, add and remove are toggled once MyAppManager reports
 * asynchronously whether the app is already added. Adding to my apps stores the entry and reports
 * the action, then after 100 ms loads the icon and saves a formatted copy through MyAppManager.
 */
package com.huawei.fastapp.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.AppInfoParams;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.BIFactory;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.util.BitmapLoader;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.management.bean.AppInfo;
import com.huawei.fastapp.app.management.view.DetailDialogHelper;
import com.huawei.fastapp.app.navigation.AppMarketLauncher;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.app.protocol.PageLoadInfo;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;

public class RecommendMenu extends BaseShortCutAddMenu<AppInfo> {
    /**
     * Log tag used when processing the loaded icon fails.
     */
    private static final String TAG3 = "RecommendMenu";
    /**
     * No base-helper handler runs before this switch; each click resolves the AppInfo from the
     * item's menu info and returns true.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener3 = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            final AppInfo appInfo = resolveInfo(item.getMenuInfo());
            switch (item.getItemId()) {
                case R.id.action_remove_from_my: {
                    // removeFromMy and addToMy return early on a null AppInfo or context.
                    removeFromMy(appInfo);
                    break;
                }
                case R.id.action_add_to_my: {
                    addToMy(appInfo);
                    break;
                }
                case R.id.action_add_to_desk: {
                    addShortcutWithIcon(appInfo, null);
                    break;
                }
                case R.id.action_share: {
                    if (appInfo != null) {
                        // The name, size and signature fill shareApp's url, shareSize and name
                        // parameters, so an empty name makes sharing a no-op.
                        shareApp(appInfo.getAppName(), appInfo.getSize(), appInfo.getSignature());
                    }
                    break;
                }
                case R.id.action_app_details: {
                    if (appInfo != null) {
                        int appSize = appInfo.getSize();
                        // A size of 1 opens the detail dialog. Any other value, for example 2,
                        // hands the app name to AppMarketLauncher.launch through addToDesk.
                        if (appSize == 1) {
                            showAppDetails(appInfo);
                        } else {
                            addToDesk(appInfo.getAppName());
                        }
                    }
                    break;
                }
                default:
                    break;

            }
            return true;
        }
    };

    private AppMarketLauncher shortcutManager;

    public RecommendMenu(Context context, @NonNull ContextMenuInfoResolver<AppInfo> resolver) {
        super(context, resolver);
        // Created once per menu helper with the same context and used only by addToDesk.
        shortcutManager = new AppMarketLauncher(context);
    }

    /**
     * Expects a non-null appInfo, which addToMy guarantees. The bitmap is loaded asynchronously
     * from the location returned by getShortDesc.
     */
    private void addShortcutWithIcon(AppInfo appInfo) {
        if (context == null) {
            return;
        }
        BitmapLoader.loadBitmap(context, appInfo.getShortDesc(), new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource dataSource) {
                // On a load failure, H5 apps fall back to the bundled ic_h5app drawable fed
                // through the success path; for other types the stored icon is left unchanged.
                if(appInfo.getSize() == AppInfoParams.OpenType.H5APP.getCode()) {
                    this.onNewResultImpl(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_h5app));
                }
            }
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                try {
                    // Recycled bitmaps are skipped. The image is scaled, formatted and scaled
                    // again before it is stored under the app name, and any Throwable is logged
                    // and swallowed so a bad image cannot escape the callback.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Bitmap icon = BitmapUtils.formatIcon(context, BitmapUtils.scaleIcon(context, bitmap));
                        MyAppManager.getInstance().updateAppIcon(context, appInfo.getAppName(), BitmapUtils.scaleIcon(context, icon));
                    }
                } catch (Throwable e) {
                    FastAppLog.error(TAG3, "onNewResultImpl throw");
                }
            }
        });


    }


    private void removeFromMy(AppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        // The bean is wrapped as a MyAppInfo before removal, and the report then goes out with
        // isMy false, giving action code 12.
        MyAppInfo myAppInfo = new MyAppInfo(appInfo);
        MyAppManager.getInstance().removeAppFromMy(context, myAppInfo);
        reportAction(context, appInfo, false);
    }

    private void showAppDetails(AppInfo appInfo) {
        // The cast assumes the context is an Activity.
        DetailDialogHelper.showDetailDialog((Activity)context, appInfo, new DetailDialogHelper.OnDetailClickListener() {
            @Override
            public void onClick() {
                // The intent carries a PageLoadInfo marked "detailPage" plus the detail type, URL,
                // exemption status and entry path 1, and it is started through LaunchActivityTask
                // rather than startActivity.
                Intent intent = new Intent();
                PageLoadInfo pageLoadInfo = new PageLoadInfo();
                pageLoadInfo.setIcon("detailPage");
                pageLoadInfo.setPackageName(appInfo.getAppName());
                pageLoadInfo.setState(false);
                pageLoadInfo.setManifestUrl(appInfo.getDeveloper());
                intent.putExtra("rpk_load_page", pageLoadInfo);
                intent.putExtra("rpk_detail_type", appInfo.getSize());
                intent.putExtra("rpk_show_detail_url", appInfo.getSignature());
                intent.putExtra("rpk_exemption_type", appInfo.getStatus());
                intent.putExtra("rpk_detail_into_path", 1);
                new LaunchActivityTask(context).execute(intent);
            }
        });
    }

    @Override
    public void createMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (context instanceof Activity) {
            MenuInflater inflater = ((Activity) context).getMenuInflater();
            inflater.inflate(R.menu.menu_recommend_fast_app, menu);
            MenuItem actionAddToDesk = menu.findItem(R.id.action_add_to_desk);
            MenuItem actionAddToMy = menu.findItem(R.id.action_add_to_my);
            MenuItem actionRemoveFromMy = menu.findItem(R.id.action_remove_from_my);
            MenuItem actionShare = menu.findItem(R.id.action_share);
            actionAddToDesk.setOnMenuItemClickListener(menuItemClickListener3);
            actionAddToMy.setOnMenuItemClickListener(menuItemClickListener3);
            actionRemoveFromMy.setOnMenuItemClickListener(menuItemClickListener3);
            actionShare.setOnMenuItemClickListener(menuItemClickListener3);
            menu.findItem(R.id.action_app_details).setOnMenuItemClickListener(menuItemClickListener3);

            // Visibility depends on the entry the menu was opened for, resolved through the same
            // resolver that clicks use later.
            AppInfo appInfo = resolveInfo(menuInfo);
            if (appInfo != null) {
                // apps of this type can be added neither to "my apps" nor to the desktop
                if (3 == appInfo.getMinApiLevel()) {
                    actionAddToMy.setVisible(false);
                    actionAddToDesk.setVisible(false);
                    // Returning here skips the async check, so remove-from-my keeps whatever
                    // visibility the menu resource gives it.
                    return;
                }

                // The answer arrives later; if the activity has become invalid by then, the items
                // are left untouched. true shows remove and hides add, and false does the reverse.
                MyAppManager.getInstance().checkAddedToMy(context, appInfo.getAppName(), new AsyncResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                          if(ActivityUtils.isActivityInvalid(context)){
                            return;
                        }
                        if (result) {
                            actionAddToMy.setVisible(false);
                            actionRemoveFromMy.setVisible(true);
                        } else {
                            actionAddToMy.setVisible(true);
                            actionRemoveFromMy.setVisible(false);
                        }
                    }
                });
            }
        }
    }

    private void addToMy(final AppInfo appInfo) {
        if (context == null || appInfo == null) {
            return;
        }
        final MyAppInfo myAppInfo = new MyAppInfo(appInfo);
        // The entry is inserted at the top, the add is reported with code 11, and the icon load is
        // posted through UiThreadHelper with a 100 ms delay.
        MyAppManager.getInstance().addAppToMyTop(context, myAppInfo);
        reportAction(context, appInfo, true);
        UiThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                addShortcutWithIcon(appInfo);
            }
        }, 100L);
    }

    /**
     * 上报行为
     *
     * @param isMy    如果为true上报行为为加入我的；否则为取消加入我的
     */
    private void reportAction(Context context, AppInfo appInfo, boolean isMy) {
        AppActionBIManager appActionBIManager = BIFactory.create(AppActionBIManager.class);
        // Action code 11 means the app was added to my apps and 12 means it was removed; the code
        // is sent with the list type from getListType and the app name.
        final int actionCode = isMy ? 11 : 12;
        appActionBIManager.reportWithSource(context, getListType(), actionCode, appInfo.getAppName());
    }

    private void shareApp(String url, int shareSize, String name) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Unlike the history menu's version, the last argument comes from getSourceType rather
        // than a constant.
        ShareDialogActivity.startShareUrlWithFlags(context, url, shareSize, name, getSourceType());
    }

    private void addToDesk(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        // An empty app name returns above, so launch is only ever called with a non-empty name.
        shortcutManager.launch(appName);
    }
}

/*
 * Builds the long-press context menu for a quick app item and carries out the action chosen from
 * it. createMenu inflates the menu, keeps the add-to-My and remove-from-My items in fields,
 * attaches one shared listener to the items it shows, and starts an asynchronous check that makes
 * only one of the two My items visible. On a click the listener resolves the AppInfo from the
 * item's menu info and dispatches by item id to a private action. Each action returns early unless
 * the context, the info and a non-empty package name are all present. Database lookups for adding
 * to My and to the desktop run on TaskExecutor, not on the calling thread.
 */
package com.huawei.fastapp.app.contextmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.management.bean.AppDetailBean;
import com.huawei.fastapp.app.management.view.DetailDialogHelper;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.menu.BaseContextMenuHelper;
import com.huawei.fastapp.app.navigation.AppMarketLauncher;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.engine.AppInfo;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;

import java.io.File;
import java.io.IOException;

public class DefaultRpkMenu extends BaseContextMenuHelper<AppInfo> {
    private static final String TAG = "DefaultRpkMenu";
    /**
     * Set by createMenu and read later by the refreshMenuState callback; both stay null until
     * createMenu has run with an Activity context, which refreshMenuState checks before using
     * them.
     */
    private MenuItem addToMyItem;
    private MenuItem removeFromMyItem;
    /**
     * Created on the first openDetails call for an app whose type is not 1, then reused for later
     * calls.
     */
    private AppMarketLauncher detailsLauncher;

    public DefaultRpkMenu(Context context, @NonNull ContextMenuInfoResolver<AppInfo> contextMenuInfoResolver) {
        super(context, contextMenuInfoResolver);
    }

    /**
     * 将应用加到my页面
     * @param info 应用信息
     */
    private void addToMy(AppInfo info) {
        if (context != null && info != null && !TextUtils.isEmpty(info.getPackageName())) {
            Runnable addRunnable = new Runnable() {
                @Override
                public void run() {
                    // Looks up the installed-app record on the executor thread; if the package is
                    // not in the installed table, nothing is added to My.
                    FastAppDbManager dbManager = new FastAppDbManager(context);
                    com.huawei.fastapp.app.db.AppInfo installed = dbManager.getInstalledAppByPkgName(info.getPackageName());
                    if (installed == null) {
                        return;
                    }
                    MyAppInfo myAppInfo = new MyAppInfo(installed);
                    MyAppManager.getInstance().addAppToMyTop(context, myAppInfo);
                }
            };
            TaskExecutor.getInstance().execute(addRunnable);
        }
    }

    /**
     * 检查是否已经添加到my页面
     * @param info 应用信息
     */
    private void refreshMenuState(AppInfo info) {
        // Bails out when createMenu has not stored the My items yet, so no lookup is started whose
        // result would have nowhere to go.
        if (addToMyItem == null || removeFromMyItem == null
                || context == null || info == null
                || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        MyAppManager.getInstance().checkAddedToMy(context, info.getPackageName(), new AsyncResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isAdded) {
                // The result can arrive after the activity is gone, and the menu items are not
                // touched in that case.
                if (ActivityUtils.isActivityInvalid(context)) {
                    return;
                }
                // A null result counts as not added. For example, true hides "add" and shows
                // "remove", while false or null shows "add" and hides "remove".
                if (isAdded != null && isAdded) {
                    addToMyItem.setVisible(false);
                    removeFromMyItem.setVisible(true);
                } else {
                    addToMyItem.setVisible(true);
                    removeFromMyItem.setVisible(false);
                }
            }
        });
    }

    /**
     * 打开详情
     * @param info 应用信息
     */
    private void openDetails(AppInfo info) {
        if (context == null || info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        // Apps of type 1 get a local details dialog built from their files on disk; every other
        // type opens the details page through the lazily created AppMarketLauncher.
        if (info.getAppType() == 1) {
            AppDetailBean appInfoV1 = new AppDetailBean();
            try {
                // The icon path is appPath joined directly to iconUrl, with no separator added. An
                // IOException from getCanonicalPath or an OutOfMemoryError while decoding is
                // logged, and the bean is still filled in without an icon.
                Bitmap iconBitmap = BitmapFactory.decodeFile(new File(info.getAppPath() + info
                        .getIconUrl()).getCanonicalPath());
                appInfoV1.setIcon(BitmapUtils.encodeBitmap(context, iconBitmap));
            } catch (IOException e) {
                FastAppLog.error(TAG, "BitmapFactory IOException");
            } catch (OutOfMemoryError e) {
                FastAppLog.error(TAG, "gotoAppDetailPage decodeFile OutOfMemoryError");
            }
            appInfoV1.setAppName(info.getAppName());
            appInfoV1.setPackageName(info.getPackageName());
            appInfoV1.setAppType(info.getAppType());
            appInfoV1.setSignature(info.getSignature());
            appInfoV1.setStatus(2);
            appInfoV1.setPath("666");
            // The dialog needs an Activity; with any other context the bean is built but nothing
            // is shown.
            if (context instanceof Activity) {
                DetailDialogHelper.showDetailDialog((Activity) context, appInfoV1, null);
            }
        } else {
            if (detailsLauncher == null) {
                detailsLauncher = new AppMarketLauncher(context);
            }
            detailsLauncher.openAppDetail(info.getPackageName());
        }
    }

    /**
     * 从my页面移除
     * @param info 应用信息
     */
    private void removeFromMy(AppInfo info) {
        if (context != null && info != null && !TextUtils.isEmpty(info.getPackageName())) {
            // Only the package name is set on the MyAppInfo, and unlike addToMy no database lookup
            // is made before the removal.
            MyAppInfo myAppInfo = new MyAppInfo();
            myAppInfo.setPackageName(info.getPackageName());
            MyAppManager.getInstance().removeAppFromMy(context, myAppInfo);
        }
    }

    /**
     * 处理右键菜单项点击事件的回调接口
     */
    private MenuItem.OnMenuItemClickListener menuItemListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The resolved info may be null; each action checks it before doing anything.
            AppInfo info = resolveInfo(item.getMenuInfo());
            switch (item.getItemId()) {
                case R.id.action_add_to_my:
                    addToMy(info);
                    break;

                case R.id.action_remove_from_my:
                    removeFromMy(info);
                    break;

                case R.id.action_public_default_addtodesk:
                    addToDesktop(info);
                    break;

                case R.id.action_public_default_share:
                    share(info);
                    break;
                case R.id.action_app_details:
                    openDetails(info);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * 分享应用
     * @param info 应用信息
     */
    private void share(AppInfo info) {
        if (context != null && info != null && !TextUtils.isEmpty(info.getPackageName())) {
            ShareDialogActivity.startShareUrl(context, info.getPackageName());
        }
    }

    /**
     * 创建右键菜单
     * @param contextMenu 右键菜单指针
     * @param view 视图
     * @param contextMenuInfo 菜单信息
     */
    @Override
    public void createMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Inflating needs an Activity's MenuInflater. With any other context the menu stays empty
        // and the item fields keep their old values.
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).getMenuInflater().inflate(R.menu.menu_public_menu_default, contextMenu);

        MenuItem addToHome = contextMenu.findItem(R.id.action_public_default_addtodesk);
        addToMyItem = contextMenu.findItem(R.id.action_add_to_my);
        removeFromMyItem = contextMenu.findItem(R.id.action_remove_from_my);
        MenuItem share = contextMenu.findItem(R.id.action_public_default_share);
        MenuItem details = contextMenu.findItem(R.id.action_app_details);
        // In APK-loader mode only add-to-desktop is wired. The My state check is skipped, so both
        // My items, details and share all stay hidden.
        if (WXEnvironment.isApkLoader()) {
            addToMyItem.setVisible(false);
            removeFromMyItem.setVisible(false);
            details.setVisible(false);
            share.setVisible(false);
            addToHome.setOnMenuItemClickListener(menuItemListener);
        } else {
            addToHome.setOnMenuItemClickListener(menuItemListener);
            addToMyItem.setOnMenuItemClickListener(menuItemListener);
            removeFromMyItem.setOnMenuItemClickListener(menuItemListener);
            share.setOnMenuItemClickListener(menuItemListener);
            details.setOnMenuItemClickListener(menuItemListener);

            // The app is resolved from the ContextMenuInfo passed in here, because the items' own
            // menu info is only read later, at click time.
            AppInfo appInfo = resolver.resolveContextMenuInfo(contextMenuInfo);
            refreshMenuState(appInfo);
        }
    }

    /**
     * 将应用添加到桌面快捷方式
     * @param info 应用信息
     */
    private void addToDesktop(AppInfo info) {
        if (this.context != null && info != null && !TextUtils.isEmpty(info.getPackageName())) {
            // A desktop shortcut is only attempted from an Activity, because
            // ShortcutUtils.addAppShortcut takes an Activity.
            if (this.context instanceof Activity) {
                // When a shortcut for the package already exists, a long toast naming the app is
                // shown and no background work starts.
                if (ShortcutUtils.hasShortcut(this.context, info.getPackageName())) {
                    Toast.makeText(this.context,
                            this.context.getResources().getString(R.string.fastapp_shortcut_exist, info.getAppName()),
                            Toast.LENGTH_LONG).show();
                } else {
                    Runnable addRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // On the executor thread, the installed record supplies the app id and
                            // package name for the start reporter, tagged with the source
                            // "manager-dialog", before the shortcut is created.
                            FastAppDbManager dbManager = new FastAppDbManager(DefaultRpkMenu.this.context);
                            com.huawei.fastapp.app.db.AppInfo appInfo = dbManager.getInstalledAppByPkgName(info.getPackageName());

                            AppStartBIReporter.getInstance().setAppId(appInfo.getAppId());
                            AppStartBIReporter.getInstance().setAppPackageName(appInfo.getPackageName());
                            AppStartBIReporter.getInstance().setShortCutSrc("manager-dialog");

                            // The app name from the menu's AppInfo replaces the one stored in the
                            // database record before the shortcut is built.
                            appInfo.setAppName(info.getAppName());
                            ShortcutUtils.addAppShortcut((Activity) DefaultRpkMenu.this.context, appInfo);
                        }
                    };

                    TaskExecutor.getInstance().execute(addRunnable);
                }
            }
        }
    }
}

/*
 * Context menu for entries of the My Apps list, with four actions: add to home screen, remove from
 * My Apps, share, and open the app's history and info page. createMenu inflates the menu and
 * attaches one shared click listener. That listener first gives the base class a chance to handle
 * the item, and otherwise dispatches on the item id. The MyAppInfo each action uses comes from the
 * resolver passed to the constructor. The source type 4 returned here feeds both the shortcut BI
 * label and the share flow.
 */
package com.huawei.fastapp.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.AppManagerBIManager;
import com.huawei.fastapp.app.bi.BIFactory;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.util.AppUtils;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;

/**
 * Menu for My Apps
 */
public class MyAppsMenu extends BaseShortCutAddMenu<MyAppInfo> {
    /**
     * Set by createMenu so that closeMenu can close the last menu that was shown.
     */
    private ContextMenu contextMenu;

    /**
     * Constructor with info resolver
     *
     * @param context
     * @param resolver
     */
    public MyAppsMenu(Context context, @NonNull ContextMenuInfoResolver<MyAppInfo> resolver) {
        super(context, resolver);
    }

    private void reportOpenSetting(MyAppInfo appInfo) {
        // The report carries the package name plus getMenuType, which is 0 for this menu.
        BIFactory.create(AppManagerBIManager.class).reportWithPackage(context, appInfo.getPackageName(), getMenuType());
    }

    private void openHistoryInfo(MyAppInfo historyInfo) {
        if (context == null || historyInfo == null) {
            return;
        }
        // The extras copy the entry's icon, name, package, type and rpk URL. AppUtils.putRpkExtras
        // returns the intent, so its result is reassigned before it is started.
        Intent intent = new Intent(context, HistoryAppInfoActivity.class);
        intent.putExtra("app_icon", historyInfo.getIcon());
        intent.putExtra("app_name", historyInfo.getAppName());
        intent.putExtra("app_package_name", historyInfo.getPackageName());
        intent.putExtra("app_type", historyInfo.getAppType());
        intent.putExtra("rpk_url", historyInfo.getRpkUrl());
        intent = AppUtils.putRpkExtras(intent, historyInfo.getDetailType(), historyInfo.getDetailUrl(), historyInfo.getExemptionType());
        context.startActivity(intent);
    }

    private void removeFromMyApps(MyAppInfo info) {
        if (context == null || info == null) {
            return;
        }

        // Removal is delegated to the MyAppManager singleton; no BI report is sent from this path.
        MyAppManager.getInstance().removeAppFromMy(context, info);
    }

    private void reportRemoveBi(MyAppInfo info) {
        // Sends an action report with the fixed codes 9 and 12 and the package name; it is called
        // only when the base handler consumed the remove item.
        BIFactory.create(AppActionBIManager.class).reportWithSource(context,
            9, 12,
            info.getPackageName());
    }

    /**
     * Close the context menu if it is shown
     */
    public void closeMenu() {
        // Safe to call before any menu was created, since nothing is stored until then.
        if (contextMenu != null) {
            contextMenu.close();
        }
    }

    private MenuItem.OnMenuItemClickListener menuClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The info is resolved before dispatch, and each branch below tolerates a null result.
            final MyAppInfo info = resolveInfo(item.getMenuInfo());
            // The base handleItemClick runs first; when it consumes the item, the switch below is
            // skipped. In that case a remove item still gets its BI report.
            if (handleItemClick(item)) {
                if (item.getItemId() == R.id.action_remove_from_my) {
                    reportRemoveBi(info);
                }
                return true;
            }
            switch (item.getItemId()) {
                case R.id.action_addtodesk:
                    // add shortcut
                    addShortcutFromAppInfo(info);
                    break;
                case R.id.action_remove_from_my:
                    // remove from My Apps
                    removeFromMyApps(info);
                    break;
                case R.id.action_share:
                    // shareApp MyApps
                    if (info != null) {
                        shareApp(info.getPackageName(), info.getVersionCode(), info.getIconUrl());
                    }
                    break;
                case R.id.action_setting:
                    openHistoryInfo(info);
                    if (info != null) {
                        reportOpenSetting(info);
                    }
                    break;
                default:
                    break;
            }
            // Every click is reported as consumed, including unknown ids.
            return true;
        }
    };

    @Override
    public void createMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is stored before the Activity check, so closeMenu can reach it even when
        // nothing was inflated.
        this.contextMenu = menu;
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).getMenuInflater().inflate(R.menu.menu_my_apps_item, menu);
        // The inflated resource must define all four ids, because the found items are used without
        // a null check.
        MenuItem addShortcut = menu.findItem(R.id.action_addtodesk);
        MenuItem share = menu.findItem(R.id.action_share);
        MenuItem setting = menu.findItem(R.id.action_setting);
        MenuItem remove = menu.findItem(R.id.action_remove_from_my);
        addShortcut.setOnMenuItemClickListener(menuClickListener);
        remove.setOnMenuItemClickListener(menuClickListener);
        share.setOnMenuItemClickListener(menuClickListener);
        setting.setOnMenuItemClickListener(menuClickListener);
    }

    private void shareApp(String packageName, int version, String icon) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // The share source is this menu's getSourceType, which is 4.
        ShareDialogActivity.startShareUrlWithFlags(context, packageName, version, icon, getSourceType());
    }

    @Override
    protected int getMenuType() {
        // Menu type 0 is what reportOpenSetting sends.
        return 0;
    }

    @Override
    public int getSourceType() {
        return 4;
    }
}

/*
 * Builds and handles a context menu for a RuntimeAppInfo item. buildMenu inflates the shared menu
 * only when the context is an Activity, hides About inside AboutRpkActivity and attaches one
 * listener to both items. On click, the listener resolves the item from the menu info through
 * getTargetItem. It then either opens a share dialog for its package name or starts
 * AboutRpkActivity with the app's details as extras.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;

/**
 * Context menu for an RuntimeAppInfo entry, offering share and about actions.
 */
public class RpkContextMenuHandler extends ContextMenuHandler<RuntimeAppInfo> {

    private MenuItem aboutItem;
    private MenuItem shareItem;

    /**
     * The listener is shared by both items and routes by item id; returning false leaves the click
     * unconsumed, so normal menu handling still runs.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener5 = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The resolved item may be null; share checks for that before using it.
            RuntimeAppInfo appInfo = getTargetItem(item.getMenuInfo());
            int itemId = item.getItemId();

            if (itemId == R.id.action_public_default_share) {
                share(appInfo);
            } else if (itemId == R.id.action_public_default_about) {
                openAbout(appInfo);
            }
            return false;
        }
    };

    public RpkContextMenuHandler(Context context, @NonNull ContextMenuInfoResolver<RuntimeAppInfo> resolver) {
        super(context, resolver);
    }

    private void openAbout(RuntimeAppInfo appInfo) {
        // The bridge manager's options are passed as the "options" extra alongside the app's path,
        // icon, package name, name and version.
        MenuBarOptions options = AppRuntime.INSTANCE.getBridgeManager();
        Intent intent = new Intent();
        intent.putExtra("appPath", appInfo.getPath());
        intent.putExtra("iconUrl", appInfo.getIcon());
        intent.putExtra("packageName", appInfo.getPackageName());
        intent.putExtra("appName", appInfo.getName());
        intent.putExtra("options", options);
        intent.putExtra("versionName", appInfo.getVersionName());
        intent.setClass(context, AboutRpkActivity.class);
        context.startActivity(intent);
    }

    private void share(RuntimeAppInfo appInfo) {
        // Share does nothing unless context and appInfo are non-null and the package name is
        // non-empty.
        if (null != context && null != appInfo && !TextUtils.isEmpty(appInfo.getPackageName())) {
            ShareDialogActivity.startShareUrlWithFlags(context, appInfo.getPackageName(), 0, null, 2);
        }
    }

    @Override
    public void buildMenu(ContextMenu menus, View view, ContextMenu.ContextMenuInfo items) {
        // With a non-Activity context, no inflater is available, so nothing is added and the item
        // fields stay unset.
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.getMenuInflater().inflate(R.menu.menu_public_menu_merge, menus);
            aboutItem = menus.findItem(R.id.action_public_default_about);
            shareItem = menus.findItem(R.id.action_public_default_share);
            // When the menu is built inside AboutRpkActivity, About is hidden, but it still gets
            // the click listener.
            if (activity instanceof AboutRpkActivity) {
                aboutItem.setVisible(false);
            }
            shareItem.setOnMenuItemClickListener(menuItemClickListener5);
            aboutItem.setOnMenuItemClickListener(menuItemClickListener5);
        }
    }
}

/*
 * Builds the app context menu with About and Share entries and routes their clicks for the AppInfo
 * resolved from the menu's ContextMenuInfo. createMenu inflates the menu and attaches one shared
 * listener to both items, and the listener picks the action by item id. openAbout packs the app's
 * path, icon, package, name and action bar options into an Intent for AboutRpkActivity, while
 * share hands the package name to ShareDialogActivity.
 */
package com.huawei.fastapp.app.contextmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.bean.ActionBarInfo;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.menu.BaseContextMenuHelper;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.QuickAppManager;

/**
 * app menu.
 */
public class AppContextMenu extends BaseContextMenuHelper<AppInfo> {
    private MenuItem shareItem;

    private MenuItem aboutItem;

    /**
     * Shared by both items; returning false lets the click continue through normal menu handling
     * after the action runs.
     */
    private MenuItem.OnMenuItemClickListener itemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            ContextMenu.ContextMenuInfo info = item.getMenuInfo();
            // A null result is passed on unchanged, and openAbout and share each return early on
            // it.
            AppInfo resolveInfo = resolveInfo(info);
            switch (item.getItemId()) {
                case R.id.action_public_default_about:
                    openAbout(resolveInfo);
                    break;
                case R.id.action_public_default_share:
                    share(resolveInfo);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    public AppContextMenu(Context context, @NonNull ContextMenuInfoResolver<AppInfo> resolver) {
        super(context, resolver);
    }

    private void share(AppInfo info) {
        // Without a context or a package name there is nothing to share, so the call is skipped.
        if (context == null || info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }

        ShareDialogActivity.startShareUrlWithFlags(context, info.getPackageName(),
            0, null,
            2);
    }

    @Override
    public void createMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        // Only an Activity supplies a MenuInflater here; for any other context nothing is inflated
        // and no listeners are attached.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getMenuInflater().inflate(R.menu.menu_public_menu_merge, menu);
            aboutItem = menu.findItem(R.id.action_public_default_about);
            shareItem = menu.findItem(R.id.action_public_default_share);
            // Hides About when the menu is shown inside AboutRpkActivity itself, so that page
            // cannot launch itself again.
            if (activity instanceof AboutRpkActivity) {
                aboutItem.setVisible(false);
            }
            shareItem.setOnMenuItemClickListener(itemClickListener);
            aboutItem.setOnMenuItemClickListener(itemClickListener);
        }
    }

    private void openAbout(AppInfo info) {
        if (info == null) {
            return;
        }
        // A null from getRpk fails the instanceof check, so a fresh ActionBarInfo is sent and the
        // "options" extra is never null.
        ActionBarInfo fastAppCommonInfo = QuickAppManager.INSTANCE.getRpk();
        ActionBarInfo options = null;
        if (fastAppCommonInfo instanceof ActionBarInfo) {
            options = (ActionBarInfo) fastAppCommonInfo;
        } else {
            options = new ActionBarInfo();
        }
        Intent intent = new Intent();
        intent.putExtra("appPath", info.getAppPath());
        intent.putExtra("iconUrl", info.getIconUrl());
        intent.putExtra("packageName", info.getPackageName());
        intent.putExtra("appName", info.getAppName());
        intent.putExtra("options", options);
        intent.setClass(context, AboutRpkActivity.class);
        context.startActivity(intent);
    }
}

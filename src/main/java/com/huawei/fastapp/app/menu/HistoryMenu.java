/*
 * Builds and handles the long-press context menu for an entry in the app history list. createMenu
 * inflates the menu resource when the context is an Activity, keeps the menu so closeContextMenu
 * can close it, and attaches one shared listener to four items. On a click, the listener first
 * offers the item to the base helper's handleItemClick. It then resolves the AppInfo through the
 * resolver and dispatches by item id to share, add-to-desktop, delete-confirmation or
 * detail-screen actions. The delete and add-to-desktop actions need an Activity context and do
 * nothing otherwise.
 */
package com.huawei.fastapp.app.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.bi.AppManagerBIManager;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.app.bi.BIFactory;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.card.manager.AppLoaderManager;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.dialog.DialogHelper;

public class HistoryMenu extends BaseContextMenuHelper<AppInfo> {
    /**
     * Set on each createMenu call so closeContextMenu can close the last menu shown; it stays null
     * until a menu has been created.
     */
    private ContextMenu contextMenu;

    /**
     * Shared by all four items and always returns true, so the click is consumed whether or not an
     * action ran.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener2 = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Items handled by the base helper stop here, before any AppInfo is resolved.
            if (handleItemClick(item)) {
                return true;
            }
            // Can be null. The share branch checks it here, and the delete, detail and shortcut
            // helpers return early on null.
            final AppInfo appInfo = resolveInfo(item.getMenuInfo());
            switch (item.getItemId()) {
                case R.id.action_share: {
                    if (appInfo != null) {
                        // The package name, rpk type and detail URL fill shareApp's url, shareSize
                        // and name parameters, so nothing is shared when the package name is
                        // empty.
                        shareApp(appInfo.getPackageName(), appInfo.getRpkType(), appInfo.getShowDetailUrl());
                    }

                    break;
                }
                case R.id.action_addtodesk: {
                    addShortcut(appInfo);
                    break;
                }
                case R.id.action_delete: {
                    showDeleteDialog(appInfo);
                    break;
                }
                case R.id.action_setting: {
                    openHistoryDetail(appInfo);
                    // Reporting runs after the detail activity is started and is tagged with this
                    // menu's type from getMenuType.
                    reportSettingClick(appInfo);
                    break;
                }
                default:
                    break;

            }
            return true;
        }
    };

    public HistoryMenu(Context context, @NonNull ContextMenuInfoResolver<AppInfo> resolver) {
        super(context, resolver);
    }

    private void reportSettingClick(AppInfo appInfo) {
        BIFactory.create(AppManagerBIManager.class).reportWithPackage(context, appInfo.getPackageName(), getMenuType());
    }

    private void showDeleteDialog(final AppInfo info) {
        // Both checks come first because the message and button labels are read from the context's
        // resources and the message embeds the app name.
        if (context == null || info == null) {
            return;
        }
        // Deletion is handed the Activity, so a non-Activity context shows no dialog at all.
        if(!(context instanceof Activity)){
            return;
        }
        AlertDialog.Builder builder = DialogHelper.createBuilder(context);
        builder.setMessage(context.getResources().getString(R.string.delete_rpk_tip, info.getAppName()))
                .setPositiveButton(context.getResources().getString(R.string.delete_menu), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletion only starts from the positive button, with the third argument
                        // passed as null; the negative button just dismisses.
                        AppLoaderManager.getInstance().deleteApp(((Activity)context), info, null);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel), null);
        AlertDialog dialog = builder.create();
        // Touching outside does not dismiss the dialog, but Back still cancels it, so the user
        // must pick a button or press Back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        // The dialog's buttons exist only after show(), so the red warning colour has to be
        // applied after that call.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.warn_red));
    }

    private void openHistoryDetail(AppInfo info) {
        if (context == null || info == null) {
            return;
        }
        Intent historyIntent = new Intent(context, HistoryAppInfoActivity.class);
        // The icon, name, package and type travel under literal keys, while size, signature and
        // version code go through IntentUtils.putRpkExtras, whose returned intent replaces the
        // local one.
        historyIntent.putExtra("app_icon", info.getIcon());
        historyIntent.putExtra("app_name", info.getAppName());
        historyIntent.putExtra("app_package_name", info.getPackageName());
        historyIntent.putExtra("app_type", info.getAppType());
        historyIntent = IntentUtils.putRpkExtras(historyIntent, info.getSize(), info.getSignature(),
                info.getVersionCode());
        context.startActivity(historyIntent);
    }

    @Override
    public void createMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Stored even when the context is not an Activity, so closeContextMenu can still close a
        // menu into which nothing was inflated.
        this.contextMenu = menu;
        if (context instanceof Activity) {
            MenuInflater inflater = ((Activity) context).getMenuInflater();
            inflater.inflate(R.menu.menu_history_list_item, menu);
            MenuItem actionAddToDesk = menu.findItem(R.id.action_addtodesk);
            MenuItem actionShare = menu.findItem(R.id.action_share);
            MenuItem actionSettings = menu.findItem(R.id.action_setting);
            MenuItem actionDelete = menu.findItem(R.id.action_delete);
            // All four ids must be present in menu_history_list_item, because the findItem results
            // are used without null checks.
            actionAddToDesk.setOnMenuItemClickListener(menuItemClickListener2);
            actionShare.setOnMenuItemClickListener(menuItemClickListener2);
            actionSettings.setOnMenuItemClickListener(menuItemClickListener2);
            actionDelete.setOnMenuItemClickListener(menuItemClickListener2);
        }
    }

    public void closeContextMenu() {
        if (contextMenu != null) {
            contextMenu.close();
        }
    }

    private void addShortcut(final AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        if (context instanceof Activity) {
            // The reporter fields are set before the shortcut check, so they are in place whether
            // a shortcut gets added or already exists.
            AppStartBIReporter.getInstance().setAppId(appInfo.getAppId());
            AppStartBIReporter.getInstance().setAppPackageName(appInfo.getPackageName());
            // An instance of the ShareMenu subclass tags the source as "historyList-dialog"; any
            // other instance uses "history-dialog".
            if (this instanceof ShareMenu) {
                AppStartBIReporter.getInstance().setShortCutSrc("historyList-dialog");
            } else {
                AppStartBIReporter.getInstance().setShortCutSrc("history-dialog");
            }

            Intent intent = ShortcutUtils.buildRpkIntent(context, appInfo);
            // The check runs on the calling thread using the app name and the intent from
            // buildRpkIntent. A missing shortcut is added as a task on TaskExecutor, while an
            // existing one only gets a short toast naming the app.
            boolean ret = ShortcutUtils.hasInstalledShortcut(context, appInfo.getAppName(), intent);
            if (!ret) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        ShortcutUtils.addAppShortcut((Activity) context, appInfo);
                    }
                };
                TaskExecutor.getInstance().execute(task);

            } else {
                String appName = appInfo.getAppName();
                String message = context.getResources().getString(R.string.fastapp_shortcut_exist, appName);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Protected so subclasses can reuse it; an empty url or a null context makes it a no-op, and
     * the last argument is always the constant 5.
     */
    protected void shareApp(String url, int shareSize, String name) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ShareDialogActivity.startShareUrlWithFlags(context, url, shareSize, name, 5);
    }
}

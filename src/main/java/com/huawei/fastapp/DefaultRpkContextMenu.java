/*
 * Builds and handles the long-press context menu for a runtime app entry. buildMenu inflates the
 * menu, keeps the add-to-my and remove-from-my items in fields, and wires every active item to one
 * shared click listener. That listener resolves the clicked entry with getTargetItem and
 * dispatches by item id to add-to-desktop, share, add-to-my, remove-from-my or details. Each
 * action returns silently when the context, the entry or its package name is missing. Database
 * lookups and shortcut creation are handed to TaskExecutor, and the add/remove visibility is
 * filled in later by an asynchronous query.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.view.WebsiteAppDetailsDialog;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;

import java.io.File;
import java.io.IOException;

public class DefaultRpkContextMenu extends ContextMenuHandler<RuntimeAppInfo> {

    private static final String TAG = "DefaultRpkMenu";

    /**
     * Created by showDetails for entries whose priority is not 1, then reused for later launches.
     */
    private FastAppLauncher dialogHelper;
    /**
     * Set by buildMenu and read by updateMenuState and its async callback; while either item is
     * null, updateMenuState does nothing.
     */
    private MenuItem addToMyMenuItem;
    private MenuItem removeFromMyMenuItem;



    public DefaultRpkContextMenu(Context context, @NonNull ContextMenuInfoResolver<RuntimeAppInfo> resolver) {
        super(context, resolver);
    }

    /**
     * One listener serves every item and always returns true, so a click counts as consumed even
     * when the id matches no case. appInfo may be null; each action method checks for that itself.
     */
    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            final RuntimeAppInfo appInfo = getTargetItem(item.getMenuInfo());
            switch (item.getItemId()) {
                case R.id.action_public_default_addtodesk:
                    addToDesktop(appInfo);
                    break;
                case R.id.action_public_default_share:
                    share(appInfo);
                    break;
                case R.id.action_add_to_my:
                    addToMy(appInfo);
                    break;
                case R.id.action_remove_from_my:
                    removeFromMy(appInfo);
                    break;
                case R.id.action_app_details:
                    showDetails(appInfo);
                    break;
            }
            return true;
        }
    };

    private void addToDesktop(final RuntimeAppInfo appInfo) {
        if (context == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }
        // Required because the shortcut helper receives the context cast to Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        // An existing shortcut ends here with a toast naming the app, so no second shortcut is
        // requested.
        if (ShortcutUtils.hasShortcut(context, appInfo.getPackageName())) {
            Toast.makeText(context, context.getResources().getString(R.string.fastapp_shortcut_exist, appInfo.getName()), Toast.LENGTH_LONG).show();
            return;
        }
        // The installed-app record is read inside the task. The reporter's app id, package and
        // source are set first so they are in place when addShortcutWithRecord runs, and the menu
        // entry's display name replaces the stored one.
        Runnable myRun = new Runnable() {
            @Override
            public void run() {
                FastAppDBManager dbManager1 = new FastAppDBManager(context);
                AppUsageInfo appInfoRecord1 = dbManager1.getInstalledAppInfo(appInfo.getPackageName());
                OperationDataReporter.getInstance().setAppId(appInfoRecord1.getAppId());
                OperationDataReporter.getInstance().setPackageName(appInfoRecord1.getPackageName());
                OperationDataReporter.getInstance().setCreateShortCutSrc("manager-dialog");
                appInfoRecord1.setAppName(appInfo.getName());
                ShortcutUtils.addShortcutWithRecord((Activity) context, appInfoRecord1, true);
            }
        };
        TaskExecutor.getInstance().execute(myRun);
    }

    private void addToMy(final RuntimeAppInfo appInfo) {
        if (context == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }
        Runnable myRun = new Runnable() {
            @Override
            public void run() {
                FastAppDBManager dbManager = new FastAppDBManager(context);
                // The stored record is wrapped in an RpkInfo with order -1 before
                // setTopWithCallback, whose result is ignored.
                AppUsageInfo appInfoRecord = dbManager.getInstalledAppInfo(appInfo.getPackageName());
                RpkInfo changeInfo2AppInfo3 = new RpkInfo(appInfoRecord);
                changeInfo2AppInfo3.setOrder(-1);
                AppManager.getInstance().setTopWithCallback(context, changeInfo2AppInfo3, new AsyncValueCallback<Boolean>() {
                    @Override
                    public void onValue(Boolean value) {
                    }
                });
            }
        };
        TaskExecutor.getInstance().execute(myRun);
    }

    /**
     * Runs only after buildMenu has stored both items; it shows exactly one of add-to-my and
     * remove-from-my.
     */
    private void updateMenuState(RuntimeAppInfo appInfo) {
        if (addToMyMenuItem == null || removeFromMyMenuItem == null || context == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }
        AppManager.getInstance().isAddedAsync(context, appInfo.getPackageName(), new AsyncValueCallback<Boolean>() {
            @Override
            public void onValue(final Boolean addState) {
                // The answer arrives asynchronously, so the items are left untouched if the
                // Activity was destroyed meanwhile.
                if (ContextUtils.isActivityDestroyed(context)) {
                    return;
                }
                // A null answer is treated like false: add-to-my is shown and remove-from-my
                // hidden.
                if (addState != null && addState) {
                    addToMyMenuItem.setVisible(false);
                    removeFromMyMenuItem.setVisible(true);
                } else {
                    addToMyMenuItem.setVisible(true);
                    removeFromMyMenuItem.setVisible(false);
                }
            }
        });
    }

    private void showDetails(final RuntimeAppInfo appInfo) {

        if (context == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }
        // Priority 1 entries open a details dialog built from local fields; all others are
        // launched by package name through FastAppLauncher.
        if(appInfo.getPriority() == 1){
            com.huawei.fastapp.app.management.bean.AppItemInfo info = new com.huawei.fastapp.app.management.bean.AppItemInfo();
            try {
                // The file path is the app path and icon name joined with no separator added. An
                // IOException or OutOfMemoryError is only logged, and the dialog is still shown
                // without the icon.
                Bitmap bm = BitmapFactory.decodeFile(new File(appInfo.getPath() + appInfo.getIcon()).getCanonicalPath());
                String icon = IconBitmapUtils.bitmapToBase64(context, bm);
                info.setVersionName(icon);
            } catch (IOException e) {
                FastLogUtils.e(TAG, "BitmapFactory IOException");
            } catch (OutOfMemoryError er) {
                FastLogUtils.e(TAG, "gotoAppDetailPage decodeFile OutOfMemoryError");
            }
            info.setPackageName(appInfo.getName());
            info.setAppName(appInfo.getPackageName());
            info.setCount(appInfo.getPriority());
            info.setSource(appInfo.getUrl());
            info.setLevel(2);
            info.setLabel("666");
             // The dialog needs an Activity; with any other context the built info is dropped.
             if(context instanceof Activity) {
                WebsiteAppDetailsDialog.showNetworkDetailDialog((Activity) context, info, null);
            }
        }else{
            if (dialogHelper == null) {
                dialogHelper = new FastAppLauncher(context);
            }
            dialogHelper.launchFastApp(appInfo.getPackageName());
        }
    }

    private void removeFromMy(final RuntimeAppInfo appInfo) {
        if (context == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }
        // Only the package name is filled in, and the result of unsetTopWithCallback is ignored.
        RpkInfo appInfo3 =  new RpkInfo();
        appInfo3.setPackageName(appInfo.getPackageName());
        AppManager.getInstance().unsetTopWithCallback(context, appInfo3, new AsyncValueCallback<Boolean>() {
            @Override
            public void onValue(Boolean value) {
            }
        });
    }

    private void share(final RuntimeAppInfo appInfo) {
        if (context == null || appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }
        ShareDialogActivity.startShareUrl(context, appInfo.getPackageName());
    }

    @Override
    public void buildMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Nothing is inflated without an Activity, since the inflater comes from it.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        MenuInflater inflator = activity.getMenuInflater();
        inflator.inflate(R.menu.menu_public_menu_default, menu);
        MenuItem addToDesktop = menu.findItem(R.id.action_public_default_addtodesk);
        addToMyMenuItem = menu.findItem(R.id.action_add_to_my);
        removeFromMyMenuItem = menu.findItem(R.id.action_remove_from_my);
        MenuItem share = menu.findItem(R.id.action_public_default_share);
        MenuItem detail = menu.findItem(R.id.action_app_details);
        // In APK-loader mode only add-to-desktop stays active: the other items are hidden without
        // listeners, and the add/remove state query is skipped.
        if (WXEnvironment.isApkLoader()) {
            addToMyMenuItem.setVisible(false);
            removeFromMyMenuItem.setVisible(false);
            detail.setVisible(false);
            share.setVisible(false);
            addToDesktop.setOnMenuItemClickListener(menuItemClickListener);
        } else {
            addToDesktop.setOnMenuItemClickListener(menuItemClickListener);
            addToMyMenuItem.setOnMenuItemClickListener(menuItemClickListener);
            removeFromMyMenuItem.setOnMenuItemClickListener(menuItemClickListener);
            share.setOnMenuItemClickListener(menuItemClickListener);
            detail.setOnMenuItemClickListener(menuItemClickListener);
            // Add-to-my and remove-from-my visibility is corrected later, when the asynchronous
            // query answers.
            updateMenuState(getTargetItem(menuInfo));
        }
    }
}

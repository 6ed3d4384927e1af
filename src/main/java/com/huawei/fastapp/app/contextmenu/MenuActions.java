/*
 * Carries out the actions of a running quick app's own menu against an Activity held in a field:
 * adding to or removing from My, sharing, adding a desktop shortcut, and opening the about page,
 * the manager or My apps. Public methods do nothing when the activity is null, so once detach()
 * has run they have no effect. addToMy and addToDesktop check the activity again inside their
 * background runnables, because detach may run before those runnables start. Adding to and
 * removing from My also send an app-action report through reportAppAction.
 */
package com.huawei.fastapp.app.contextmenu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.bean.ActionBarInfo;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.app.bi.BIFactory;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.QuickAppManager;

public class MenuActions {
    private static final String TAG = "MenuFuncs";
    /**
     * Not final, because detach() clears it; every use checks it for null first.
     */
    private Activity activity;

    public MenuActions(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity is not checked before queuing; the check happens inside the runnable, at the
     * moment it runs.
     */
    public void addToMy(AppInfo info) {
        if (info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        Runnable addRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                FastAppDbManager dbManager = new FastAppDbManager(activity);
                com.huawei.fastapp.app.db.AppInfo installed = dbManager.getInstalledAppByPkgName(info.getPackageName());
                // An app missing from the installed table is neither added nor reported.
                if (installed == null) {
                    return;
                }
                MyAppInfo myAppInfo = new MyAppInfo(installed);
                MyAppManager.getInstance().addAppToMyTop(activity, myAppInfo);
                reportAppAction(info, true);
            }
        };
        TaskExecutor.getInstance().execute(addRunnable);
    }

    public void openAboutRpk(AppInfo info) {
        if (activity == null || info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        // Falls back to an empty ActionBarInfo, so the "options" extra is always set to an object.
        ActionBarInfo tmpActionbarInfo = QuickAppManager.INSTANCE.getRpk();
        if (tmpActionbarInfo == null) {
            tmpActionbarInfo = new ActionBarInfo();
        }
        Intent intent = new Intent();
        intent.putExtra("appPath", info.getAppPath());
        intent.putExtra("iconUrl", info.getIconUrl());
        intent.putExtra("packageName", info.getPackageName());
        intent.putExtra("appName", info.getAppName());
        intent.putExtra("options", tmpActionbarInfo);
        intent.setClass(activity, AboutRpkActivity.class);
        activity.startActivity(intent);
    }

    public void removeFromMy(AppInfo info) {
        if (activity == null || info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        MyAppInfo myAppInfo = new MyAppInfo();
        myAppInfo.setPackageName(info.getPackageName());
        MyAppManager.getInstance().removeAppFromMy(activity, myAppInfo);
        // The report is sent right after the removal call, whatever that call did.
        reportAppAction(info, false);
    }

    public void share(AppInfo info) {
        if (activity == null || info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        // Passes the package name together with fixed extra arguments; unlike
        // DefaultRpkMenu.share, this uses the variant with flags.
        ShareDialogActivity.startShareUrlWithFlags(activity, info.getPackageName(), 0, null, 2);
    }

    public void addToDesktop(AppInfo info) {
        if (this.activity != null && info != null && !TextUtils.isEmpty(info.getPackageName())) {
            // hasShortcut runs on the calling thread. If a shortcut exists, a long toast with the
            // app name replaces the background work.
            if (ShortcutUtils.hasShortcut(this.activity, info.getPackageName())) {
                Toast.makeText(this.activity,
                        this.activity.getResources().getString(R.string.fastapp_shortcut_exist, info.getAppName()),
                        Toast.LENGTH_LONG).show();
            } else {
                Runnable addRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null) {
                            return;
                        }
                        FastAppDbManager dbManager = new FastAppDbManager(activity);
                        com.huawei.fastapp.app.db.AppInfo appInfo = dbManager.getInstalledAppByPkgName(info.getPackageName());
                        // Without an installed record, no report fields are set and no shortcut is
                        // made.
                        if (appInfo == null) {
                            return;
                        }
                        AppStartBIReporter.getInstance().setAppId(appInfo.getAppId());
                        AppStartBIReporter.getInstance().setAppPackageName(appInfo.getPackageName());
                        // The shortcut source here is "menu-dialog", which separates these
                        // shortcuts from DefaultRpkMenu's "manager-dialog".
                        AppStartBIReporter.getInstance().setShortCutSrc("menu-dialog");
                        appInfo.setAppName(info.getAppName());
                        ShortcutUtils.addAppShortcut(activity, appInfo);
                    }
                };
                TaskExecutor.getInstance().execute(addRunnable);
            }
        }
    }

    public void openManager() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FastAppCenterActivity.class);
        // NEW_TASK with CLEAR_TOP and SINGLE_TOP brings an existing FastAppCenterActivity forward
        // and drops the activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("com.huawei.fastapp.ACTION_MANAGER");
        // Tab 0 is requested here; openMyApps sends the same intent with tab 3.
        intent.putExtra("intent_target_tab", 0);
        intent.putExtra("channel", "quickAppMenu");
        activity.startActivity(intent);
    }

    /**
     * Sends code 11 for an add and 12 for a remove. info must be non-null, which every caller has
     * already checked.
     */
    private void reportAppAction(AppInfo info, boolean isAdd) {
        BIFactory.create(AppActionBIManager.class)
                .reportWithSource(activity, 0, (isAdd ? 11 : 12), info.getPackageName());
    }

    /**
     * Runnables already queued read the field when they run, so they see null and stop.
     */
    public void detach() {
        activity = null;
    }

    public void openMyApps() {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, FastAppCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("com.huawei.fastapp.ACTION_MANAGER");
        intent.putExtra("intent_target_tab", 3);
        intent.putExtra("channel", "quickAppMenu");
        activity.startActivity(intent);
    }
}

package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.pubsub.Consumer;

import java.util.Map;

/**
 * The actions of the running quick app's menu (UniMenuDialog), bound to one activity. The app
 * center, my apps, mini games and feedback are opened through the routers the host registered in
 * the QuickAppConfig listener map; the actions on the running app work on its installed record.
 * After detach every action returns at once.
 */
public class AppMenu {
    private static final String TAG = "AppMenu";

    private Activity activity;

    /**
     * The compact (four column) layout of the menu; the actions are the same in both layouts.
     */
    private final boolean compactMode;

    public AppMenu(Context context, boolean compactMode) {
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.compactMode = compactMode;
    }

    /**
     * Runs the host router registered under the name; a missing router is only logged.
     */
    private void route(String name) {
        Activity host = activity;
        if (host == null) {
            return;
        }
        Map<String, Consumer<Activity>> routers = QuickAppManager.getInstance().getConfig().getListenerMap();
        Consumer<Activity> router = routers == null ? null : routers.get(name);
        if (router == null) {
            FastLogUtils.w(TAG, "no router registered for " + name);
            return;
        }
        router.accept(host);
    }

    /**
     * The installed record of the app, read from the app database; null when it has none.
     */
    private AppUsageInfo findRecord(Context context, RuntimeAppInfo info) {
        return new FastAppDBManager(context).getInstalledAppInfo(info.getPackageName());
    }

    private boolean isUsable(RuntimeAppInfo info) {
        return activity != null && info != null && !TextUtils.isEmpty(info.getPackageName());
    }

    /**
     * Adds a desktop shortcut of the running app; an existing shortcut only gives a toast. The
     * record lookup and the shortcut request run on the thread pool.
     */
    public void addShortCut(final RuntimeAppInfo info) {
        if (!isUsable(info)) {
            return;
        }
        final Activity host = activity;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final AppUsageInfo record = findRecord(host, info);
                if (record == null) {
                    FastLogUtils.w(TAG, "addShortCut: no installed record for " + info.getPackageName());
                    return;
                }
                Intent rpkIntent = ShortcutUtil.buildRpkIntentFromItem(host, record);
                if (ShortcutUtil.isShortcutExist(host, record.getAppName(), rpkIntent)) {
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(host, host.getResources().getString(R.string.fastapp_shortcut_exist,
                                    record.getAppName()), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                OperationDataReporter.getInstance().setAppId(record.getAppId());
                OperationDataReporter.getInstance().setPackageName(record.getPackageName());
                OperationDataReporter.getInstance().setCreateShortCutSrc("menu-dialog");
                ShortcutUtil.addShortcutWithRecord(host, record, true);
            }
        });
    }

    /**
     * Pins the running app to my apps. Outside full mode the full mode dialog is shown instead;
     * its positive button opens the protocol screen that switches to full mode.
     */
    public void addToMyAppsWithFullModeCheck(final RuntimeAppInfo info) {
        if (!isUsable(info) || !checkFullMode()) {
            return;
        }
        final Activity host = activity;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppUsageInfo record = findRecord(host, info);
                RpkInfo rpk = record != null ? new RpkInfo(record) : new RpkInfo();
                if (record == null) {
                    rpk.setPackageName(info.getPackageName());
                    rpk.setAppName(info.getName());
                }
                AppManager.getInstance().setTop(host, rpk);
            }
        });
    }

    /**
     * Unpins the running app from my apps, with the same full mode check as adding.
     */
    public void removeFromMyAppsWithFullModeCheck(RuntimeAppInfo info) {
        if (!isUsable(info) || !checkFullMode()) {
            return;
        }
        RpkInfo rpk = new RpkInfo();
        rpk.setPackageName(info.getPackageName());
        AppManager.getInstance().unsetTop(activity, rpk);
    }

    /**
     * True in full mode. Otherwise shows the full mode dialog and returns false.
     */
    private boolean checkFullMode() {
        final Activity host = activity;
        if (!RunModeManager.getInstance().isTrialMode(host)) {
            return true;
        }
        DialogUtils.showFullModeDialog(host, new DialogUtils.DialogClickCallback() {
            @Override
            public void onPositiveClick() {
                DialogUtils.openProtocolActivity(host, new Intent(), false);
            }

            @Override
            public void onNegativeClick() {
            }
        });
        return false;
    }

    /**
     * Opens the detail (about) page of the running app from its installed record.
     */
    public void openAboutActivity(final RuntimeAppInfo info) {
        if (!isUsable(info)) {
            return;
        }
        final Activity host = activity;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final AppUsageInfo record = findRecord(host, info);
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ContextUtils.gotoAppDetailPage(host, record, "AboutRpkActivity");
                    }
                });
            }
        });
    }

    /**
     * Opens the share dialog for the running app, reported with the menu's share source 2.
     */
    public void shareApp(RuntimeAppInfo info) {
        if (!isUsable(info)) {
            return;
        }
        ShareDialogActivity.startShareUrlWithFlags(activity, info.getPackageName(), 0, null, 2);
    }

    /**
     * Opens the app's management screen (permissions, storage) for the running app, filled from
     * its installed record as the history menu does.
     */
    public void goToManager(final RuntimeAppInfo info) {
        if (!isUsable(info)) {
            return;
        }
        final Activity host = activity;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppUsageInfo record = findRecord(host, info);
                Intent intent = new Intent(host, HistoryAppInfoActivity.class);
                intent.putExtra("app_package_name", info.getPackageName());
                if (record == null) {
                    intent.putExtra("app_name", info.getName());
                } else {
                    intent.putExtra("app_icon", record.getIconPath());
                    intent.putExtra("app_name", record.getAppName());
                    intent.putExtra("app_type", record.getAppType());
                    intent = AppUtils.putRpkExtras(intent, record.getDetailType(), record.getShowDetailUrl(),
                            record.getExemptionType());
                }
                final Intent managerIntent = intent;
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        host.startActivity(managerIntent);
                    }
                });
            }
        });
    }

    /**
     * Starts the running app again at its main page, from its installed record.
     */
    public void reopenQuickApp(final RuntimeAppInfo info) {
        if (!isUsable(info)) {
            return;
        }
        final Activity host = activity;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppUsageInfo record = findRecord(host, info);
                final Intent intent = ShortcutUtil.buildRpkIntentFromItem(host, record);
                if (intent == null) {
                    FastLogUtils.w(TAG, "reopenQuickApp: no installed record for " + info.getPackageName());
                    return;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        host.startActivity(intent);
                    }
                });
            }
        });
    }

    public void openFastAppCenter() {
        route("fastAppCenterRouter");
    }

    public void enterMyApps() {
        route("myAppCenterRouter");
    }

    public void openMiniGame() {
        route("MiniGameMenuRouter");
    }

    public void openFeedback() {
        route("gotoFeedback");
    }

    /**
     * Call when the activity goes away; later actions then do nothing.
     */
    public void detach() {
        activity = null;
    }
}

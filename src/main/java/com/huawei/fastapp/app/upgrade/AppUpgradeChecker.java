/*
 * Runs client update checks through the update SDK and reacts to their results. checkEngineUpdate
 * and checkEngineUpdateFromManager each allow at most one check per week, tracked by separate
 * timestamps in CheckUpdatePreferences. Each then runs the SDK check on TaskExecutor with an
 * UpgradeCallBack; the manager path tags its callback with MANAGER_SOURCE so results go straight
 * to the update dialog. upgradeFastApp is the path for an explicit upgrade request: it opens the
 * market app's update screen when that package is installed. Otherwise, or when that launch
 * throws, it runs a check with MustUpgradeCallBack, which shows toasts and closes the activity on
 * a cancelled compulsory update.
 */
package com.huawei.fastapp.app.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.weex.R;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.CheckUpdatePreferences;
import com.huawei.fastapp.DeviceChecker;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.bi.OperationItem;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

/**
 * 检查快应用中心应用版本升级
 *
 */
public class AppUpgradeChecker {
    private static final String TAG = "CheckFastAppCenterUpgrade";

    /**
     * Intent action sent to the market package, with EXTRA_PACKAGE_NAME naming the package to
     * update.
     */
    private static final String ACTION_THIRD_UPDATE = "com.huawei.appmarket.intent.action.ThirdUpdateAction";

    private static final String MARKET_PACKAGE = "com.huawei.appmarket";

    private static final String EXTRA_PACKAGE_NAME = "APP_PACKAGENAME";

    /**
     * Source value that sends UpgradeCallBack.onUpdateInfo down the manager branch; the
     * one-argument constructor leaves source at 0, which takes the other branch.
     */
    private static final int MANAGER_SOURCE = 2;

    /**
     * Preference flag that handleFastAppCenterStatus toggles so that a status 7 result arriving
     * while it is clear shows nothing and only sets it.
     */
    private static final String KEY_HAS_CHECK = "hascheck";

    /**
     * Milliseconds of the last check started by checkEngineUpdate; a missing key reads as -1,
     * meaning never checked.
     */
    private static final String KEY_CHECK_TIME = "checktime";

    /**
     * Kept apart from KEY_CHECK_TIME so the manager-screen throttle and the general throttle run
     * independently.
     */
    private static final String KEY_CHECK_TIME_FROM_MANAGER = "checktime_from_manager";

    /**
     * 604,800,000 ms, which fits in an int; it is widened to long before being compared with time
     * differences.
     */
    private static final int ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;

    /**
     * Refreshed by every upgradeFastApp call from the installed-package check and read only there.
     */
    private static boolean isMarketInstalled;

    private AppUpgradeChecker() {

    }

    /**
     * Asks the market app to update packageName. context must be an Activity, since the launch
     * uses startActivityForResult with request code 1, the code
     * BaseUpgradeActivity.onActivityResult checks for.
     */
    private static void startMarketUpgrade(String packageName, Context context) {
        Intent updateIntent = new Intent(ACTION_THIRD_UPDATE);
        updateIntent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        try {
            // setPackage sits inside the try so that an IllegalArgumentException, like a missing
            // activity, falls through to the SDK check below.
            updateIntent.setPackage(MARKET_PACKAGE);
            FastLogUtils.e(TAG, "callAppDownload");
            ((Activity)context).startActivityForResult(updateIntent, 1);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            FastLogUtils.e(TAG, "goHiappUpgrade failed, activity not found or setPackage exception.");
            // Fallback mirrors upgradeFastApp's no-market branch, passing true as the third
            // argument of the check.
            MustUpgradeCallBack callBack = new MustUpgradeCallBack(context);
            UpdateSdkAPI.setServiceZone(AgreementRegionHelper.INSTANCE.getCountry());
            UpdateSdkAPI.checkClientOTAUpdate(context, callBack, true, 0, false);
        }
    }

    /**
     * 检查快应用中心应用版本升级
     *
     * @param context Context
     */
    public static void checkEngineUpdate(final Context context) {
        FastLogUtils.i(TAG, "checkEngineUpdate");
        long lastChecktime = CheckUpdatePreferences.getInstance(context).getLong(KEY_CHECK_TIME, -1);
        long currentTime = System.currentTimeMillis();
        boolean needCheck = true;
        // Skips when a previous time exists and no more than a week has passed. For example, a
        // check 3 days ago gives 259,200,000 ms, not above 604,800,000, so nothing runs. Otherwise
        // the current time is saved before the check even starts, so a check that fails still uses
        // up the week.
        if (!(lastChecktime == -1 || currentTime - lastChecktime > ((long)ONE_WEEK_MILLIS))) {
            needCheck = false;
        } else {
            CheckUpdatePreferences.getInstance(context).putLong(KEY_CHECK_TIME, currentTime);
        }
        if (needCheck) {
            // The SDK call runs off the calling thread; its result arrives later through
            // UpgradeCallBack.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        FastLogUtils.e(TAG, "checkEngineUpdate error context is null");
                        return;
                    }
                    AppUpgradeChecker.UpgradeCallBack callBack = new AppUpgradeChecker.UpgradeCallBack(context);
                    UpdateSdkAPI.setServiceZone(AgreementRegionHelper.INSTANCE.getCountry());
                    // Source stays 0 here, so results go through handleFastAppCenterStatus and its
                    // hascheck gating.
                    UpdateSdkAPI.checkClientOTAUpdate(context, callBack, false, 0, false);
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * 从管理界面进入且超过时长时检查快应用中心更新
     *
     * @param context Context
     */
    public static void checkEngineUpdateFromManager(final Context context) {
        long lastChecktime = CheckUpdatePreferences.getInstance(context)
            .getLong(KEY_CHECK_TIME_FROM_MANAGER, -1);
        long currentTime = System.currentTimeMillis();
        boolean isOevrtime;
        // Same weekly rule as checkEngineUpdate but on its own key, so a recent general check does
        // not suppress this one.
        if (lastChecktime == -1 || currentTime - lastChecktime > ONE_WEEK_MILLIS) {
            CheckUpdatePreferences.getInstance(context).putLong(KEY_CHECK_TIME_FROM_MANAGER,
                currentTime);
            isOevrtime = true;
        } else {
            isOevrtime = false;
        }
        FastLogUtils.d(TAG, "checkEngineUpdateFromManager isOevrtime=" + isOevrtime);
        if (isOevrtime) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        FastLogUtils.e(TAG, "checkEngineUpdateFromManager error context is null");
                        return;
                    }
                    // MANAGER_SOURCE routes the result to handleManagerUpdateInfo, which shows the
                    // dialog without the hascheck gating.
                    UpgradeCallBack callBack = new UpgradeCallBack(context, MANAGER_SOURCE);
                    UpdateSdkAPI.setServiceZone(AgreementRegionHelper.INSTANCE.getCountry());
                    UpdateSdkAPI.checkClientOTAUpdate(context, callBack, false, 0, false);
                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * 释放检查更新的回调
     */
    public static void release() {
        UpdateSdkAPI.releaseCallBack();
    }

    /**
     * 启动更新
     *
     * @param context Context
     */
    public static void upgradeFastApp(Context context) {
        // Checked on every call, so installing or removing the market app between calls is picked
        // up.
        isMarketInstalled = DeviceChecker.isPackageInstalled(context, MARKET_PACKAGE);
        if (isMarketInstalled) {
            startMarketUpgrade(context.getPackageName(), context);
        } else {
            MustUpgradeCallBack callBack = new MustUpgradeCallBack(context);
            UpdateSdkAPI.setServiceZone(AgreementRegionHelper.INSTANCE.getCountry());
            UpdateSdkAPI.checkClientOTAUpdate(context, callBack, true, 0, false);
        }
        FastLogUtils.d(TAG, "upgrade version!");
    }

    /**
     * Callback for the background checks. source picks dialog-only handling or hascheck-gated
     * handling, and each result is then reported to Analytics under a matching label.
     */
    public static class UpgradeCallBack implements CheckUpdateCallBack {
        private Context context;

        private int source;

        public UpgradeCallBack(Context context) {
            this.context = context;
        }

        public UpgradeCallBack(Context context, int source) {
            this.context = context;
            this.source = source;
        }

        /**
         * Shows the SDK update dialog only when the extra holds an ApkUpgradeInfo; any other or
         * missing value does nothing, and exceptions from reading it are logged and swallowed.
         */
        private void handleManagerUpdateInfo(Intent intent) {
            try {
                Serializable value = intent.getSerializableExtra("updatesdk_update_info");
                if (value instanceof ApkUpgradeInfo) {
                    ((ApkUpgradeInfo) value).setDevType_(1);
                    UpdateSdkAPI.showUpdateDialog(context, (ApkUpgradeInfo) value, false);
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "get value from intent exception");
            }
        }

        /**
         * Alternates on status 7 using the hascheck flag. With the flag clear, status 7 sets it
         * and returns with no dialog. With it set, the flag is cleared and any status goes on to
         * the dialog. Example: flag false, status 7 gives flag true and nothing shown; the next
         * status 7 gives flag false and the dialog, if info is present.
         */
        private void handleFastAppCenterStatus(Intent intent, int status, int failcause) {
            boolean hasCheck = CheckUpdatePreferences.getInstance(context).getBoolean(KEY_HAS_CHECK, false);
            FastLogUtils.i(TAG, "status " + status + "hascheck " + hasCheck);
            if (hasCheck) {
                CheckUpdatePreferences.getInstance(context).putBoolean(KEY_HAS_CHECK, false);
            } else {
                if (7 == status) {
                    CheckUpdatePreferences.getInstance(context).putBoolean(KEY_HAS_CHECK, true);
                    return ;
                }
            }
            // Used only in the log lines; unlike MustUpgradeCallBack, this path never finishes the
            // activity.
            boolean isForceCancel = intent.getBooleanExtra("compulsoryUpdateCancel", false);
            try {
                Serializable value = intent.getSerializableExtra("updatesdk_update_info");
                if (value instanceof ApkUpgradeInfo) {
                    ((ApkUpgradeInfo) value).setDevType_(1);
                    UpdateSdkAPI.showUpdateDialog(context, (ApkUpgradeInfo) value, false);
                    FastLogUtils.d(TAG, "onUpdateInfo status: " + status + ",failcause: " + failcause
                        + ",isExit: " + isForceCancel + "," + "updateInfo");
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "get value from intent exception");
            }
            FastLogUtils.d(TAG, "onUpdateInfo status: " + status + ",failcause: " + failcause + ",isExit: "
                + isForceCancel);
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            // Only logs the market's install progress; -99 is the default for each absent extra.
            if (intent == null) {
                return;
            }
            int downloadCode = intent.getIntExtra("downloadStatus", -99);
            FastLogUtils.e(TAG, "onMarketInstallInfo installState: "
                + intent.getIntExtra("installState", -99) + ",installType: " + intent.getIntExtra("installType", -99)
                + ",downloadCode: " + downloadCode);
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            FastLogUtils.e(TAG, "onMarketStoreError responseCode: " + responseCode);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            // The helpers called below receive the original intent, not this wrapper.
            SafeIntent safeIntent = new SafeIntent(intent);

            int status = safeIntent.getIntExtra("status", -99);
            int failcause = safeIntent.getIntExtra("failcause", -99);
            String failreason = safeIntent.getStringExtra("failreason");
            String requestSign = safeIntent.getStringExtra("requestsign");
            FastLogUtils.iF(TAG,
                "onUpdateInfo------------------>status:" + status + " rtnCode: "
                    + failcause + " reason: " + failreason + " sign: " + requestSign);
            OperationItem operationItem;
            // Each result is handled first and then reported once, labelled "Manager" or
            // "FastAppCenter", whether or not a dialog was shown.
            if (source == MANAGER_SOURCE) {
                handleManagerUpdateInfo(intent);
                operationItem = new OperationItem("Manager", status, failcause, failreason, requestSign);
            } else {
                handleFastAppCenterStatus(intent, status, failcause);
                operationItem = new OperationItem("FastAppCenter", status, failcause, failreason, requestSign);
            }
            Analytics.getInstance().reportOperation(operationItem);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            FastLogUtils.e(TAG, "onUpdateStoreError responseCode: " + responseCode);
        }
    }

    /**
     * Callback for explicit upgrade requests from upgradeFastApp or the startMarketUpgrade
     * fallback. It reports every result, gives toast feedback, and closes the activity when the
     * user cancels a compulsory update.
     */
    public static class MustUpgradeCallBack implements CheckUpdateCallBack {
        private Context context;

        public MustUpgradeCallBack(Context context) {
            this.context = context;
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {
            if (intent == null) {
                return;
            }
            int downloadCode = intent.getIntExtra("downloadStatus", -99);
            FastLogUtils.e(TAG, "onMarketInstallInfo installState: "
                + intent.getIntExtra("installState", -99) + ",installType: "
                + intent.getIntExtra("installType", -99) + ",downloadCode: " + downloadCode);
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            FastLogUtils.e(TAG, "onMarketStoreError responseCode: " + responseCode);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            SafeIntent safeIntent = new SafeIntent(intent);
            int status = safeIntent.getIntExtra("status", -99);
            int failcause = safeIntent.getIntExtra("failcause", -99);
            String failreason = safeIntent.getStringExtra("failreason");
            String requestSign = safeIntent.getStringExtra("requestsign");
            FastLogUtils.iF(TAG,
                "onUpdateInfo------------------>status:" + status + " rtnCode: "
                    + failcause + " reason: " + failreason + " sign: " + requestSign);
            // Reported before any UI work, so a result whose later handling throws is still
            // counted.
            OperationItem operationItem = new OperationItem("MustUpdate", status, failcause, failreason,
                requestSign);
            Analytics.getInstance().reportOperation(operationItem);
            boolean isForceCancel = intent.getBooleanExtra("compulsoryUpdateCancel", false);
            try {
                // Status 6 gets an error toast and status 3 a latest-version toast; other statuses
                // show no toast.
                if (6 == status) {
                    FastLogUtils.e(TAG, "onUpdateInfo CHECK_FAILED");
                    Toast.makeText(context, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (3 == status) {
                        FastLogUtils.i(TAG, "onUpdateInfo latest version");
                        Toast.makeText(context, com.huawei.fastapp.R.string.fastapp_last_version_already, Toast.LENGTH_LONG).show();
                    }
                }
                Serializable value = intent.getSerializableExtra("updatesdk_update_info");
                // A null cast result skips the tagging; this callback only tags and logs the info
                // and never shows an update dialog.
                ApkUpgradeInfo info = CommonUtils.castTo(value, ApkUpgradeInfo.class, true);
                if (info != null) {
                    info.setDevType_(1);
                    FastLogUtils.e(TAG, "onUpdateInfo status: " + status + ",failcause: " + failcause
                        + ",isExit: " + isForceCancel + ", info.");
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "get value from intent exception");
            }
            FastLogUtils.d(TAG, "onUpdateInfo status: " + status + ",failcause: " + failcause + ",isExit: "
                + isForceCancel);
            // A cancelled compulsory update closes the hosting activity; a non-Activity context
            // only produces a log line.
            if (isForceCancel) {
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                } else {
                    FastLogUtils.e(TAG, "context cannot cast Activity");
                }
            }
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            FastLogUtils.e(TAG, "onUpdateStoreError responseCode: " + responseCode);
        }
    }
}

/*
 * Gates app loading behind content-grade restriction checks. handle reads the restriction support
 * state, type and grade info from the launching intent (or has them queried) into the shared
 * HiAnalyticsReporter singleton, then sets the loader's needGradeRestrict flag. canHandle and
 * accepts decide whether loading may go on, and they return false after routing to
 * handleGradeRestriction. That path hides the loading UI on the UI thread. It then opens a
 * password-confirm page, shows a settings or exit dialog chosen by restriction level, or sets
 * status 1001 and reloads. Status 1001 short-circuits every later check, so loading continues.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.RpkLoader;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

/**
 * rpk grade restriction hook
 *
 */
public class GradeRestrictHook implements AppLinkHandler {

    private static final String TAG = "GradeRestrictHookImpl";

    /**
     * Returned by getHandleResult; this is the same reporter singleton that holds the restriction
     * level and grade info used throughout the class.
     */
    private final AppAttributes restrictionStore = HiAnalyticsReporter.getInstance();

    /**
     * Reports the restriction, then tries to start the parent-control page for result with request
     * code 2001. If the helper returns no intent, or the launch throws, the flag is cleared, the
     * status is set to 1001 and the app is reloaded, so a failed jump lets the app load.
     */
    private void showConfirmPasswordPage(AppProcessInfo loaderInfo, final BaseLoaderActivity activity) {
        HiAnalyticsReporter.getInstance().reportRestriction(true, loaderInfo.getRestrictionInfo());
        RpkRestrictionsHelper rpkRestrictionsHelper = new RpkRestrictionsHelper();
        try {
            Intent intent = rpkRestrictionsHelper.getParentControlIntent(activity.getApplicationContext());
            if (intent != null) {
                // Returning here skips the fallthrough below that lifts the restriction and
                // reloads.
                activity.startActivityForResult(intent, 2001);
                return;
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "confirmPassword ActivityNotFoundException");
            HiAnalyticsReporter.getInstance().reportJumpFailure("jumpToConfirmPage", "confirmPassword ActivityNotFoundException", e.getMessage());
        } catch (SecurityException e) {
            FastLogUtils.eF(TAG, "confirmPassword SecurityException");
            HiAnalyticsReporter.getInstance().reportJumpFailure("jumpToConfirmPage", "confirmPassword SecurityException", e.getMessage());
        }
        loaderInfo.setNeedGradeRestrict(false);
        loaderInfo.setRestrictStatus(1001);
        activity.loadApp(true);
    }

    /**
     * True only for a non-cache load that is flagged for restriction and not yet released by
     * status 1001; for example, isCache=true gives false whatever the flag says.
     */
    private boolean shouldRestrictForGrade(AppProcessInfo appInfo, boolean isCache) {
        return !isCache && appInfo.isNeedGradeRestrict() && appInfo.getRestrictStatus() != 1001;
    }

    /**
     * Unlike shouldRestrictForGrade, this ignores the loader's own flag and relies on the
     * reporter's global restriction level being non-zero.
     */
    private boolean needsGradeRestriction(AppProcessInfo appInfo, boolean isCache) {
        return appInfo.getRestrictStatus() != 1001 && !isCache && HiAnalyticsReporter.getInstance().getRestrictionLevel() != 0;
    }

    /**
     * Acts only when the context is a BaseLoaderActivity that is neither finishing nor destroyed;
     * any other context returns silently, and a dead activity only logs a warning.
     */
    private void handleGradeRestriction(final AppProcessInfo appInfo, Context context) {
        if (!(context instanceof BaseLoaderActivity)) {
            return;
        }
        final BaseLoaderActivity activity = (BaseLoaderActivity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            FastLogUtils.w(TAG, "activity not alive, grade restriction ignored.");
            return;
        }
        FastLogUtils.i(TAG, "grade restriction");
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so dialogs and view changes always happen on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setLoadingProgressVisible(false);
                activity.showLoadError(false, 0);
                // The per-app flag takes priority: a flagged app goes to password confirmation and
                // never reaches the level-based dialogs.
                if (appInfo.isNeedGradeRestrict()) {
                    showConfirmPasswordPage(appInfo, activity);
                    return;
                }
                HiAnalyticsReporter.getInstance().reportRestriction(false, appInfo.getRestrictionInfo());
                int restrictLevel = HiAnalyticsReporter.getInstance().getRestrictionLevel();
                // Levels 1 and 2 offer a jump to settings and level 3 allows only exit; any other
                // level, for example 0, counts as unsupported and loading resumes with status
                // 1001.
                if (restrictLevel == 2 || restrictLevel == 1) {
                    showSettingsDialog(activity);
                } else if (restrictLevel == 3) {
                    showExitDialog(activity);
                } else {
                    FastLogUtils.i(TAG, "not support grade restriction");
                    appInfo.setRestrictStatus(1001);
                    activity.loadApp(true);
                }
            }
        });
    }

    /**
     * Showing a dialog on a finishing or destroyed activity can fail, so a null dialog, a null
     * activity or a dead activity is skipped without showing anything.
     */
    private static void showDialogIfAlive(Activity activity, Dialog dialog) {
        if ((dialog == null) || (activity == null) || (activity.isFinishing()) || (activity.isDestroyed())) {
            return;
        }
        dialog.show();
    }

    private void showExitDialog(final BaseLoaderActivity activity) {
        // dismiss the other dialog before showing this one
        if (activity.tipDialog != null && activity.tipDialog.isShowing()) {
            activity.tipDialog.dismiss();
            activity.tipDialog = null;
        }
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.open_child_account_restriction_v2));
        // The builder and the created dialog are both made non-cancelable, so Back and outside
        // taps cannot dismiss it; the exit button is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.dialog_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.exitApp();
            }
        });
        // Kept on the activity's restrictDialog field, which showSettingsDialog dismisses and
        // clears before it builds its own.
        activity.restrictDialog = builder.create();
        activity.restrictDialog.setCanceledOnTouchOutside(false);
        activity.restrictDialog.setCancelable(false);
        showDialogIfAlive(activity, activity.restrictDialog);
    }
    /**
     * Replaces any restriction dialog that is showing with one whose positive button opens the
     * restriction settings page for result (request code 3000) and whose negative button exits the
     * app; it is non-cancelable like the exit dialog.
     */
    private void showSettingsDialog(final BaseLoaderActivity activity) {
        // dismiss the previous restriction dialog before showing a new one
        if (activity.restrictDialog != null && activity.restrictDialog.isShowing()) {
            activity.restrictDialog.dismiss();
            activity.restrictDialog = null;
        }
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.open_grade_restriction_v2));
        builder.setPositiveButton(activity.getString(R.string.setting_menu), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("com.huawei.appmarket.intent.action.ACCESS_RESTRICTIONS");
                intent.putExtra("content_restrict_client_name",
                        activity.getString(R.string.fastapp_app_market_name));
                intent.putExtra("content_restrict_client_package", QuickAppManager.getHostPackageName());
                // Launch failures, either no matching activity or an illegal argument, are logged
                // and reported but not rethrown, so the click handler always continues to the
                // tracker call.
                try {
                    intent.setPackage("com.huawei.appmarket");
                    activity.startActivityForResult(intent, 3000);
                } catch (ActivityNotFoundException e) {
                    FastLogUtils.eF(TAG, "jump to restriction setting page fail");
                    HiAnalyticsReporter.getInstance().reportJumpFailure("jumpToSettingsPage", "jump to restriction setting page fail", e.getMessage());
                } catch (IllegalArgumentException e) {
                    FastLogUtils.eF(TAG, "jump to restriction setting page fail");
                    HiAnalyticsReporter.getInstance().reportJumpFailure("jumpToSettingsPage", "jump to restriction setting page fail", e.getMessage());
                }
                // Runs whether or not the settings page was launched.
                SettingsPageTracker.INSTANCE.onJump();
            }
        });
        builder.setNegativeButton(activity.getString(R.string.dialog_exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.exitApp();
                    }
                });
        activity.restrictDialog = builder.create();
        activity.restrictDialog.setCanceledOnTouchOutside(false);
        activity.restrictDialog.setCancelable(false);
        showDialogIfAlive(activity, activity.restrictDialog);
    }

    /**
     * Returns true to let loading continue; status 1001 passes at once. The block below runs only
     * when fromCache is false and needsGradeRestriction holds, which needs hasCache false and a
     * non-zero global level. In that case it fetches the update grade if unknown and stores it in
     * the load params. A grade of 3 drops the stored rpk info, starts the restriction UI and
     * returns false.
     */
    @Override
    public boolean canHandle(GradeRestrictionArgs params, Context context) {
        FastLogUtils.i(TAG, "begin checkGradeRestrict. ");
        AppProcessInfo loaderInfo = params.request;
        RpkLoader.LoadParams initParams = params.loadParams;
        if (loaderInfo.getRestrictStatus() == 1001) {
            return true;
        }
        boolean showRestrictionTip = needsGradeRestriction(loaderInfo, initParams.hasCache);
        if (!initParams.fromCache && showRestrictionTip) {
            //rpk restriction
            if (initParams.updateGrade == null) {
                // A null result leaves updateGrade null, so the grade-3 check below fails and
                // loading proceeds.
                ShareInfoResponse rpkDetailInfo = RpkInfoManager.getInstance().requestRpkInfo(initParams.packageName, context, true);
                if (rpkDetailInfo != null) {
                    initParams.updateGrade = rpkDetailInfo.getUpdateGrade();
                }
                FastLogUtils.d(TAG, "queryAppInfo has no cache,rpkDetailInfo=" +rpkDetailInfo);
            }
            // The null check must come first, because comparing a null boxed grade with 3 unboxes
            // it and throws NullPointerException.
            if (initParams.updateGrade != null && initParams.updateGrade == 3) {
                RpkInfoManager.getInstance().removeCache(initParams.packageName);
                //alert user the rpk's restriction
                handleGradeRestriction(loaderInfo, context);
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing for one fixed package name. Otherwise it copies the support state (default 0)
     * into the reporter, binds the activity and stores the reporter's verdict in the loader's
     * needGradeRestrict flag, which accepts and the UI path later read.
     */
    @Override
    public void handle(Intent intent, GradeRestrictionArgs params, final BaseLoaderActivity activity) {
        FastLogUtils.i(TAG, "begin initGradeLimitData. ");
        if ("com.huawei.fastapp.dev".equals(activity.packageName)) {
            return;
        }
        HiAnalyticsReporter reporter = HiAnalyticsReporter.getInstance();
        reporter.setRestrictionSupportState(intent.getIntExtra("rpk_restriction_support_state", 0));
        // An absent extra reads as -1. When a non-adapt type is present, the restriction type and
        // grade info come from the intent; otherwise the reporter queries the grade info itself.
        if (intent.getIntExtra("rpk_nonadaptType", -1) != -1) {
            FastLogUtils.d(TAG, "INTENT_BUNDLE_KEY_RPK_NON_ADAPTTYPE " + intent.getIntExtra("rpk_nonadaptType", -1));
            reporter.setRestrictionType(intent.getIntExtra("rpk_restriction_type", 0));
            reporter.setGradeInfo(intent.getStringExtra("rpk_gradeInfo"));
        } else {
            HiAnalyticsReporter.getInstance().queryGradeInfo(activity, false);
        }
        reporter.bindActivity(activity);
        boolean showRestrictionTip = reporter.isRestrictionNeeded();
        activity.loaderInfo.setNeedGradeRestrict(showRestrictionTip);
    }

    @Override
    public AppAttributes getHandleResult() {
        return restrictionStore;
    }

    /**
     * Status 3 is checked first and blocks loading whatever the cache flag is; otherwise a
     * non-cache load flagged for restriction and not yet at status 1001 is blocked. Both blocking
     * paths start the restriction UI and return false, and every other case returns true.
     */
    @Override
    public boolean accepts(AppProcessInfo loaderInfo, Context context) {
        boolean isCache = loaderInfo.isFromCache();

        // rpk restriction
        if (loaderInfo.getRestrictStatus() == 3) {
            FastLogUtils.d(TAG, "rpk restricted");
            handleGradeRestriction(loaderInfo, context);

            return false;
        }

        // other grade restriction
        if (shouldRestrictForGrade(loaderInfo, isCache)) {
            handleGradeRestriction(loaderInfo, context);
            return false;
        }

        return true;
    }
}

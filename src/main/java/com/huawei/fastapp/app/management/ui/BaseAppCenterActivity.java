/*
 * Base activity for the app-center screens. applyView runs the engine upgrade check, starts a
 * background download-strategy update, and then checks notification permission. When notifications
 * are off and the user has not opted out, that check shows a dialog; its checkbox persists the
 * opt-out and its positive button opens the system app-details page. clearGlideIfNeeded remembers
 * the last dark-mode state in preferences and clears Glide's caches when it changes. Subclasses
 * override getBottomNavigationView and getNavigationMenuId so that initNavigation shows their bar,
 * and initGradeLimitData calls init before load on the shared reporter.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.fastapp.DlStrategyUpdater;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.HiAnalyticsReporter;
import com.huawei.fastapp.NotificationUtil;
import com.huawei.fastapp.PrivacyHelper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RunModeManager;
import com.huawei.fastapp.TraceManager;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.app.upgrade.AppUpgradeChecker;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

public class BaseAppCenterActivity extends FastAppBaseActivity implements ScreenUiHelper.IMainActivityLayoutInterface {

    /**
     * channel tab
     */
    public static final String CHANNEL_TAB = "channel";
    /**
     * buoy tab
     */
    public static final String BUOY_TAB = "quickAppBuoy";
    /**
     * menu tab
     */
    public static final String MENU_TAB = "quickAppMenu";
    /**
     * extra for enter to fastApp Center
     */
    public static final String EXTRA_TARGET_TAB = "intent_target_tab";
    /**
     * fastApp center tag
     */
    protected static final String TAG11 = "BaseFastAppCenterActivity";

    /**
     * action mananger
     */
    public static final String ACTION_MANAGER = "com.huawei.fastapp.ACTION_MANAGER";
    /**
     * action favorites
     */
    public static final String FAVORITES_ACTION = "com.huawei.fastapp.ACTION_FAVORITES";
    /**
     * action center enter
     */
    public static final String CENTER_ENTER_ACTION = "com.huawei.fastapp.ACTION_CENTER_ENTER";
    /**
     * action add shortcut
     */
    public static final String ACTION_ADD_SHORT_CUT = "com.huawei.fastapp.INTENT_ADD_SHORT_CUT";
    /**
     * action shortcut
     */
    public static final String ACTION_SHORTCUT = "com.huawei.fastapp.app.manager.action.SHORTCUT";

    private static final int ACTION_SETTINGS = 1;

    private static final int ACTION_FINISH = 2;

    private CheckBox notRemindCheckBox;

    protected HiAnalyticsReporter gradeLimitManager = HiAnalyticsReporter.getInstance();

    /**
     * Opens the system app-details page for this package, pinned to the settings package. If no
     * such activity exists or the intent is rejected, the failure is only logged.
     */
    private void openAppDetailsSettings() {
        Intent actionIntent = new Intent();
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        actionIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        actionIntent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            actionIntent.setPackage("com.android.settings");
            startActivity(actionIntent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            FastLogUtils.e(TAG11, "procCheckNotifycationPosButton can not find APPLICATION_DETAILS_SETTINGS activity");
        }
    }

    /**
     * The offset is 0 in trial mode; otherwise it is the pixel size of the bottom-navigation item
     * width dimension.
     */
    @Override
    public int getMainActivityLayoutWidthOffset() {
        return RunModeManager.getInstance().isTrialMode(this) ? 0 : getResources().getDimensionPixelSize(com.huawei.fastapp.R.dimen.appgallery_hwbottomnavigationview_item_port_width_in_vertical);
    }

    /**
     * The screen's bottom navigation, or null when the screen has none.
     */
    public HwBottomNavigationView getBottomNavigationView() {
        return null;
    }

    /**
     * Menu resource of the bottom navigation, 0 when there is none.
     */
    public int getNavigationMenuId() {
        return 0;
    }

    /**
     * Shows the bottom navigation when the screen has one with a menu; a screen without one keeps its layout.
     */
    protected void initNavigation() {
        HwBottomNavigationView navigationView = getBottomNavigationView();
        // Both a view and a non-zero menu id are required, so the base class, which returns null
        // and 0, never shows a bar.
        if (navigationView == null || getNavigationMenuId() == 0) {
            FastLogUtils.d(TAG11, "initNavigation: no bottom navigation");
            return;
        }
        navigationView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the checkbox from holding the anonymous listener, and
        // through it this activity, after destroy.
        if (notRemindCheckBox != null) {
            notRemindCheckBox.setOnCheckedChangeListener(null);
        }
        super.onDestroy();
    }

    /**
     * applyView
     */
    protected void applyView() {

        // The tracer brackets the three startup steps, and the trace is flushed only after end is
        // recorded.
        TraceManager.getInstance().getTracer().begin(TAG11, "applyView");

        // The steps run in this order: engine upgrade check, the asynchronous strategy task, and
        // then the notification dialog, which may appear at once.
        AppUpgradeChecker.checkEngineUpdateFromManager(BaseAppCenterActivity.this);

        startDlStrategyCheck();
        checkNotifyPermission();

        TraceManager.getInstance().getTracer().end(TAG11, "applyView");
        TraceManager.getInstance().getTracer().flush();
    }

    /**
     * startDlStrategyCheck
     */
    protected void startDlStrategyCheck() {
        // The task keeps only a weak reference, so a pending update does not keep a finished
        // activity alive.
        new CheckDlStrategyTask(BaseAppCenterActivity.this).execute();
    }

    /**
     * checkNotifyPermission
     */
    protected void checkNotifyPermission() {
        boolean isEnabled = NotificationUtil.areNotificationsEnabled(this);
        FastLogUtils.d(TAG11, "checkNotifyPermission isEnabled=" + isEnabled);
        // The dialog appears only when notifications are disabled and the stored opt-out flag is
        // false. The flag defaults to false, so a first run with notifications off always prompts.
        if (!isEnabled && !FastAppPreferences.getInstance(this).getBoolean("chek_notification_never_ask", false)) {
            View rootView = LayoutInflater.from(BaseAppCenterActivity.this).inflate(com.alibaba.weex.R.layout.dialog_check_notification, null);
            notRemindCheckBox = rootView.findViewById(com.alibaba.weex.R.id.not_remind_checkbox);
            notRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The opt-out is written on every toggle, so unchecking before closing the
                    // dialog restores prompting.
                    FastAppPreferences.getInstance(BaseAppCenterActivity.this).putBoolean2("chek_notification_never_ask", isChecked);
                }
            });

            TextView typeTextView = rootView.findViewById(R.id.notification_tips);
            typeTextView.setText(getResources().getString(R.string.notification_unable_tips_out_v1));
            // One listener with ACTION_SETTINGS serves both buttons. Positive opens settings, and
            // negative only lets the dialog close, because finishing is tied to ACTION_FINISH.
            NotificationDialogClickListener dialogListener = new NotificationDialogClickListener(this, ACTION_SETTINGS);

            AlertDialog.Builder builderMarket = new AlertDialog.Builder(this);
            AlertDialog dialogOldMarket = builderMarket.setView(rootView)
                    .setPositiveButton(getString(com.alibaba.weex.R.string.setting_menu), dialogListener)
                    .setNegativeButton(getString(com.alibaba.weex.R.string.dialog_cancel), dialogListener).create();
            dialogOldMarket.show();
        }
    }

    /**
     * clear Glide caches when the dark mode changed since the last check
     *
     * @param context context
     */
    protected void clearGlideIfNeeded(@NonNull final Context context) {
        // The value -1 means no state has been stored yet, so the first call only records the
        // current mode and clears nothing.
        int lastIsDarkMode = FastAppPreferences.getInstance(context).getInt("fast_app_center_last_is_dark_mode", -1);
        int currentDarkTheme = CommonUtils.isDarkMode(context) ? 1 : 0;
        FastLogUtils.d(TAG11, "clearGlideIfNeeded:,currentDarkTheme:" + currentDarkTheme
                + ",isDarkMode:" + lastIsDarkMode);
        // Example: stored 0 (light), current dark gives 1, so both caches are cleared and 1 is
        // stored. Stored 1 with current 1 does nothing but rewrite 1.
        if (lastIsDarkMode != -1 && lastIsDarkMode != currentDarkTheme) {
            FastLogUtils.iF(TAG11, "clearGlideIfNeeded run.");
            Glide.get(context).clearMemory();
            // Glide's clearDiskCache must not run on the main thread, so it is wrapped in a
            // Runnable and handed off instead of being called here.
            final Runnable clearTask = new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            };
            com.huawei.android.hms.agent.common.s.b.a(clearTask);
        }
        // The current mode is always saved, so the next call compares against this run.
        lastIsDarkMode = currentDarkTheme;
        FastAppPreferences.getInstance(context).putInt2("fast_app_center_last_is_dark_mode", lastIsDarkMode);
    }

    /**
     * init grade limit data
     */
    protected void initGradeLimitData() {
        TraceManager.getInstance().getTracer().begin(TAG11, "initGradeLimitData");

        // init must come before load on the shared reporter instance.
        gradeLimitManager.init(this, true);
        gradeLimitManager.load(this);

        TraceManager.getInstance().getTracer().end(TAG11, "initGradeLimitData");
    }

    /**
     * Maps dialog buttons to actions. It holds a strong reference to the activity for the dialog's
     * lifetime, and dialogType is ACTION_SETTINGS or ACTION_FINISH.
     */
    private static class NotificationDialogClickListener implements DialogInterface.OnClickListener {
        private BaseAppCenterActivity activity;
        private int dialogType;

        private NotificationDialogClickListener(BaseAppCenterActivity activity, int dialogType) {
            this.activity = activity;
            this.dialogType = dialogType;
        }

        private void openSettingsOrFinish() {
            if (dialogType == ACTION_SETTINGS) {
                this.activity.openAppDetailsSettings();
            }
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Positive opens settings only for ACTION_SETTINGS. Any other button finishes the
            // activity only for ACTION_FINISH, so each type triggers at most one action.
            if (i == DialogInterface.BUTTON_POSITIVE) {
                openSettingsOrFinish();
            } else {
                if (dialogType == ACTION_FINISH) {
                    this.activity.finish();
                }
            }
        }
    }

    /**
     * Runs the download-strategy update off the main thread and holds the activity weakly.
     */
    protected static class CheckDlStrategyTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Activity> activityRef;

        CheckDlStrategyTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The activity may already have been collected. The result is true on every path and
            // is not used afterward.
            Activity activity = activityRef.get();
            FastLogUtils.iF(TAG11, "do checkDLStrategyUpdate");
            if (activity == null) {
                FastLogUtils.eF(TAG11, "activity is null");
                return true;
            }

            // The strategy is updated only after the privacy agreement has been signed.
            if (PrivacyHelper.isAgreementSigned(activity)) {
                DlStrategyUpdater.update(activity);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
}

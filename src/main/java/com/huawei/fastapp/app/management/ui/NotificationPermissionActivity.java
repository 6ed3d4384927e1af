/*
 * Checks whether notifications are enabled for the app and, if they are not and the user has not
 * opted out, shows a dialog that offers to open the app's system settings page.
 * registerExitReceiver does the check and builds the dialog. A NotificationDialogListener routes
 * each button press according to the action it was given; for the settings action it calls
 * unregisterExitReceiver, which launches the application details screen. The dialog's checkbox
 * writes the "never ask" preference that registerExitReceiver reads first, so once the box is
 * checked, later calls return without showing anything.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.BaseFastAppActivity;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.NotificationUtil;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * check whether notifications are enabled for the app.
 *
 */
public class NotificationPermissionActivity extends BaseFastAppActivity {

    /**
     * Dialog action: open the application details settings.
     */
    private static final int DIALOG_ACTION_SETTINGS = 1;

    /**
     * Dialog action: finish activity.
     */
    private static final int DIALOG_ACTION_FINISH = 2;

    protected static final String TAG = "FastAppCenterActivity";

    public static final String ACTION_MANAGER = "com.huawei.fastapp.ACTION_MANAGER";

    public static final String ACTION_ADD_SHORT_CUT = "com.huawei.fastapp.INTENT_ADD_SHORT_CUT";

    public static final String ACTION_SHORTCUT = "com.huawei.fastapp.app.manager.action.SHORTCUT";

    public static final String EXTRA_INTENT_TARGET_TAB = "intent_target_tab";

    public static final String CHANNEL = "channel";

    public static final String QUICK_APP_MENU = "quickAppMenu";

    public static final String QUICK_APP_BUOY = "quickAppBuoy";

    public static final int TAB_INDEX_0 = 0;

    public static final int TAB_INDEX_1 = 1;

    public static final int TAB_INDEX_2 = 2;

    public static final int TAB_INDEX_3 = 3;

    public static final int TAB_INDEX_4 = 4;

    /**
     * Reassigned each time the dialog is built and used only to attach the change listener.
     */
    private CheckBox notRemindCheckBox;

    /**
     * Opens the system application details screen for this package, limited to the
     * com.android.settings package. FLAG_ACTIVITY_NEW_TASK lets it start in its own task. If no
     * matching activity exists, the error is logged and nothing else happens.
     */
    private void unregisterExitReceiver() {
        Intent intent = new Intent();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setPackage("com.android.settings");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG,
                    "procCheckNotifycationPosButton can not find APPLICATION_DETAILS_SETTINGS activity");
        }
    }

    /**
     * check notification enabled.
     */
    protected void registerExitReceiver() {
        boolean isEnabled = NotificationUtil.areNotificationsEnabled(this);

        FastAppLog.debug(TAG, "checkNotifyPermission isEnabled=" + isEnabled);
        // When notifications are already enabled, no prompt is needed, so the method returns
        // before reading any preference.
        if (isEnabled) {
            return;
        }
        // With the default of false, a user who has never checked the box still sees the dialog.
        if (FastAppPreferences.getInstance(this)
                .getBoolean("chek_notification_never_ask", false)) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_check_notification, null);

        notRemindCheckBox = contentView.findViewById(R.id.not_remind_checkbox);
        notRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The value is saved on every toggle, not on a button press. Unchecking the box
                // before closing clears the opt-out again, and it is stored whichever button is
                // pressed.
                FastAppPreferences.getInstance(NotificationPermissionActivity.this)
                        .putBoolean("chek_notification_never_ask", isChecked);
            }
        });
        TextView notificationTips = contentView.findViewById(R.id.notification_tips);
        notificationTips.setText(getResources().getString(R.string.notification_unable_tips));

        // One listener serves both buttons. With the settings action, the positive button opens
        // settings and the negative button falls to the default branch, so the dialog simply
        // closes.
        NotificationDialogListener listener = new NotificationDialogListener(NotificationPermissionActivity.this, DIALOG_ACTION_SETTINGS);

        new AlertDialog.Builder(this).setView(contentView)
                .setPositiveButton(getString(R.string.setting_menu), listener)
                .setNegativeButton(getString(R.string.dialog_cancel), listener).create().show();
    }

    /**
     * Holds the activity and an action code fixed at construction, and that code decides what each
     * button press does.
     */
    private static class NotificationDialogListener implements DialogInterface.OnClickListener {
        private NotificationPermissionActivity activity;

        private int action;

        private NotificationDialogListener(NotificationPermissionActivity activity, int action) {
            this.activity = activity;
            this.action = action;
        }

        private void onSettingsClicked() {
            switch (action) {
                // Only DIALOG_ACTION_SETTINGS leads to the settings screen; any other action
                // ignores the positive button.
                case DIALOG_ACTION_SETTINGS:
                    activity.unregisterExitReceiver();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onSettingsClicked();
            } else {
                // Every non-positive button ends here, and the activity is finished only when the
                // action is DIALOG_ACTION_FINISH.
                switch (action) {
                    case DIALOG_ACTION_FINISH:
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

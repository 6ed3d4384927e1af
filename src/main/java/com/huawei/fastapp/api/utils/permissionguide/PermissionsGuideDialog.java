/*
 * Shows the same guide dialog as PermissionsGuideActivity, but inside an activity the caller
 * already has. Construction registers the activity and preference key with PermissionsGuideCenter.
 * destroy unregisters them, dismisses the dialog and drops the references, after which show does
 * nothing. The checkbox writes the "do not ask again" choice under the key, and the positive
 * button opens the settings screen chosen by the action code.
 */
package com.huawei.fastapp.api.utils.permissionguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.fastapp.core.R;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.utils.FastLogUtils;

public class PermissionsGuideDialog {

    private static final String TAG = "PermissionsGuideDialog";

    private Activity mActivity;

    private Dialog mDialog;

    private String mMessage;

    private String mSharedPreferencesKey;

    private int mAction;

    public PermissionsGuideDialog(Activity activity, String message, String sharedPreferencesKey, int action) {
        // Registers before any field is set. register itself skips a null activity or empty key,
        // so such a dialog is never tracked.
        PermissionsGuideCenter.register(activity, sharedPreferencesKey);
        this.mActivity = activity;
        this.mMessage = message;
        this.mSharedPreferencesKey = sharedPreferencesKey;
        this.mAction = action;
    }

    public void destroy() {
        // Must run before the fields are cleared below, because it needs the same activity and key
        // that were registered.
        PermissionsGuideCenter.unregister(mActivity, mSharedPreferencesKey);
        FastLogUtils.d(TAG, "destroy--------->");
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // With these cleared, any later show() returns at its argument guard and never rebuilds
        // the dialog.
        this.mActivity = null;
        this.mMessage = null;
        this.mSharedPreferencesKey = null;
    }

    public void show() {
        // Returns if the dialog is already visible, so repeated calls do not show it again.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (mActivity == null || TextUtils.isEmpty(mMessage) || TextUtils.isEmpty(mSharedPreferencesKey)) {
            return;
        }
        // Built on the first show only; later calls reuse the same dialog and its message.
        if (mDialog == null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_permission_guide,
                    null);
            TextView textView = view.findViewById(R.id.tvGuideMessage);
            textView.setText(mMessage);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbDoNotAskAgain);
            checkBox.setOnCheckedChangeListener(mCheckedChangeListener);

            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(mActivity);
            builder.setPositiveButton(mActivity.getResources().getString(R.string.permissions_dialog_settings),
                    mClickListener);
            builder.setNegativeButton(mActivity.getResources().getString(R.string.permissions_dialog_cancel), null);
            builder.setView(view);
            builder.setCancelable(true);
            mDialog = builder.create();
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // After destroy, mActivity and the key are null, so the helper returns without
                    // writing anything.
                    PermissionsGuideHelper.putBooleanPreference(mActivity, mSharedPreferencesKey, isChecked);
                }
            };

    private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Codes other than the two constants leave the button with no effect beyond closing
            // the dialog.
            switch (mAction) {
                case PermissionsGuideCenter.ACTION_APP_SETTINGS:
                    PermissionsGuideHelper.gotoAppDetailsSettings(mActivity);
                    break;
                case PermissionsGuideCenter.ACTION_NETWORK_SETTINGS:
                    PermissionsGuideHelper.gotoLocationSettings(mActivity);
                    break;
                default:
                    break;
            }

        }
    };
}

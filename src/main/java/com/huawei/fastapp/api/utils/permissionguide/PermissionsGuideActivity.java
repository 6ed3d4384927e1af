/*
 * Shows the permission guide dialog in its own activity, configured only by three intent extras:
 * the message text, the preference key that the "do not ask again" checkbox writes to, and an
 * action code that picks which settings screen the positive button opens. onCreate checks each
 * extra and finishes at once if one is missing. If all are present, it sets the shared showing
 * flag in PermissionsGuideCenter and builds the dialog. Any dismissal of the dialog finishes the
 * activity, and onStop clears the flag again.
 */
package com.huawei.fastapp.api.utils.permissionguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.fastapp.core.R;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;

public class PermissionsGuideActivity extends Activity {

    private static final String TAG = "PermissionsGuideActivity";

    public static final String EXTRA_MESSAGE = "intent_message";

    public static final String EXTRA_SHARED_PREFERENCES_KEY = "intent_sharedpreferences_key";

    public static final String EXTRA_ACTION = "intent_action";

    private Dialog mDialog;

    private String mMessage;

    private String mSharedPreferencesKey;

    private int mAction;

    /**
     * Writes the checkbox state under mSharedPreferencesKey on every toggle, so unchecking stores
     * false rather than removing the key.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PermissionsGuideHelper.putBooleanPreference(PermissionsGuideActivity.this, mSharedPreferencesKey,
                            isChecked);
                }
            };

    /**
     * Picks the settings screen from mAction; any code other than the two constants does nothing.
     * The dialog still closes, and the dismiss listener then finishes the activity.
     */
    private DialogInterface.OnClickListener mPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (mAction) {
                case PermissionsGuideCenter.ACTION_APP_SETTINGS:
                    PermissionsGuideHelper.gotoAppDetailsSettings(PermissionsGuideActivity.this);
                    break;
                case PermissionsGuideCenter.ACTION_NETWORK_SETTINGS:
                    PermissionsGuideHelper.gotoLocationSettings(PermissionsGuideActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the dialog only once and reuses it, but sets outside-touch cancelling and the dismiss
     * listener on every call.
     */
    private void showDialog() {
        if (mDialog == null) {
            // Inflated with a null parent because the builder, not a view group, takes ownership
            // of the view.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_permission_guide, null);
            TextView textView = (TextView) view.findViewById(R.id.tvGuideMessage);
            textView.setText(mMessage);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbDoNotAskAgain);
            checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(this);
            builder.setPositiveButton(getResources().getString(R.string.permissions_dialog_settings),
                    mPositiveClickListener);
            builder.setNegativeButton(getResources().getString(R.string.permissions_dialog_cancel), null);
            builder.setView(view);
            builder.setCancelable(true);
            mDialog = builder.create();

        }
        mDialog.setCanceledOnTouchOutside(true);
        // Attached here so that every way the dialog closes (either button, back or an outside
        // touch) ends up finishing the activity.
        mDialog.setOnDismissListener(mDismissListener);
        mDialog.show();
    }

    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            FastLogUtils.d(TAG, "mOnDismissListener->");
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is added to the window, which is why it comes before the
        // intent checks and dialog creation.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // A null intent, or one that CommonUtils reports as failing to parse, ends the activity
        // through CommonUtils without any dialog.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            return;
        }
        mMessage = intent.getStringExtra(EXTRA_MESSAGE);
        if (TextUtils.isEmpty(mMessage)) {
            FastLogUtils.e(TAG, "mMessage is null");
            finish();
            return;
        }

        mSharedPreferencesKey = intent.getStringExtra(EXTRA_SHARED_PREFERENCES_KEY);
        if (TextUtils.isEmpty(mSharedPreferencesKey)) {
            FastLogUtils.e(TAG, "mSharedPreferencesKey is null");
            finish();
            return;
        }

        // Integer.MIN_VALUE marks a missing extra. Any other int passes, even one matching neither
        // action constant, and then gives a positive button that does nothing.
        mAction = intent.getIntExtra(EXTRA_ACTION, Integer.MIN_VALUE);
        if (mAction == Integer.MIN_VALUE) {
            FastLogUtils.e(TAG, "mAction is not defined");
            finish();
            return;
        }
        // Set before the dialog is shown so that isShowing already reports true while it is on
        // screen.
        PermissionsGuideCenter.setShowing(true);
        showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastLogUtils.d(TAG, "onDestroy->");
        if (mDialog != null) {
            // The listener is removed first so that dismissing during teardown does not call
            // finish() again on an activity that is already being destroyed.
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop, not destroy, so the flag drops as soon as the activity leaves the
        // foreground.
        PermissionsGuideCenter.setShowing(false);
    }
}

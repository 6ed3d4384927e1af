/*
 * Shows a non-cancelable dialog with three location-permission choices for the package named in
 * the launching intent, preselected from its permissionLevel extra. onCreate reads the extras and
 * calls showDialog, which inflates the layout, checks the matching button through syncRadioChecked
 * and wires the radio group and the three rows to this activity. Either kind of choice reaches
 * applyPermission, which maps it to a level, stores it through PermissionManager and, after a 300
 * ms timer, returns the level as a RESULT_OK extra and finishes.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.PermissionManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.notification.NotificationBarSetterAdapter;
import com.huawei.fastapp.app.management.view.MultiLineRadioGroup;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LocationInfoDialogActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "LocationInfoDialogActivity";

    private AlertDialog dialog;

    private LinearLayout dialogLayout;

    private String packageName;

    private int permissionLevel;

    private PermissionManager permissionManager;

    /**
     * Cancel only closes the activity; no permission is written and setResult is not called on
     * this path.
     */
    private DialogInterface.OnClickListener createCancelListener() {
        return (dialog, withId) -> finish();
    }

    /**
     * Level 3 checks only-while-using, 1 checks always-allow, and every other value, 2 included,
     * checks forbidden. The listener is attached after this, so the initial programmatic check
     * does not reach onCheckedChanged and write a permission.
     */
    private void syncRadioChecked() {
        if (dialogLayout != null) {
            RadioButton onlyUseRadioButton = dialogLayout.findViewById(R.id.radio_btn_only_using);
            RadioButton alwaysAllowRadioButton = dialogLayout.findViewById(R.id.radio_btn_always_allow);
            RadioButton forbiddenRadioButton = dialogLayout.findViewById(R.id.radio_btn_forbidden);
            MultiLineRadioGroup multiLineRadioGroup = dialogLayout.findViewById(R.id.multi_line_radio_group);
            switch (permissionLevel) {
                case 3:
                    onlyUseRadioButton.setChecked(true);
                    break;
                case 1:
                    alwaysAllowRadioButton.setChecked(true);
                    break;
                default:
                    forbiddenRadioButton.setChecked(true);
                    break;
            }
            multiLineRadioGroup.setOnCheckedChangeListener(this);
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(LocationInfoDialogActivity.this);
        builder.setTitle(R.string.title_location_permission_dialog);
        builder.setNegativeButton(getString(R.string.fastapp_exit_cancel), createCancelListener());
        View customView = LayoutInflater.from(LocationInfoDialogActivity.this)
            .inflate(R.layout.list_history_app_child_permission_loc_dialog, null);
        if (!CommonUtils.isDarkMode(this)) {
            customView.setBackgroundColor(getResources().getColor(R.color.emui_dialog_bg));
        }
        // If the inflated root is not a LinearLayout the method returns before building the
        // dialog, leaving the activity open with nothing shown.
        if (!(customView instanceof LinearLayout)) {
            FastLogUtils.e(TAG, "dialog cannot cast LinearLayout");
            return;
        }
        dialogLayout = (LinearLayout) customView;
        syncRadioChecked();
        customView.findViewById(R.id.only_using_layout).setOnClickListener(this);
        customView.findViewById(R.id.always_allow_layout).setOnClickListener(this);
        customView.findViewById(R.id.forbidden_layout).setOnClickListener(this);
        builder.setView(dialogLayout);
        dialog = builder.create();
        // Back and outside touches cannot close the dialog, so it ends only through Cancel or a
        // choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void applyPermission(int withId) {
        // Level 2 is the fallback for the forbidden button and any unrecognised id. Example:
        // always-allow gives 1; forbidden keeps 2 and also cancels notification 769.
        int permission = 2;
        if (withId == R.id.radio_btn_only_using) {
            // 仅在使用期间允许
            permission = 3;
        } else if (withId == R.id.radio_btn_always_allow) {
            // 始终允许
            permission = 1;
        } else if (withId == R.id.radio_btn_forbidden) {
            // 禁止
            NotificationBarSetterAdapter.getInstance().cancelNotification(769, this);
        }
        // With no package name nothing is stored, but the chosen level is still returned to the
        // caller below.
        if (!TextUtils.isEmpty(packageName)) {
            permissionManager.updatePermission(packageName, "ACCESS_FINE_LOCATION", permission);
        }
        // The level is copied to a final local for the anonymous TimerTask, which runs on the
        // Timer's own thread about 300 ms later.
        final int level = permission;
        new Timer().schedule(new TimerTask() {
            private Intent intent = new Intent();

            @Override
            public void run() {
                intent.putExtra("permissionLevel", level);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 300);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int withId) {
        applyPermission(withId);
    }

    @Override
    public void onClick(View v) {
        // A tap on a view other than the three rows leaves 0, so nothing is checked or stored.
        int withId = 0;
        if (v.getId() == R.id.only_using_layout) {
            withId = R.id.radio_btn_only_using;
        } else if (v.getId() == R.id.always_allow_layout) {
            withId = R.id.radio_btn_always_allow;
        } else if (v.getId() == R.id.forbidden_layout) {
            withId = R.id.radio_btn_forbidden;
        }

        // The row's parent is cast to the multi-line group, so rows must sit directly inside it;
        // the radio button is looked up inside the tapped row.
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) v.getParent();
        if (radioGroup != null && withId != 0) {
            radioGroup.setCheckedButton((RadioButton) v.findViewById(withId));
            applyPermission(withId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionManager = new PermissionManager(LocationInfoDialogActivity.this);
        if (getIntent() != null) {
            packageName = getIntent().getStringExtra("packageName");
            // A missing extra defaults to 3, so only-while-using starts checked.
            permissionLevel = getIntent().getIntExtra("permissionLevel", 3);
        }
        showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

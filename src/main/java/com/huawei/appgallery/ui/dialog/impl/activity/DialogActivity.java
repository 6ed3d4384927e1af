/*
 * Hosts the dialog of an ActivityDialogBuilder. It reads the task id from the launching Intent,
 * takes the builder from ObjectPool and shows an AGFragmentDialog built from it, tagged with the
 * builder's dialog tag or with "DialogActivity" when that is empty. If the Intent or builder is
 * missing, the activity finishes at once. onDestroy clears the builder's weak fragment reference
 * and removes the pool entry.
 */
package com.huawei.appgallery.ui.dialog.impl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.impl.AGFragmentDialog;
import com.huawei.appgallery.ui.dialog.util.ObjectPool;
import com.huawei.appgallery.ui.dialog.util.Utils;

public class DialogActivity extends FragmentActivity {

    protected static final String DIALOG_ACTIVITY_TASK_ID = "dialog_activity_task_id";

    private static final String TAG = "DialogActivity";

    private long taskId;

    private ActivityDialogBuilder builder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window setup happens before super.onCreate; requestWindowFeature must run before any
        // content is added.
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CutoutUtils.notchOpen(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            AGDialogLog.LOG.e(TAG, "intent is null");
            finish();
            return;
        }
        // A missing extra yields 0, and the pool lookup below then decides whether the activity
        // continues.
        taskId = intent.getLongExtra(DIALOG_ACTIVITY_TASK_ID, 0);
        Object dataObject = ObjectPool.getInstance().get(taskId);
        // Anything that is not an ActivityDialogBuilder, including null, counts as not found.
        builder = dataObject instanceof ActivityDialogBuilder ? (ActivityDialogBuilder) dataObject : null;
        if (builder == null) {
            AGDialogLog.LOG.e(TAG, "can not find builder:" + taskId);
            finish();
            return;
        }
        createDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (builder != null) {
            if (builder.referenceDialog != null) {
                builder.referenceDialog.clear();
            }
        }
        // Runs even when no builder was found, so the id read in onCreate is removed either way.
        ObjectPool.getInstance().remove(taskId);
    }

    private void createDialog() {
        if (builder == null) {
            return;
        }
        AGFragmentDialog dialogFragment = new AGFragmentDialog();
        dialogFragment.setBuilder(builder);
        // A null or empty mDialogTag falls back to "DialogActivity" as the fragment tag.
        Utils.show(dialogFragment, this, TextUtils.isEmpty(builder.mDialogTag) ? TAG : builder.mDialogTag);
    }
}

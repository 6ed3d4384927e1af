/*
 * Shows an AGFragmentDialog under a tag through the FragmentManager of the Activity behind a
 * context. It skips the show when there is no Activity, the dialog is already added, the Activity
 * is finishing or destroyed, or the tag is already registered.
 */
package com.huawei.appgallery.ui.dialog.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.impl.AGFragmentDialog;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Any fragment registered under the tag counts, visible or not.
     */
    private static boolean isShow(Activity activity, String name) {
        if (activity == null) {
            return false;
        }
        return activity.getFragmentManager().findFragmentByTag(name) != null;
    }

    public static void show(AGFragmentDialog dialog, Context context, String name) {
        Activity activity = DialogUtil.getActivity(context);
        AGDialogLog.LOG.i(TAG, "Dialog begin show,name: " + name);

        if (activity != null && !dialog.isAdded()) {
            if (DialogUtil.isActivityDestroyed(activity)) {
                return;
            }
            if (isShow(activity, name)) {
                AGDialogLog.LOG.i(TAG, "Dialog is showing,name: " + name);
                return;
            }
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(name);
            if (fragment != null && !fragment.isAdded()) {
                transaction.remove(fragment);
            }
            // The back stack entry lets Back pop the dialog. show commits the transaction, and an
            // IllegalStateException from that commit is logged instead of crashing.
            transaction.addToBackStack(null);
            try {
                dialog.show(transaction, name);
            } catch (IllegalStateException exc) {
                AGDialogLog.LOG.e(TAG, "show dialog error " + exc.toString(), exc);
            }
        } else {
            // Reached for a missing Activity or an already added dialog; only logs.
            AGDialogLog
                .LOG
                .e(TAG,
                    "context instance type isn't Activity"
                        + ", instance:" + activity
                        + ",isAdded: " + dialog.isAdded()
                );
        }
    }
}

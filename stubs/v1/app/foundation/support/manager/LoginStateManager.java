// Stands in for the app framework's login-state manager under a shrunk package (v1.app.foundation.support.manager):
// it shows a confirm/cancel dialog whose message is a string resource.
package v1.app.foundation.support.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;

public class LoginStateManager {
    private static final LoginStateManager INSTANCE = new LoginStateManager();

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    public void showDialog(Activity activity, final BaseAlertDialogClickListener listener, int messageResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
            .setMessage(messageResId)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.performConfirm();
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.performCancel();
                    }
                }
            })
            .show();
    }
}

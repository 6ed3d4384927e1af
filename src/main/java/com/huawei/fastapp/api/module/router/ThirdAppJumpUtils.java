/*
 * Decides whether a URI leads to another app and asks the user to confirm such a jump.
 * isThirdAppUri treats every scheme except hwfastapp, hap, http and https as external.
 * showJumpToThirdAppDialog reports the user's choice through its JumpCallback.
 */
package com.huawei.fastapp.api.module.router;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;

public class ThirdAppJumpUtils {
    private static final String FASTAPP_SCHEME = "hwfastapp";
    private static final String HAP_SCHEME = "hap";
    private static final String HTTPS_SCHEME = "https";
    private static final String HTTP_SCHEME = "http";
    private static final String TAG = "ThirdAppJumpUtils";

    /**
     * onJumpFailed fires when no Activity is available to host the dialog; the other two methods
     * come from the dialog's buttons.
     */
    public interface JumpCallback {
        void onJumpCancelled(Activity activity);

        void onJumpConfirmed(Activity activity, Intent intent);

        void onJumpFailed(String str);
    }

    /**
     * Null URIs and URIs without a scheme count as internal. The comparison ignores case, so
     * "HTTPS" is internal too.
     */
    public static boolean isThirdAppUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        return (scheme.equalsIgnoreCase("hwfastapp") || scheme.equalsIgnoreCase("hap") || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) ? false : true;
    }

    /**
     * appName is placed in the message. On confirm, the intent is handed back unchanged, so the
     * callback must start it itself.
     */
    public static void showJumpToThirdAppDialog(Context context, Intent intent, String appName, JumpCallback callback) {
        if (!(context instanceof Activity)) {
            FastLogUtils.e(TAG, "showJumpToThirdAppDialog context is not Activity");
            callback.onJumpFailed("context is not Activity");
            return;
        }
        final Activity activity = (Activity) context;
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
        String messageContent = activity.getResources().getString(R.string.jump_to_thirdapp_message, appName);
        builder.setMessage(messageContent);
        String confirmText = activity.getResources().getString(R.string.album_confirm);
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onJumpConfirmed(activity, intent);
            }
        });
        String cancelText = activity.getResources().getString(R.string.dialog_cancel);
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onJumpCancelled(activity);
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside cannot close the dialog, but back can. Because no cancel listener is
        // set, that dismissal reaches neither callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }
}

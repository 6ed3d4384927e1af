package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.app.processManager.LaunchActivityTask.LaunchCallback;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The agreement (protocol) handler that ProtocolUtils asks. The user's agreement is always
 * required, and nothing counts as agreed until the user agrees and AgreementManager records it.
 */
public class StorageAdapterImpl implements ActivityLauncher {
    private static final String TAG = "StorageAdapterImpl";

    private static final String PROTOCOL_ACTIVITY = "com.huawei.fastapp.app.protocol.ProtocolActivity";

    private static boolean isAgreed() {
        return AgreementManager.INSTANCE.isLatestTermSigned();
    }

    /**
     * Background work (push, reports, preloads) runs only once the agreement is recorded.
     */
    @Override
    public boolean checkBackground(Context context) {
        return isAgreed();
    }

    /**
     * A foreground launch goes on only when agreed; otherwise the agreement screen is shown and
     * false is returned.
     */
    @Override
    public boolean checkForeground(Context context, LaunchCallback callback) {
        if (isAgreed()) {
            return true;
        }
        launch(context, callback);
        return false;
    }

    /**
     * Until agreed, the launch is routed through the agreement screen, which gets the original
     * extras so it can continue the launch once the user agrees.
     */
    @Override
    public Intent createIntent(Context context, String str, Intent extras) {
        if (isAgreed() || context == null) {
            return extras;
        }
        Intent intent = new Intent();
        intent.setClassName(context, PROTOCOL_ACTIVITY);
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        return intent;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public boolean isSupported(Context context) {
        return isAgreed();
    }

    @Override
    public void launch(Context context, LaunchCallback callback) {
        if (isAgreed()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        if (context == null) {
            return;
        }
        FastLogUtils.iF(TAG, "agreement not signed, show the agreement screen");
        Intent intent = new Intent();
        intent.setClassName(context, PROTOCOL_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

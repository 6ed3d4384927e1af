package com.huawei.fastapp.messagechannel.channel.transparentactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.fastapp.PlatformUtils;

/**
 * Transparent Activity for Message Channel
 */
public class TransparentActivity extends Activity {
    /**
     * tag of TransparentActivity
     */
    private static final String TAG = "TransparentActivity";

    private boolean registered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Flags are added before super.onCreate, so the window never takes focus or touches and
        // input passes to the windows behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        super.onCreate(savedInstanceState);
        if (!PlatformUtils.isCallingPackageTrusted(this, false)) {
            try {
                finish();
            } catch (Exception e) {
                Log.w(TAG, "ClassNotFoundException");
            }
            return;
        }
        // Registration starts the manager's ten-second auto-finish. It replaces and finishes any
        // other registered instance.
        registered = true;
        TransActivityManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the manager's reference and pending timeout, so a destroyed activity is neither
        // held nor finished later. An instance refused in onCreate never registered, and one
        // already replaced by a newer instance is no longer tracked, so both leave the tracked one
        // alone.
        if (registered) {
            TransActivityManager.getInstance().dismiss(this);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // When the same instance re-registers, only its timeout restarts.
        TransActivityManager.getInstance().register(this);
    }

}

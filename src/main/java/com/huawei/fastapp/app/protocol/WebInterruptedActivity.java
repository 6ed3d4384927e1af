/*
 * Acts as a pass-through activity: it may switch to full screen, then turns away invalid intents.
 * When the intent carries an RpkPageInfo under rpk_load_page, it forwards that page to the next
 * screen. The KEY_NEED_SHOW_PROTOCOL flag chooses either ShowProtocolActivity or
 * PrivateRpkLoaderActivityEntry. Every path through onCreate ends in finish(), so this activity
 * never stays open.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.utils.DeviceUtils;
import com.huawei.fastapp.utils.IntentUtils;

import java.io.Serializable;

/**
 * Interrupted activity. If the intent is invalid, finish it, or start next activity.
 */
public class WebInterruptedActivity extends Activity {
    public static final String KEY_NEED_SHOW_PROTOCOL = "INTENT_BUNDLE_KEY_NEED_SHOW_PROTOCO";

    private boolean needShowProtocol;

    private RpkPageInfo pageInfo;

    /**
     * The target depends on needShowProtocol, so onCreate must set that field before calling here.
     * FLAG_ACTIVITY_NEW_TASK starts the target in a new task. The page extra is added only when
     * pageInfo is set, which onCreate does just before the call.
     */
    private void startNextActivity() {
        Intent intent = new Intent();
        if (needShowProtocol) {
            intent.setClass(this, ShowProtocolActivity.class);
        } else {
            intent.setClass(this, PrivateRpkLoaderActivityEntry.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (pageInfo != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("rpk_load_page", pageInfo);
        }
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate, so the window is already full screen
        // when the activity is created.
        if (DeviceUtils.isFullScreen(this)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            if (IntentUtils.isInvalid(intent)) {
                finish();
                return;
            }
            // The flag defaults to false, so an intent without it goes to the loader entry rather
            // than the protocol screen.
            needShowProtocol = intent.getBooleanExtra(KEY_NEED_SHOW_PROTOCOL, false);
            Serializable value = intent.getSerializableExtra("rpk_load_page");
            // Only an RpkPageInfo extra starts the next activity. Without one, this activity simply
            // finishes.
            if (null != value && value instanceof RpkPageInfo) {
                pageInfo = (RpkPageInfo) value;
                startNextActivity();
            }
            finish();
        } else {
            finish();
        }
    }
}

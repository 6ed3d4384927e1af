/*
 * Turns a VIEW deeplink with scheme huawei.carkit and host skill into a start of VoiceHomeService.
 * It forwards the URI's intent query parameter and, for the IFTTT scene only, its slots parameter.
 * The link is dropped unless privacy is agreed and the account is logged in. onCreate does all the
 * work, and onResume finishes the activity so it closes as soon as it would become visible.
 */
package com.huawei.carkit.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.carkit.baselibrary.app.AppContext;
import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.baselibrary.utils.StringUtils;
import com.huawei.carkit.hwaccount.AccountManager;
import com.huawei.carkit.smarthome.services.VoiceHomeService;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * Intelligent voice activity.
 */
public class DeeplinkVoiceActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDeeplink(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The deeplink was already handled in onCreate, so the activity has nothing to show and
        // closes here.
        finish();
    }

    private void handleDeeplink(Intent intent) {
        if (intent == null || !AppContext.getInstance().isPrivacyAgreed(1)) {
            Logger2.warn("intent is null,or smart home is closed");
            return;
        }
        SafeIntent iReader = new SafeIntent(intent);
        // equalsIgnoreCase on a null scheme returns false, so intents without a scheme are ignored
        // here silently.
        if (!"huawei.carkit".equalsIgnoreCase(iReader.getScheme())) {
            return;
        }

        Uri data = iReader.getData();
        if (data == null) {
            Logger2.warn("Voice Deeplink uri is null");
            return;
        }
        // A null host fails this comparison the same way, so it is rejected rather than throwing.
        if (!"skill".equalsIgnoreCase(data.getHost())) {
            Logger2.warn("host is null or illegal");
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            Logger2.warn("The account has not logged in.");
            return;
        }
        if (!AppContext.getInstance().isPrivacyAgreed(1)) {
            Logger2.warn("No privacy permission.1");
            return;
        }
        if ("android.intent.action.VIEW".equals(iReader.getAction())) {
            // Uri.getQueryParameter throws UnsupportedOperationException for a non-hierarchical
            // URI, which is caught and logged here.
            try {
                String intentValue = data.getQueryParameter("intent");
                // A missing or empty intent parameter starts no service.
                if (!StringUtils.isEmpty(intentValue)) {
                    Intent smartHomeIntent = new Intent(this, VoiceHomeService.class);
                    smartHomeIntent.putExtra("intent", intentValue);
                    // Only the executeIFTTT intent carries slots; goHome and leaveHome are sent
                    // without them.
                    if ("smarthome.scene.executeIFTTT".equals(intentValue)) {
                        smartHomeIntent.putExtra("slots", data.getQueryParameter("slots"));
                    }
                    startService(smartHomeIntent);
                }
            } catch (UnsupportedOperationException e) {
                Logger2.printException(e);
            }
        }
    }
}

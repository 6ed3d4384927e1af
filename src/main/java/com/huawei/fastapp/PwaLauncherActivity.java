package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.app.constants.PwaConstants;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ui.SafeIntent;

/**
 * The web-app launch screen: hands the web app its caller names (pwa_manifest_url, and where the
 * launch comes from) on to the browser's start-webapp action, and closes. The callers start it only
 * when an activity handles that action.
 */
public class PwaLauncherActivity extends Activity {
    private static final String TAG = "PwaLauncherActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeIntent intent = new SafeIntent(getIntent());
        String manifestUrl = intent.getStringExtra(PwaConstants.PWA_MANIFEST_URL);
        if (!TextUtils.isEmpty(manifestUrl)) {
            Intent webApp = new Intent(PwaConstants.ACTION_START_WEBAPP);
            webApp.putExtra(PwaConstants.MANIFEST_URL, manifestUrl);
            webApp.putExtra(PwaConstants.SOURCE, intent.getStringExtra("rpk_load_source"));
            try {
                startActivity(webApp);
            } catch (ActivityNotFoundException e) {
                FastLogUtils.e(TAG, "no activity starts the web app");
            }
        }
        finish();
    }
}

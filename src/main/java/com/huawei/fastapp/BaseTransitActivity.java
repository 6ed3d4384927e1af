package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.LaunchOptions;

import java.io.Serializable;

/**
 * A screen without a face that passes a launch on: a quick app page (the "rpk_load_page" extra, or
 * a hwfastapp:// / hap:// link) goes to jumpToRpk, any other uri to launchUri; then it closes.
 */
public abstract class BaseTransitActivity extends Activity {
    private static final String TAG = "BaseTransitActivity";

    private static final String EXTRA_LOAD_PAGE = "rpk_load_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(getIntent());
        if (!isFinishing()) {
            finish();
        }
    }

    private void dispatch(Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable page = null;
        try {
            page = intent.getSerializableExtra(EXTRA_LOAD_PAGE);
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "bad page extra");
        }
        if (page instanceof RpkPageInfo) {
            jumpToRpk((RpkPageInfo) page);
            return;
        }
        Uri uri = intent.getData();
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            FastLogUtils.w(TAG, "nothing to open");
            return;
        }
        RpkPageInfo request = LaunchRequestUtils.createLaunchRequest(this, uri,
                new LaunchOptions.LaunchOptionsBuilder().build());
        if (request != null) {
            jumpToRpk(request);
        } else {
            launchUri(uri);
        }
    }

    /**
     * Opens the quick app page.
     */
    protected abstract void jumpToRpk(RpkPageInfo rpkPageInfo);

    /**
     * Opens a uri that is no quick app link.
     */
    protected abstract void launchUri(Uri uri);
}

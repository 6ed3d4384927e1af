/*
 * Relaunches its intent extras in RpkLoaderH5Activity as a new, separate task with no transition,
 * then finishes at once.
 */
package com.huawei.fastapp.app.processManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Launch fast app     mode
 * support launch different instance of the same fast app
 */
public class RpkLoaderActivityEntryH5 extends Activity {
    private static final String TAG = "RpkLoaderActivityEntry5";

    private void launchLoaderActivity() {
        Intent intent = new Intent();
        intent.setClass(this, RpkLoaderH5Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // CLEAR_TASK together with NEW_TASK clears any existing task of the target before it
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // MULTIPLE_TASK together with NEW_DOCUMENT makes every launch its own task instead of
        // reusing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if (getIntent() != null) {
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        // Along with the NO_ANIMATION flag, the zero resources suppress the transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.d(TAG, "onCreate");
        launchLoaderActivity();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FastLogUtils.d(TAG, "onDestroy");
    }
}

/*
 * Sets this entry's launcher name and the shared entryActivity field, then defers to the parent's
 * onCreate. If the intent is absent or invalid, the parent still runs and then the activity
 * finishes. If the isAgree extra is true, the userExpOpened string is saved through AppManager
 * first.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.app.management.AppManager;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.LoaderLogger;

/**
 * Loader entry that runs in the launcher5 process.
 */
public class RpkLoaderActivityEntry5 extends PrivateRpkLoaderActivityEntry {
    private static final String TAG = "RpkLoaderActivityEntry5";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LoaderLogger.info(TAG, "onCreate");
        entryActivity = this;
        launcherName = "com.huawei.fastapp.app.launcher5";
        Intent i = getIntent();
        if (null == i || IntentUtils.isInvalid(i)) {
            LoaderLogger.debug(TAG, "null == i ");
            // Android requires super.onCreate even on an early exit, or the activity fails, so it
            // runs before finish().
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        boolean isAgree = i.getBooleanExtra("isAgree", false);
        if (isAgree) {
            LoaderLogger.debug(TAG, "agree ");
            String userExpOpened = i.getStringExtra("userExpOpened");
            // userExpOpened may be null when the extra is missing. It is saved before
            // super.onCreate runs.
            AppManager.saveUserExpOpened(entryActivity, userExpOpened);
        }
        super.onCreate(savedInstanceState);
    }
}

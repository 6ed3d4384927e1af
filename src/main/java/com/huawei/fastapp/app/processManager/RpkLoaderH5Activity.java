/*
 * H5 loader activity that registers with H5ActivityManager when created and asks it to remove this
 * instance when destroyed. It reports ProcessUtils.LAUNCHER_H5 as its loader name. The package
 * read from rpk_load_package is passed back to the manager at removal.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.app.AbstractRpkLoaderActivity;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

import org.jetbrains.annotations.NotNull;

public class RpkLoaderH5Activity extends AbstractRpkLoaderActivity {
    private static final String TAG = "RpkLoaderH5Activity";
    private String loadPackage;

    @NotNull
    @Override
    public String getLoaderName() {
        return ProcessUtils.LAUNCHER_H5;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FastLogUtils.d(TAG, "onCreate");
        // Registering and clearing the starting flag happen before the intent is checked, so even
        // a rejected launch is registered.
        H5ActivityManager.getInstance().putActivity(this);
        H5ActivityManager.getInstance().clearActivityStarting();
        Intent intent = getIntent();
        if (intent == null || CommonUtils.hasParseException(intent)) {
            FastLogUtils.e(TAG, "null == intent ");
            // The parent finishes the activity for the same rejected intent.
            super.onCreate(savedInstanceState);
        } else {
            // Stays null for a rejected intent, so onDestroy then passes null to
            // removeActivityIfMatch.
            loadPackage = intent.getStringExtra("rpk_load_package");
            super.onCreate(savedInstanceState);
        }
    }


    @Override
    public void onDestroy() {
        FastLogUtils.d(TAG, "onDestroy");
        super.onDestroy();
        // Runs after the parent's teardown and passes both the stored package and this instance to
        // the manager.
        H5ActivityManager.getInstance().removeActivityIfMatch(loadPackage, this);
    }
}

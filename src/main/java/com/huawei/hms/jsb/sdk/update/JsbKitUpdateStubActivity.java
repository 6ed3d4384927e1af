/*
 * Hosts one update strategy for a single round trip. onCreate picks a strategy from the intent's
 * trigger_type and lets it launch the update screen. onActivityResult hands the returned result to
 * that same strategy and then finishes the activity. The strategy field is the only state linking
 * the two callbacks, so triggerUpdate must run before any result arrives.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

/**
 * 封装交付提供的trigger策略类和handleResult策略类，完成升级功能
 */
public class JsbKitUpdateStubActivity extends Activity {
    private UpdateStrategy strategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startUpdateStrategy();
    }

    private void startUpdateStrategy() {
        Intent intent = getIntent();

        if (intent == null) {
            Logger.w("SDK", "Get request intent failed.");
            CommonUtils.safeFinish(this);
            return;
        }
        // A missing trigger_type reads as 0 before the lookup.
        int triggerType = intent.getIntExtra("trigger_type", 0);
        strategy = ProcessQueryTask.getStrategy(triggerType);
        if (strategy == null) {
            Logger.w("SDK", "Get trigger strategy failed.");
            CommonUtils.safeFinish(this);
            return;
        }
        strategy.triggerUpdate(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("SDK", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        strategy.handleResult(requestCode, resultCode, data);
        CommonUtils.safeFinish(this);
    }
}

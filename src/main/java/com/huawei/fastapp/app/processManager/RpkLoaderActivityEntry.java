package com.huawei.fastapp.app.processManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.utils.CommonUtils;

/**
 * Entry activity that forwards its intent extras to RpkRunnerActivity
 */
public class RpkLoaderActivityEntry extends Activity implements RpkIntentKeys {
    private static final String TAG = "RpkLoaderActivityEntry";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure the intent is available
        Intent originalIntent = getIntent();
        // A missing or unparsable intent finishes the activity without forwarding anything.
        if (originalIntent == null || CommonUtils.hasParseException(originalIntent)) {
            CommonUtils.finishActivity(this);
            return;
        }

        // Create a new intent carrying the extras of the original intent
        Intent intent = new Intent(this, RpkRunnerActivity.class);
        // Only the extras are copied, so the original action, data and flags do not reach
        // RpkRunnerActivity.
        intent.putExtras(originalIntent);
        startActivity(intent);
        // Finishes right after forwarding so this entry activity does not stay on the back stack.
        CommonUtils.finishActivity(this);
    }
}

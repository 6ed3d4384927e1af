/*
 * Finishes itself with RESULT_OK during onCreate, so an activity started for a result gets success
 * back at once and no content is ever shown.
 */
package com.huawei.fastapp.app.protocol;

import android.os.Bundle;
import android.view.Window;

import com.huawei.fastapp.SafeActivity;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 启动后立即以RESULT_OK结束的activity
 */
public class JumpActivity extends SafeActivity {
    private static final String TAG = "JumpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.d(TAG, "weexJumpActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Any Throwable from setResult or finish is logged and swallowed, so it does not crash the
        // launch.
        try {
            setResult(RESULT_OK, null);
            finish();
        } catch (Throwable ignore) {
            FastLogUtils.e(TAG, "ignore");
        }
    }

    @Override
    protected void onPause() {
        // 无切换动画
        overridePendingTransition(0, 0);
        super.onPause();
    }
}

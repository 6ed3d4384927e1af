package com.huawei.fastapp.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Base activity in fastapp
 */
public abstract class FastAppBaseActivity extends AppCompatActivity implements FoldingListener, BitmapCallback {
    private static final String TAG = "FastAppBaseActivity";
    protected long timestamp;
    /**
     * Set by startActivityForResult and cleared on the next main-looper turn. While it is set,
     * finish() skips the AppRuntime interception check.
     */
    private boolean startingOtherActivity = false;

    /**
     * get the path of the current page
     *
     * @return page path
     */
    public abstract String getPagePath();

    /**
     * handle a key event for the given activity event
     *
     * @param activityEvent activity event
     * @param keyCode key code
     * @param keyEvent key event
     * @return true for handling the event
     */
    public boolean handleKeyEvent(ActivityEvent activityEvent, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /**
     * call when folding state changed
     *
     * @param status folding status
     */
    @Override
    public void onFoldingChanged(boolean status) {
    }

    /**
     * call when bitmap is ready.
     *
     * @param ref reference
     * @param instanceId instance
     * @param bitmap the bitmap
     * @param byGif  whether the bitmap comes from a gif
     */
    @Override
    public void onBitmapReady(String ref, String instanceId, Bitmap bitmap, boolean byGif) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FastLogUtils.d(TAG, "onCreate:" + describeObject(this));
        // The stack manager and AppRuntime are told about the activity before super.onCreate runs.
        ActivityStackManager.getInstance().push2(this);
        AppRuntime.INSTANCE.onActivityCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        FastLogUtils.d(TAG, "onDestroy:" + describeObject(this));
        // Mirrors onCreate: the activity is popped and AppRuntime notified before super.onDestroy.
        ActivityStackManager.getInstance().pop(this);
        AppRuntime.INSTANCE.onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        FastLogUtils.d(TAG, "startActivityForResult:" + describeObject(this));
        startingOtherActivity = true;
        // Clearing is posted to the main looper, so the flag covers only finish() calls made
        // before that message runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                startingOtherActivity = false;
                FastLogUtils.d(TAG, "hasStartOtherActivity:" + describeObject(FastAppBaseActivity.this));
            }
        });

        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * try to finish this activity
     */
    @Override
    public void finish() {
        // Outside the window after startActivityForResult, AppRuntime may veto the finish. When it
        // does, the activity stays open.
        if (!startingOtherActivity) {
            if (AppRuntime.INSTANCE.shouldIntercept(this)) {
                FastLogUtils.d(TAG, "Other cases.");
                return;
            }
            FastLogUtils.d(TAG, "finish 2:" + describeObject(this));
        } else {
            FastLogUtils.d(TAG, "finish 1:" + describeObject(this));
        }
        finishActivity();
    }

    /**
     * finish this activity
     */
    public void finishActivity() {
        // Skips the interception check in finish() and always finishes.
        FastLogUtils.d(TAG, "finish 3:" + describeObject(this));
        super.finish();
    }

    private static String describeObject(Object o) {
        // Class name plus the identity hash in hex, used only for log lines.
        return o == null ? "null" : o.getClass().getName() + "@" + Integer.toHexString(o.hashCode());
    }

    /**
     * Event for hook activity finish
     */
    public enum ActivityEvent {
        BACK_PRESS_EVENT,
        DEFAULT,
    }
}

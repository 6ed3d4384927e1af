/*
 * Base activity for fast app pages. It registers itself with FastActivityManager and
 * QuickAppManager on creation, unregisters on destruction, and decides whether finish() really
 * closes the activity. A finish request goes through unless QuickAppManager intercepts it, except
 * right after startActivityForResult, when a flag held for one main-loop turn forces the finish.
 * finishActivity is the direct path to the platform finish. Subclasses supply the page path, and
 * the fullscreen and icon callbacks do nothing here.
 */
package com.huawei.fastapp.runtime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.account.FastActivityManager;
import com.huawei.fastapp.api.view.FullscreenActivity;
import com.huawei.fastapp.api.view.web.H5AppIconUpdater;
import com.huawei.fastapp.utils.FastAppLog;

public abstract class AppEvent extends AppCompatActivity implements FullscreenActivity, H5AppIconUpdater {
    private static final String TAG = "FastAppBaseActivity";

    protected long pageId;

    /**
     * Gives the class name plus the hex hash code for log lines, or "null".
     */
    private static String objDesc(Object object) {
        return object == null ? "null" : object.getClass().getName() + "@" + Integer.toHexString(object.hashCode());
    }

    /**
     * True from a startActivityForResult call until the main looper runs the posted reset; during
     * that window finish() skips the interception check.
     */
    private boolean hasStartOtherActivity = false;

    @Override
    public void finish() {
        if (hasStartOtherActivity) {
            FastAppLog.debug(TAG,"finish 1:" + objDesc(this));
            finishActivity();
        } else if (!QuickAppManager.INSTANCE.isIntercepted(this)) {
            FastAppLog.debug(TAG,"finish 2:" + objDesc(this));
            finishActivity();
        } else {
            // Intercepted, so the activity stays open.
            FastAppLog.debug(TAG,"Other cases.");
        }
    }

    /**
     * Finish the current fastapp activity.
     */
    public void finishActivity() {
        FastAppLog.debug(TAG,"finish 3:" + objDesc(this));
        super.finish();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FastAppLog.debug(TAG,"onCreate:" + objDesc(this));
        // The activity is registered with both managers before super.onCreate runs.
        FastActivityManager.getInstance().pushActivity(this);
        QuickAppManager.INSTANCE.dispatchStart(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        FastAppLog.debug(TAG,"onDestroy:" + objDesc(this));
        // Mirrors onCreate: the activity is popped and reported as backgrounded before
        // super.onDestroy.
        FastActivityManager.getInstance().popActivity(this);
        QuickAppManager.INSTANCE.dispatchBackground(this);
        super.onDestroy();
    }

    @Override
    public void updateH5APPIcon(String host, String appName, Bitmap bitmap, boolean isQuickapp) {

    }

    @Override
    public void onFullscreenChange(boolean isFullscreen) {

    }

    public abstract String getPagePath();

    @Override
    public void startActivityForResult( Intent intent, int requestCode, @Nullable Bundle options) {
        FastAppLog.debug(TAG,"startActivityForResult:" + objDesc(this));
        hasStartOtherActivity = true;
        // The reset is posted rather than run inline, so it happens on a later main-loop turn; a
        // finish() issued synchronously in the current turn still sees the flag as true.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                hasStartOtherActivity = false;
                FastAppLog.debug(TAG,"hasStartOtherActivity:" + objDesc(AppEvent.this));
            }
        });
        super.startActivityForResult(intent, requestCode, options);
    }
}

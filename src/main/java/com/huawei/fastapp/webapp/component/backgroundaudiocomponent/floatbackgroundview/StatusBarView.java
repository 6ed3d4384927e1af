/*
 * Puts a plain View into a WindowManager with proxy layout parameters and pauses the float ball
 * whenever that view is laid out again. attach and detach are guarded by the attached flag, so
 * calling either one twice does nothing the second time. detach removes the layout listener before
 * it removes the view. The view's position also gives the gap between window and screen
 * coordinates.
 */
package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.huawei.fastapp.uicomponent.floatball.FloatBallManager;
import com.huawei.fastapp.uicomponent.floatball.FloatWindowParams;
import com.huawei.fastapp.utils.FastAppLog;

public class StatusBarView extends View {
    private WindowManager.LayoutParams layoutParams;
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            callback.pauseFloatBall();
        }
    };
    private Context context;
    private boolean attached;

    private FloatBallManager callback;

    public StatusBarView(Context context, FloatBallManager callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        layoutParams = FloatWindowParams.createProxyParams(context);
    }

    public void detach(WindowManager wm) {
        if (!attached) {
            return;
        }
        this.attached = false;
        removeOnLayoutChangeListener(layoutChangeListener);
        try {
            if (getContext() instanceof Activity) {
                // A view with an Activity context is removed at once. Any failure is logged and
                // not rethrown.
                wm.removeViewImmediate(this);
            } else {
                wm.removeView(this);
            }
        } catch (Exception e) {
            FastAppLog.error("StatusBarView", "remove view failed:" + e.toString());
        }
    }

    public int getStatusBarHeight() {
        int[] frameLocation = new int[2];
        int[] statusBarLocation = new int[2];
        getLocationInWindow(frameLocation);
        getLocationOnScreen(statusBarLocation);
        // This is screen y minus window y: a view at 72 on screen and 0 in its window gives 72.
        return statusBarLocation[1] - frameLocation[1];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void attach(WindowManager wm) {
        if (!attached) {
            addOnLayoutChangeListener(layoutChangeListener);
            wm.addView(this, layoutParams);
            // The flag is set only after addView returns, so if addView throws, a later attach
            // tries again.
            attached = true;
        }
    }
}

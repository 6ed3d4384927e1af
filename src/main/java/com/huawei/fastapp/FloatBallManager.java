/*
 * Shows and hides a floating ball overlay in the activity's window and swaps it for an expanded
 * panel view. Moving the ball detaches it and attaches the panel at the dragged position. The
 * panel's hide callback swaps back to the ball, and its stop callback stops the host's background
 * work and removes the panel. The shown flag tracks the requested visibility, while expanded
 * records which of the two views is attached, so hide knows which one to remove.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.FloatBallPanelView;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.FloatBallView;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.FloatBallLayouts;

/**
 * Float ball manager, it can handle the life cycle of a float ball view.
 */
public class FloatBallManager {
    private static final String TAG = "FloatBallManager";

    /**
     * Implemented here as the panel's listener: getTitle forwards to the host, and onHide and
     * onStop swap or remove views.
     */
    public interface FloatBallListener {
        void onHide();
        void onStop();
        String getTitle();
    }

    /**
     * Supplied by the owner; stopBackGround runs when the panel's stop action fires.
     */
    public interface BackgroundHost {
        void stopBackGround();
        String getTitle();
    }

    /**
     * Implemented here so that a move swaps the ball for the panel, passing both Y values on to
     * the panel.
     */
    public interface DragListener {
        void onMove(int beforeY, int currentY);
    }

    private final Activity activity;
    private final WindowManager windowManager;

    /**
     * This is volatile because isShowing reads it without the lock, and the posted show task can
     * reset it off the caller's thread.
     */
    private volatile boolean shown = false;
    /**
     * True while the panel rather than the ball is attached; the hide task reads it to choose
     * which view to remove.
     */
    private boolean expanded = false;
    private final FloatBallView floatBall;
    private final FloatBallPanelView floatPanel;
    private final BackgroundHost hostCallback;
    private final Handler handler;

    public FloatBallManager(Context ctx, BackgroundHost host) {
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) ctx;
        hostCallback = host;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        DragListener listener = new DragListener() {
            @Override
            public void onMove(int beforeY, int currentY) {
                if (windowManager != null) {
                    // The ball is detached synchronously before the panel is added, so only one of
                    // the two views is attached at a time.
                    windowManager.removeViewImmediate(floatBall);
                    floatPanel.updatePosition(beforeY, currentY);
                    windowManager.addView(floatPanel, FloatBallLayouts.createPanelLayoutParams());
                    expanded = true;
                }
            }
        };
        floatBall = new FloatBallView(activity, listener);

        FloatBallListener panelListener = new FloatBallListener() {
            @Override
            public String getTitle() {
                return hostCallback.getTitle();
            }

            @Override
            public void onHide() {
                FastLogUtils.d(TAG, "onHide: called");
                if (windowManager != null) {
                    windowManager.removeViewImmediate(floatPanel);
                    windowManager.addView(floatBall, FloatBallLayouts.createBallLayoutParams(activity));
                    expanded = false;
                }
            }

            @Override
            public void onStop() {
                FastLogUtils.d(TAG, "onStop: called.");
                hostCallback.stopBackGround();
                // Unlike onHide, this does not re-add the ball, so no float view remains attached
                // after stop.
                windowManager.removeViewImmediate(floatPanel);
                expanded = false;
            }
        };
        floatPanel = new FloatBallPanelView(activity, panelListener);
        // Bound to the main looper so the window changes from show and hide run on the UI thread,
        // whichever thread calls them.
        handler = new Handler(Looper.getMainLooper());
    }

    public synchronized void hide() {
        FastLogUtils.d(TAG, "Call FloatBallManager onHide = " + shown);
        // The flag is cleared before posting, so a second hide arriving before the task runs
        // returns here.
        if (!shown) {
            return;
        }
        shown = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!expanded) {
                        // expanded is read when the task runs, not when hide was called.
                        windowManager.removeView(floatBall);
                    } else {
                        windowManager.removeView(floatPanel);
                    }
                } catch (Exception e) {
                    FastLogUtils.e("FloatBallManger", "remove view failed:" + e.toString());
                }
            }
        });
    }

    public boolean isShowing() {
        // Reflects the requested state; the posted add may not have run yet.
        return shown;
    }

    /**
     * Show the float ball.
     */
    public synchronized void show() {
        FastLogUtils.d(TAG, "Call FloatBallManager show = " + shown);
        if (shown) {
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    floatBall.setVisibility(View.VISIBLE);
                    windowManager.addView(floatBall, FloatBallLayouts.createBallLayoutParams(activity));
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "Receive windowManager exception:" + e.toString());
                    // Rolling the flag back lets a later show retry instead of returning early.
                    shown = false;
                }
            }
        });
    }
}

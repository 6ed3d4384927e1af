/*
 * Coordinates three floating views, the ball, the status-bar shadow and the close wrapper, in the
 * activity's WindowManager. attachViews and detachViews run on the UI thread and check isAttached,
 * so a repeat attach or detach does nothing. toggleMenu flips isMenuShown, either expanding the
 * ball and showing the close view or hiding the close view. The screen size is read from the
 * default display at construction and again in resetAndShow and is kept in public fields,
 * alongside the public offsets, for the views that get this manager in their constructors.
 */
package com.huawei.fastapp.uicomponent.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.FloatBall;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.FloatBallWrapper;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.StatusBarView;
import com.huawei.fastapp.webapp.module.audio.AudioEvents;

/**
 * Float ball management
 *
 */
public class FloatBallManager {
    private Activity activity;
    private boolean isAttached = false;
    private boolean isMenuShown = false;
    private WindowManager windowManager;
    private FloatBall floatBallView;
    private StatusBarView floatShadowView;
    private FloatBallWrapper floatCloseView;
    public int offsetY;
    public int offsetX;

    public int screenHeight;
    public int screenWidth;

    public FloatBallManager(Activity activity, AudioEvents audioEvents) {
        this.activity = activity;
        // The flag is static, so it stays set for the process even after this manager is gone.
        FloatWindowParams.initialized = true;

        if (activity.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            this.windowManager =
                    (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }

        // The size is read before the views are built, so screenWidth and screenHeight already
        // hold values when the views receive this manager.
        updateScreenSize();
        this.floatBallView = new FloatBall(activity, this, audioEvents);
        this.floatShadowView = new StatusBarView(activity, this);
        this.floatCloseView = new FloatBallWrapper(activity, this);
    }

    private void updateScreenSize() {
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        this.screenWidth = point.x;
        this.screenHeight = point.y;
    }

    private void showCloseView() {
        floatCloseView.showFloatBall(activity);
    }

    public void collapseBall() {
        floatBallView.collapse();
        isMenuShown = false;
    }

    /**
     * 显示球
     */
    public void showBall() {
        floatBallView.setVisibility(View.VISIBLE);
        floatBallView.scheduleAutoHide();
    }

    /**
     * The close view is added first with anchor params, then the shadow and the ball; a
     * BadTokenException, raised when the window token is invalid, leaves isAttached false so a
     * later attachOrUpdate tries again.
     */
    public void attachViews() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAttached) {
                    return;
                }

                try {
                    windowManager.addView(floatCloseView, FloatWindowParams.createAnchorParams());
                    floatBallView.setVisibility(View.VISIBLE);
                    floatShadowView.attach(windowManager);
                    floatBallView.addToWindow(windowManager);

                    isAttached = true;
                } catch (WindowManager.BadTokenException e) {
                    FastAppLog.error("FloatBallManager",
                            "Receive windowManager bad token exception:" + e.toString());
                    isAttached = false;
                }
            }
        });
    }

    /**
     * When already attached, only the ball's wave is restarted.
     */
    public void attachOrUpdate() {
        if (!isAttached) {
            attachViews();
        } else {
            floatBallView.startWave();
        }
    }

    /**
     * isAttached is cleared before removing anything; the close view is removed with
     * removeViewImmediate, and a failure there is only logged.
     */
    public void detachViews() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAttached) {
                    return;
                }
                isAttached = false;
                floatBallView.removeFromWindow(windowManager);
                floatShadowView.detach(windowManager);
                if (isMenuShown) {
                    floatCloseView.hide();
                }
                try {
                    windowManager.removeViewImmediate(floatCloseView);
                } catch (Exception e) {
                    FastAppLog.error("FloatBallManger",
                            "remove view failed:" + e.toString());
                }
            }
        });
    }

    /**
     * 更新屏幕尺寸并显示球
     */
    public void resetAndShow() {
        // Re-reads the display size before showing the ball, so later layout uses the current
        // screen size.
        updateScreenSize();
        showBall();
    }

    /**
     * 展开或收起多彩球
     */
    public void toggleMenu() {
        // Showing opens the close view and expands the ball; hiding only hides the close view and
        // does not collapse the ball.
        if (!isMenuShown) {
            showCloseView();
            floatBallView.expand();
            isMenuShown = true;
        } else {
            floatCloseView.hide();
            isMenuShown = false;
        }
    }

    /**
     * 暂停多彩球
     */
    public void pauseFloatBall() {
        // Pausing only requests a relayout of the ball; resumeFloatBall restarts its wave.
        floatBallView.requestRelayout();
    }

    public void resumeFloatBall() {
        floatBallView.startWave();
    }

    public int getStatusBarHeight() {
        return floatShadowView.getStatusBarHeight();
    }

    public interface Callback {
        void onAction();
    }

}

/*
 * A draggable view meant to sit in its own window. Touch events move that window through
 * WindowManager.updateViewLayout, a short tap goes to the listener given to setOnClickListener,
 * and the end of a drag stores the window position in preferences. attach must be called with the
 * window's LayoutParams before the first drag, since every position update writes into those
 * params. attach also schedules a one-time check after the first layout that pulls the window back
 * up when gesture navigation is on. setLandscape decides whether y is held below the status bar
 * while dragging.
 */
package com.huawei.fastapp.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.storage.dpreference.PreferenceStore;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.utils.FastAppLog;

public class FloatView extends FrameLayout {

    private static final String TAG = "FloatView";
    private WindowManager windowManager;
    private View.OnClickListener clickListener;
    /**
     * downX and downY are the touch offset inside the view at ACTION_DOWN; subtracting them from
     * the finger position keeps the grabbed point under the finger while dragging.
     */
    private float downX;
    private float downY;
    /**
     * Finger position at ACTION_DOWN, in the same coordinates as rawX and windowY, kept to tell a
     * tap from a drag.
     */
    private float downRawX;
    private float downWindowY;
    /**
     * Latest finger position: rawX in screen x, windowY in screen y minus the top of the visible
     * display frame.
     */
    private float rawX;
    private float windowY;
    private WindowManager.LayoutParams layoutParams;
    private boolean landscape;
    private Context context;
    private int statusBarHeight;
    private int screenHeight;

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.window_floatview, this);
        Object object = getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (object instanceof WindowManager) {
            windowManager = (WindowManager) object;
        }
        // Read once; it is the lower y bound in landscape and is subtracted from the bottom bound
        // under gesture navigation.
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The visible display frame is read on every event so windowY is measured from its top,
        // e.g. rawY 500 with a frame top of 80 gives windowY 420.
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        int rectTop = rect.top;
        rawX = motionEvent.getRawX();
        windowY = motionEvent.getRawY() - rectTop;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                downRawX = rawX;
                downWindowY = windowY;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = motionEvent.getRawX();
                windowY = motionEvent.getRawY() - rectTop;
                updateLayoutPosition();
                break;
            case MotionEvent.ACTION_UP:
                // isClick
                if (Math.abs(rawX - downRawX) < 8 && Math.abs(windowY - downWindowY) < 8) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                } else {
                    updateLayoutPosition();
                    saveLayoutPosition();
                }
                break;
            default:
                break;
        }
        // Every event is consumed so this view receives the whole gesture.
        return true;
    }

    private void updateLayoutPosition() {
        // Example: finger at rawX 300 that grabbed the view 20 pixels from its left edge puts the
        // window x at 280.
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (windowY - downY);
        if (landscape && layoutParams.y < statusBarHeight) {
            layoutParams.y = statusBarHeight;
        }
        // with gesture navigation, keep the view above the bottom edge of the screen
        if (ScreenUtils.isGestureNavigation(getContext())) {
            // Example: screen height 2340, view height 200 and status bar 80 give maxY 2060, so a
            // y of 2100 is clamped to 2060.
            int maxY = getScreenHeight() - getMeasuredHeight() - statusBarHeight;
            if (layoutParams.y > maxY) {
                layoutParams.y = maxY;
            }
        }
        windowManager.updateViewLayout(FloatView.this, layoutParams);
    }

    private int getScreenHeight() {
        if (windowManager != null) {
            // Recomputed on each call from the default display, falling back to resource metrics
            // when no WindowManager was obtained; the field only keeps the last value.
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
        } else {
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        return screenHeight;
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void saveLayoutPosition() {
        // Stored as "x,y", e.g. "280,420", always under the same store and key, so only the latest
        // position is kept.
        String position = layoutParams.x + "," + layoutParams.y;
        PreferenceStore preferenceStore = new PreferenceStore(context, "FastAppPrefs");
        preferenceStore.putString("key_lightning_postion", position);
    }

    public void attach(final Activity activity, WindowManager.LayoutParams params) {
        this.layoutParams = params;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the clamp run once, after the first layout
                // pass, when getMeasuredHeight returns the laid-out height instead of 0.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                clampMaxY(activity);
            }
        });
    }

    /**
     * clamp maxY to prevent float window out of screen.
     *
     * @param activity activity
     */
    private void clampMaxY(Activity activity) {
        FastAppLog.debug(TAG, "updateMaxY");
        // When the activity is reported destroyed, the check stops and no window update is made.
        boolean isActivityDestroyed = ActivityUtils.isActivityDestroyed(activity);
        if (isActivityDestroyed) {
            FastAppLog.debug(TAG, "isActivityDestroyed true.");
            return;
        }

        if (ScreenUtils.isGestureNavigation(activity)) {
            // Same bound as in updateLayoutPosition; the window is updated only when its y lies
            // below it.
            int maxY = getScreenHeight() - getMeasuredHeight() - statusBarHeight;
            FastAppLog.debug(TAG, "maxY:" + maxY + ",mParams.y:" + layoutParams.y + ",getScreenHeight:"
                + getScreenHeight() + ",getMeasuredHeight:" + getMeasuredHeight() + ",statusBarHeight:" + statusBarHeight);
            if (layoutParams.y > maxY) {
                layoutParams.y = maxY;
                windowManager.updateViewLayout(FloatView.this, layoutParams);
            }
        } else {
            FastAppLog.debug(TAG, "isGestureNavigation false.");
        }
    }
}

/*
 * A draggable floating window view. attach stores the WindowManager.LayoutParams that place it,
 * and onTouchEvent turns drags into new x and y values applied with
 * WindowManager.updateViewLayout. A release less than 8 pixels from the press on both axes counts
 * as a click and goes to the listener given to setOnClickListener; a longer drag is applied and
 * saved as "x,y" in preferences. Under gesture navigation y is capped so the view stays above the
 * bottom of the screen, once after the first layout and again on every move.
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
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.ScreenUtils;

import com.huawei.fastapp.utils.FastLogUtils;

public class FloatWindowView extends FrameLayout {

    private static final String TAG = "FloatView";
    /**
     * Position parameters supplied by the caller in attach; the methods that move or save the view
     * all read them, so attach must run before any touch or savePosition call.
     */
    private WindowManager.LayoutParams layoutParams;

    private Context context;
    private WindowManager windowManager;
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from the raw pointer position
     * keeps the grabbed spot under the finger while dragging.
     */
    private float touchOffsetX;

    private float touchOffsetY;
    /**
     * Latest raw pointer position, with y reduced by the top of the visible display frame.
     */
    private float touchRawX;
    private float touchRawY;
    /**
     * Pointer position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    private OnClickListener clickListener;

    private boolean landscape;

    /**
     * Read once in init and used for the landscape top limit and the bottom cap; onTouchEvent uses
     * a local variable of the same name holding the frame top instead.
     */
    private int statusBarHeight;
    private int screenHeight;

    public FloatWindowView(Context context) {
        this(context, null);
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.window_floatview, this);
        // If the service is not a WindowManager the field stays null, and getScreenHeight then
        // falls back to the resources' display metrics.
        Object object = getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (object instanceof WindowManager) {
            this.windowManager = (WindowManager) object;
        }
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * 计算底部 最大的 y
     */
    private void updateMaxY(Activity activity) {
        FastLogUtils.d(TAG,"updateMaxY");
        // Nothing is adjusted once the activity is destroyed.
        if (ContextUtils.isActivityDestroyed(activity)) {
            FastLogUtils.d(TAG,"isActivityDestroyed true.");
            return;
        }

        if (ScreenUtils.isGestureNavigation(activity)) {
            // Example: screen height 2340, measured height 200 and status bar 100 give maxY 2040,
            // so a y of 2100 is pulled back to 2040 and the window is updated; a y at or below
            // maxY causes no update.
            int maxY = getScreenHeight() - getMeasuredHeight() - statusBarHeight;
            FastLogUtils.d(TAG,"maxY:" + maxY + ",mParams.y:" + layoutParams.y + ",getScreenHeight:" + getScreenHeight()
                    + ",getMeasuredHeight:" + getMeasuredHeight() + ",statusBarHeight:" + statusBarHeight);
            if (layoutParams.y > maxY) {
                layoutParams.y = maxY;
                windowManager.updateViewLayout(this, layoutParams);
            }
        } else {
            FastLogUtils.d(TAG,"isGestureNavigation false.");
        }
    }

    private void updatePosition() {
        // Example: raw pointer 500,800 minus offset 40,30 places the window at 460,770.
        layoutParams.x = (int) (touchRawX - touchOffsetX);
        layoutParams.y = (int) (touchRawY - touchOffsetY);
        // In landscape y is not allowed below the status bar height, keeping the view out of the
        // area above it.
        if (landscape && layoutParams.y < statusBarHeight) {
            layoutParams.y = statusBarHeight;
        }
        if (ScreenUtils.isGestureNavigation(getContext())) {
            int maxY = getScreenHeight() - getMeasuredHeight() - statusBarHeight;
            if (layoutParams.y > maxY) {
                layoutParams.y = maxY;
            }
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    private int getScreenHeight() {
        int height;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
        } else {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            height = displayMetrics.heightPixels;
        }
        // The height is re-read from the display on every call; the field only keeps the latest
        // value.
        screenHeight = height;
        return screenHeight;
    }

    public void savePosition() {
        // Stored as text such as "460,770" under key_lightning_postion in the FastAppPrefs store.
        String position = layoutParams.x + "," + layoutParams.y;
        DPreferenceWrapper dPreferenceWrapper = new DPreferenceWrapper(context, "FastAppPrefs");
        dPreferenceWrapper.putString("key_lightning_postion", position);
    }

    public void attach(Activity activity, WindowManager.LayoutParams wlp) {
        this.layoutParams = wlp;

        // The measured height is zero before the first layout, so the bottom cap waits for a
        // global layout pass; the listener removes itself so the check runs once per attach.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateMaxY(activity);
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is subtracted from raw y so positions are measured from below
        // the status bar.
        int statusBarHeight = frame.top;

        touchRawX = event.getRawX();
        touchRawY = event.getRawY() - statusBarHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = touchRawX;
                downRawY = touchRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                touchRawX = event.getRawX();
                touchRawY = event.getRawY() - statusBarHeight;
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // Example: a release 5 pixels right and 3 pixels down of the press is a click, so
                // the position is neither updated nor saved.
                if (Math.abs(touchRawX - downRawX) < 8 && Math.abs(touchRawY - downRawY) < 8) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                } else {
                    updatePosition();
                    savePosition();
                }
                break;
        }
        // Every event is consumed, so after ACTION_DOWN this view receives the rest of the
        // gesture.
        return true;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * Clicks are kept here and raised by onTouchEvent rather than by the view's standard click
     * handling.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}

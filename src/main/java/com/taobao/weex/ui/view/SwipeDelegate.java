/*
 * Detects a one-finger swipe on a view and reports its direction to a subclass through onSwipe.
 * Events come in through onTouch or straight through onTouchEvent. A down event records the start
 * point and obtains a VelocityTracker, and later events are fed to that tracker while it exists.
 * On release, the total movement and fling speed are checked against thresholds to pick left,
 * right, up or down. The start point and tracker are state shared across one gesture, so each
 * gesture must begin with a down event.
 */
package com.taobao.weex.ui.view;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class SwipeDelegate implements View.OnTouchListener {
    private static final String LEFT_DIRECTION = "left";
    private static final String RIGHT_DIRECTION = "right";
    private static final String UP_DIRECTION = "up";
    private static final String DOWN_DIRECTION = "down";
    private static final String DIRECTION_KEY = "direction";
    private static final String TAG = "SwipeDelegate";

    private float mX = 0;
    private float mY = 0;
    private VelocityTracker mVelocityTracker;
    private boolean isSetListener = false;
    private WXSDKInstance wxInstance = null;
    /**
     * Read once per delegate; onActionUp caps measured speed at the maximum and requires more than
     * the minimum.
     */
    private int maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
    private int minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();

    public SwipeDelegate(WXSDKInstance instance) {
        wxInstance = instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onTouchEvent(wxInstance, event);
        // The event is consumed unless setListenerTrue(true) was called; returning false lets the
        // view go on handling the touch.
        return !isSetListener;
    }

    /**
     * Minimum travel for a swipe: "14.4px" on a design-width device, "30px" otherwise, passed to
     * Attributes.getInt for this instance.
     */
    private int getDestance(WXSDKInstance instance) {
        boolean designWidth = WXViewUtils.isDesignWidthDevice(instance);
        String threshold;
        if (designWidth) {
            threshold = "14.4px";
        } else {
            threshold = "30px";
        }
        return Attributes.getInt(instance, threshold);
    }

    /**
     * ACTION_UP event handler.
     */
    private void onActionUp(WXSDKInstance instance, MotionEvent event) {
        float deltaY = event.getY() - mY;
        float deltaX = event.getX() - mX;
        float absDeltaX = Math.abs(deltaX);
        float absDeltaY = Math.abs(deltaY);

        int threshold = getDestance(instance);

        // Movement within the threshold on both axes reports nothing and keeps the tracker.
        if (mVelocityTracker == null || (absDeltaX <= threshold && absDeltaY <= threshold)) {
            return;
        }
        Map<String, Object> eventDetail;
        int id = event.getPointerId(0);
        // Gives pixels per second. The up event is added to the tracker only after this method
        // returns, so it is not counted here.
        mVelocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float velocityX = mVelocityTracker.getXVelocity(id);
        float velocityY = mVelocityTracker.getYVelocity(id);
        eventDetail = new HashMap<String, Object>(1);
        // The larger axis wins, with ties going to horizontal, and its speed must exceed the
        // minimum. Example: deltaX -80 and deltaY 20 against a threshold of 30 select the X axis,
        // which gives left if the X speed is fast enough.
        if (absDeltaX >= absDeltaY && Math.abs(velocityX) > minFlingVelocity) {
            if (deltaX < 0) {
                eventDetail.put(DIRECTION_KEY, LEFT_DIRECTION);
            } else {
                eventDetail.put(DIRECTION_KEY, RIGHT_DIRECTION);
            }
        } else if (absDeltaY >= absDeltaX && Math.abs(velocityY) > minFlingVelocity) {
            if (deltaY < 0) {
                eventDetail.put(DIRECTION_KEY, UP_DIRECTION);
            } else {
                eventDetail.put(DIRECTION_KEY, DOWN_DIRECTION);
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        // A reported swipe keeps the tracker. A slow release frees it, so the next down obtains a
        // new one.
        if (!eventDetail.isEmpty()) {
            onSwipe(eventDetail);
        } else {
            restore();
        }
    }

    private void restore() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public abstract void onSwipe(Map<String, Object> eventDetail);

    public void onTouchEvent(WXSDKInstance instance, MotionEvent event) {
        // Masking strips the pointer index, so secondary-pointer actions fall to default and are
        // only tracked.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mX = event.getX();
                mY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(instance, event);
                break;
            case MotionEvent.ACTION_CANCEL:
                restore();
                break;
            default:
                break;
        }

        // Runs after the switch, so a down is recorded into the tracker just obtained, while an up
        // or cancel that freed the tracker adds nothing.
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
    }

    public void setListenerTrue(boolean isSetListener) {
        this.isSetListener = isSetListener;
    }
}

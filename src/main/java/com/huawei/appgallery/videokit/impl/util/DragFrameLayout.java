/*
 * Makes a video container draggable once setMoveView(true) is called. onInterceptTouchEvent
 * records the finger and view state on down. dealMoveEvent then moves, shrinks and fades the view
 * as the finger travels, and clickAndReset on up or cancel either snaps it back or runs dismiss.
 * Effects outside the view go to an injected Handler as message 0 (alpha), 2 (scale) and 1 (close
 * after the exit animation), so they only happen once setHandler has been called.
 * setInitialLocation supplies the target box the exit animation shrinks into.
 */
package com.huawei.appgallery.videokit.impl.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.huawei.appgallery.videokit.VideoKitLog;

/**
 * 支持视频拖拽
 */
public class DragFrameLayout extends FrameLayout {
    /**
     * 开始移动时的初始x坐标，手指down时的x坐标
     */
    private float rawX;

    /**
     * 开始移动时的初始y坐标，手指down时的y坐标
     */
    private float rawY;

    /**
     * 开始移动时控件的初始x坐标
     */
    private float initialX;

    /**
     * 开始移动时控件的初始y坐标
     */
    private float initialY;

    /**
     * 控件的初始宽
     */
    private int initialWidth;

    /**
     * 控件的初始高
     */
    private int initialHeight;

    /**
     * 是否允许拖动
     */
    private boolean moveView = false;

    /**
     * 是否可以触摸
     */
    private boolean isCanTouch = true;

    /**
     * 拖动距离超过总位移长度dragRatio时将view关闭
     */
    private float dragRatio = 0.2f;

    /**
     * 退出动画时间
     */
    private long animDuration = 300;

    /**
     * Set true on down and by returnFullScreen, and false once a move passes the touch slop or a
     * dismiss starts; clickAndReset uses it to skip resetting a view that never moved.
     */
    private volatile boolean isFullScreen = false;

    /**
     * Target position and size from setInitialLocation; dismiss animates the view toward this box.
     */
    private int x;
    private int y;

    private int height;
    private int width;
    /**
     * Target width over measured width, taken on each down, and the scale the exit animation ends
     * at: 400 over 1000 gives 0.4.
     */
    private float scaleRatio;
    private float returnRatio = 0.5f;
    /**
     * Moves shorter than this many pixels on both axes leave the view untouched.
     */
    private int mTouchSlop;
    /**
     * Last scale and alpha sent to the handler, so a message goes out only when the value changes
     * by more than 1e-6.
     */
    private float preScale;
    private float preScalePercent;
    private Handler handler;

    /**
     * 是否可以触摸
     *
     * @return 是否可以触摸
     */
    public boolean isCanTouch() {
        return isCanTouch;
    }

    public DragFrameLayout(Context context) {
        super(context);
        init();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * 是否为全屏
     *
     * @return 是否为全屏
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Handler
     *
     * @return Handler
     */
    @Override
    public Handler getHandler() {
        // Returns the handler given to setHandler instead of the one View supplies, so it is null
        // until set.
        return this.handler;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the exit animation runs, every event is intercepted here and consumed by
        // onTouchEvent, so children get none.
        if (!isCanTouch) {
            VideoKitLog.LOG.e("DragFrameLayout", "can't touch");
            return true;
        }
        if (moveView) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Down snapshots the finger's raw screen point and the view's translation and
                    // size; later moves are measured against these.
                    isFullScreen = true;
                    rawX = ev.getRawX();
                    rawY = ev.getRawY();
                    initialX = getTranslationX();
                    initialY = getTranslationY();
                    initialWidth = getMeasuredWidth();
                    initialHeight = getMeasuredHeight();
                    scaleRatio = width / (float) getMeasuredWidth();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    dealMoveEvent(ev);
                    return false;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up or cancel decides between closing and snapping back; it returns false so
                    // children still receive the event.
                    return clickAndReset();
                default:
                    return false;
            }
        }
        return false;
    }

    private void dealMoveEvent(MotionEvent ev) {
        // Raw screen coordinates keep the offset correct while the view itself moves under the
        // finger.
        float translationX = ev.getRawX() - rawX;
        float translationY = ev.getRawY() - rawY;

        /*
         * 当拖动高度或者拖动宽度 有大于 mTouchSlop 时则可以滑动。
         */
        if (Math.abs(translationY) >= mTouchSlop || Math.abs(translationX) >= mTouchSlop) {
            setTranslationX(initialX + translationX);
            setTranslationY(initialY + translationY);

            // 计算移动距离
            float distance = getDistance(getTranslationX(), getTranslationY());

            // 屏幕缩放比例
            float sc = 1 - (distance / initialWidth);
            // Scale falls linearly with distance relative to width and is held in 0.7..1: with
            // initialWidth 1000, distance 200 gives 0.8, and 400 gives 0.6, clamped to 0.7.
            if (sc > 1) {
                sc = 1;
            }
            if (sc < 0.7) {
                sc = 0.7f;
            }
            // 透明度
            float alpha = 1 - (distance / (initialHeight * returnRatio));
            // With initialHeight 800 the divisor is 400, so distance 200 gives alpha 0.5 and 400
            // or more hits the 0.2 floor.
            if (alpha < 0.2) {
                alpha = 0.2f;
            }
            if (alpha > 1) {
                alpha = 1;
            }
            if (Math.abs(preScale - sc) > 0.000001) {
                preScale = sc;
                handlerHideBar(sc);
            }
            if (Math.abs(preScalePercent - alpha) > 0.000001) {
                preScalePercent = alpha;
                handlerSetAlpha(alpha);
                setStatusColor(alpha);
            }
            setScaleX(sc);
            setScaleY(sc);
            // Any drag past the slop marks the view as not full screen, which lets clickAndReset
            // restore it later.
            isFullScreen = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanTouch) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean clickAndReset() {
        // Close when the drag reaches dragRatio of the width, e.g. 200 px for width 1000;
        // otherwise a dragged view goes back to translation 0 and scale 1.
        if (getDistance(getTranslationX(), getTranslationY()) >= initialWidth * dragRatio) {
            isFullScreen = false;
            dismiss();
        } else {
            if (!isFullScreen) {
                returnFullScreen();
            }
        }
        return false;
    }

    /**
     * 返回full
     */
    private void returnFullScreen() {
        isFullScreen = true;
        // Undoes what dealMoveEvent applied to the view: full opacity through the handler, zero
        // translation and unit scale.
        handlerSetAlpha(1);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
    }

    // 消息0：设置透明度
    private void handlerSetAlpha(float alpha) {
        if (handler != null) {
            Message message = handler.obtainMessage(0);
            message.obj = alpha;
            handler.sendMessage(message);
        }
    }

    // 消息2：隐藏状态栏
    private void handlerHideBar(float sc) {
        if (handler != null) {
            Message message = handler.obtainMessage(2);
            message.obj = sc;
            handler.sendMessage(message);
        }
    }

    /**
     * 移动
     *
     * @param moveView 是否移动
     */
    public void setMoveView(boolean moveView) {
        this.moveView = moveView;
    }

    /**
     * Handler
     *
     * @param mHandler Handler
     */
    public void setHandler(Handler mHandler) {
        this.handler = mHandler;
    }

    /**
     * 初始坐标
     *
     * @param location location
     * @param h height
     * @param w width
     */
    public void setInitialLocation(int[] location, int h, int w) {
        // location must hold at least two entries, x at index 0 and y at index 1.
        x = location[0];
        y = location[1] ;
        height = h;
        width = w;
    }

    /**
     * 计算 起点 +上一次移动距离  到 当前位置的距离
     * x^2 + y^2 = r^2
     *
     * @param offsetX x上的移动距离
     * @param offsetY y上的移动距离
     * @return 当前点距原允许的移动距离
     */
    private float getDistance(float offsetX, float offsetY) {
        // Measures from the translation captured at down, so the distance starts at 0 even if the
        // view already had an offset.
        return (float) Math.sqrt(Math.pow((double) (offsetX - initialX), 2) + Math.pow((double) (offsetY - initialY), 2));
    }

    /**
     * 渐变退出
     */
    private void dismiss() {
        // Touch stays off until the animation ends; the listener turns it back on only when a
        // handler is set.
        isCanTouch = false;
        //缩放动画
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, this.getScaleX(), scaleRatio);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, this.getScaleY(), scaleRatio);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X,
                this.getX(), getRelativeXPos(initialWidth, scaleRatio, x));
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y,
                this.getY(), getRelativeYPos(initialHeight, scaleRatio, y));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationYAnimator);
        animatorSet.setDuration(animDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (handler != null) {
                    // 消息1：关闭界面
                    handler.sendEmptyMessage(1);
                    isCanTouch = true;
                }
            }
        });
    }

    /**
     * 默认大小退出
     *
     * @param originSize 初始长宽
     * @param ratio 缩放比例
     * @param originPos 初始位置
     * @return relative pos
     */
    private float getRelativeXPos(float originSize, float ratio, float originPos) {
        // Scaling pivots on the center, so the left edge moves in by half the lost width;
        // subtracting that puts the scaled left edge at originPos. Size 1000, ratio 0.4 and pos
        // 100 give 100 - 300 = -200.
        return originPos - (originSize - originSize * ratio) / 2;
    }


    /**
     * 默认大小退出
     *
     * @param originSize 初始长宽
     * @param ratio 缩放比例
     * @param originPos 初始位置
     * @return relative pos
     */
    private float getRelativeYPos(float originSize, float ratio, float originPos) {
        // Same alignment on y, plus a shift of half the gap between the scaled height and the
        // target height, which centers the view in that box. Size 2000, ratio 0.4 and height 450
        // subtract 600 and then 175.
        return originPos - (originSize - originSize * ratio) / 2 - (originSize * ratio - height) / 2;
    }

    /**
     * 初始化
     */
    private void init() {
        this.dragRatio = 0.2f;
        this.animDuration = 300;
        this.returnRatio = 0.5f;
    }

    /**
     * 设置状态栏颜色的透明度
     *
     * @param f 透明度
     */
    private void setStatusColor(float f) {
        // Only an Activity context has a window whose status bar can be recolored, and
        // setStatusBarColor needs API 21.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ((Activity) getContext()).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColorWithAlpha(f, Color.BLACK));
        }
    }

    /**
     * 系统栏渐变
     *
     * @param alpha alpha
     * @param baseColor color
     * @return alpha by percent
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha is clamped to 0..255 and placed in the top byte, and the base color's own alpha is
        // dropped: 0.5 with black gives 127 << 24, i.e. 0x7F000000.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }
}

package com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.uicomponent.floatball.FloatBallManager;
import com.huawei.fastapp.uicomponent.floatball.FloatWindowParams;
import com.huawei.fastapp.uicomponent.floatball.gesture.DelayedRunnable;
import com.huawei.fastapp.uicomponent.floatball.gesture.FlingVelocityHelper;
import com.huawei.fastapp.uicomponent.floatball.gesture.ScrollHost;
import com.huawei.fastapp.uicomponent.floatball.gesture.ScrollerRunner;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.webapp.module.audio.AudioEvents;
import com.huawei.webapp.R;

/**
 *  浮球
 */
@SuppressLint("ViewConstructor")
public class FloatBall extends FrameLayout implements ScrollHost {
    public MusicWave waveView;
    /**
     * base palace of child views
     */
    LinearLayout container;
    private static final String LOG_TAG = "FloatBall";

    private int downX;

    private int downY;

    private int lastX;

    private int lastY;

    private int touchSlop;

    /**
     * The window manager to add/move/remove this menu from the screen
     */
    private WindowManager windowManager;

    /**
     * the layoutParams of this Menu
     */
    private WindowManager.LayoutParams layoutParams;

    private boolean firstLayout = true;

    private boolean attached = false;

    /**
     * Starts true with dockX -1. The first measure with x != -1 then counts as undocked and
     * schedules auto-hide.
     */
    private boolean docked = true;

    /**
     * True if the menu can auto-dock (which means it will dock itself if it stays idle for a certain time)
     */
    private boolean autoDockEnabled = true;

    private boolean needRelayout = false;

    private boolean isTap;

    /**
     * X to dock the menu
     */
    private int dockX = -1;

    /**
     * Menu view expanded or not
     */
    private boolean expanded = false;

    private FloatBallManager manager;

    private int velocityX;

    private ScrollerRunner dockAnimator;

    private FlingVelocityHelper velocityTracker;

    TextView titleView;

    TextView stopView;

    private AudioEvents audioController;

    public FloatBall(Context context, FloatBallManager manager, AudioEvents audioController) {
        super(context);
        this.manager = manager;
        this.audioController = audioController;
        initViews(context);
    }

    /**
     * save the position of the ball to the manager
     */
    private void savePosition() {
        // A tap stores the current window position in the manager before toggling the menu.
        manager.offsetX = layoutParams.x;
        manager.offsetY = layoutParams.y;
        manager.toggleMenu();
    }

    /**
     * Docks after 2000 ms idle without animation. Recording dockX keeps onMeasure from reading
     * this move as a drag.
     */
    private DelayedRunnable autoHideTask = new DelayedRunnable() {
        @Override
        public void execute() {
            if (autoDockEnabled && !docked && attached) {
                docked = true;
                updateDockState(false, true);
                dockX = layoutParams.x;
            }
        }
    };

    private void cancelAutoHide() {
        autoHideTask.cancel(this);
    }

    /**
     * Velocity is read before reset. It matters only to updateDockState below and is cleared
     * after, so later docking never sees an old fling.
     */
    private void onTouchRelease() {
        velocityTracker.computeVelocity();
        velocityX = (int) velocityTracker.getXVelocity();
        velocityTracker.reset();
        if (isTap) {
            // handle the tap event
            savePosition();
        } else if (!expanded) {
            // hide the menu
            updateDockState(true, false);
        }
        velocityX = 0;
    }

    private void hideTitle() {
        titleView.setVisibility(GONE);
        stopView.setVisibility(GONE);
    }

    private void showTitle() {
        titleView.setVisibility(VISIBLE);
        stopView.setVisibility(VISIBLE);
    }

    public void expand() {
        if (expanded) {
            return;
        }
        // The title is fetched again on every expansion.
        titleView.setText(audioController.getTitleCallback());
        showTitle();
        expanded = true;
        requestRelayout();
    }

    /**
     * start the sound wave view
     */
    public void startWave() {
        waveView.start();
    }

    /**
     * stop the sound wave view
     */
    public void stopWave() {
        waveView.stop();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen size may have changed. The manager is reset, the ball redocks in place
        // without animation, and auto-hide restarts.
        needRelayout = true;
        // must reset manager
        manager.resetAndShow();
        updateDockState(false, false);
        scheduleAutoHide();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        String msg = "onLayout: " + changed + "|" + l + "|" + t + "|" + r + "|" + b;
        // Keeps the manager's offsets equal to the window position after every layout.
        manager.offsetX = layoutParams.x;
        manager.offsetY = layoutParams.y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        int x = layoutParams.x;

        // When the window is scrolling, onMeasure event callback
        // If x of the layoutParams is different from dockX and is not moving
        // it should be thought as the user's drag
        if (docked && x != dockX && !dockAnimator.isScrolling()) {
            docked = false;
            scheduleAutoHide();
        }

        // An animated dock moves the window itself, so a pending relayout is dropped rather than
        // run against it.
        if (dockAnimator.isScrolling()) {
            needRelayout = false;
        }

        // docking menu
        if ((h != 0 && firstLayout) || needRelayout) {
            if (firstLayout && h != 0) {
                dockToEdge(w, h);
            } else {
                if (expanded) {
                    // If menu expanded, horizontal docking
                    snapHorizontal(w);
                } else {
                    // dock to the edge
                    updateDockState(false, docked);
                }
            }
            needRelayout = false;
            firstLayout = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        // Every event, the down included, feeds the tracker, so the release velocity covers the
        // whole gesture.
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onDragStart(rawX, rawY);
                break;
            case MotionEvent.ACTION_MOVE:
                // An expanded ball cannot be dragged.
                if (!expanded) {
                    onDragMove(rawX, rawY);
                }
                break;
            case MotionEvent.ACTION_UP:
                onTouchRelease();
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchRelease();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * dock to specified X with animation
     *
     * @param enimation enable the dock animation
     * @param x         the x to dock
     */
    private void moveToX(boolean enimation, int x) {
        // Clamps y into [0, screenH - height] below the status bar. Example: screen 2000, status
        // bar 80, height 150 and y 1900 give dy = 1770 - 1900 = -130.
        int statusBarHeight = manager.getStatusBarHeight();
        int screenH = manager.screenHeight - statusBarHeight;
        int height = getHeight();
        int dy = 0;
        // Re-layout if y out of bounds
        if (layoutParams.y < 0) {
            // Dock to the top
            dy = 0 - layoutParams.y;
        } else if (layoutParams.y > screenH - height) {
            // Dock to the bottom
            dy = screenH - height - layoutParams.y;
        } else {
            // unknown
            FastAppLog.debug(LOG_TAG, "Unknown layout");
        }
        // The animated path schedules auto-hide from onScrollFinished instead.
        if (enimation) {
            int dx = x - layoutParams.x;
            int duration = durationFor(Math.abs(dx));
            dockAnimator.startScroll(dx, dy, duration);
        } else {
            moveBy(x - layoutParams.x, dy);
            scheduleAutoHide();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Becoming visible runs the same reset, redock and auto-hide as a configuration
            // change.
            onConfigurationChanged(null);
        }
    }

    @Override
    public void onScrolled(int x, int y, int dx, int dy) {
        moveBy(dx - x, dy - y);
    }

    @Override
    public void onScrollFinished() {
        scheduleAutoHide();
    }

    /**
     * duration of the dock animation for the given distance
     *
     * @param w distance to move in pixels
     */
    private int durationFor(int w) {
        // 250 ms per 800 px, truncated: 400 px gives 125 ms and 0 px gives 0.
        return (int) (w * 1.f / 800 * 250);
    }

    /**
     * initialize layoutParam
     *
     * @param context Activity Context
     */
    private void initLayoutParams(Context context) {
        layoutParams = FloatWindowParams.createWindowParams(context);

    }

    /**
     * dock the view to the side
     *
     * @param w width of the float ball
     */
    private void snapHorizontal(int w) {
        setPosition(edgeX(w), layoutParams.y);
    }

    /**
     * when drag down
     *
     * @param x x pos of the event
     * @param y y pos of the event
     */
    private void onDragStart(int x, int y) {
        downX = x;
        downY = y;
        lastX = downX;
        lastY = downY;
        // Stays a tap until movement passes touchSlop.
        isTap = true;
        // cancel auto hide on touch down
        cancelAutoHide();
    }

    /**
     * hide menu view
     */
    public void collapse() {
        if (!expanded) {
            return;
        }
        // hide menu view
        hideTitle();
        expanded = false;
        requestRelayout();
    }

    /**
     * Remove this view from the given window manager.
     *
     * @param manager the window manager
     */
    public void removeFromWindow(WindowManager manager) {
        // Cleared first, so moveBy and setPosition stop updating a window being removed. The
        // parameter shadows the field. Failures are only logged, and the state is still reset.
        windowManager = null;

        if (attached) {
            cancelAutoHide();
            try {
                if (getContext() instanceof Activity) {
                    manager.removeViewImmediate(this);
                } else {
                    manager.removeView(this);
                }
            } catch (Exception e) {
                FastAppLog.error(LOG_TAG, "FloatBall remove view failed." + e.toString());
            }
            attached = false;
            docked = false;
        }
    }

    /**
     * init the views of the float ball
     *
     * @param context the Activity Context
     */
    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.webapp_background_float_view, null);
        container = IntentUtils.cast(view, LinearLayout.class, false);
        waveView = container.findViewById(R.id.music_wave);
        titleView = container.findViewById(R.id.ep_title);
        titleView.setVisibility(GONE);
        stopView = container.findViewById(R.id.stop);
        stopView.setVisibility(GONE);
        addView(container);
        // The wave runs from creation, before the ball is added to a window.
        waveView.start();
        // initialize layoutParam of the float ball
        initLayoutParams(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dockAnimator = new ScrollerRunner(this);
        velocityTracker = new FlingVelocityHelper(context);
        stopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                audioController.stopCallBack();
            }
        });
    }

    /**
     * move the view by given x and y
     *
     * @param x deta x
     * @param y deta y
     */
    private void moveBy(int x, int y) {
        layoutParams.x += x;
        layoutParams.y += y;
        // Without a window manager only layoutParams change. addToWindow applies them later.
        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * when drag move
     *
     * @param x x pos of the event
     * @param y y pos of the event
     */
    private void onDragMove(int x, int y) {
        int deltaX = x - downX;
        int deltaY = y - downY;
        int dx = x - lastX;
        int dy = y - lastY;
        // consider move the view as tap if deta is smaller than touchSlop
        if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
            isTap = false;
        }
        // lastX and lastY advance even during a tap, so movement under the slop is never applied
        // to the window later.
        lastX = x;
        lastY = y;
        if (!isTap) {
            moveBy(dx, dy);
        }
    }

    /**
     * set the timer to automatically hide the menu view
     */
    public void scheduleAutoHide() {
        // Posts only for an attached, undocked, collapsed ball.
        if ((autoDockEnabled && !docked && attached) && !expanded) {
            autoHideTask.postDelayed(this, 2000);
        }
    }

    /**
     * dock the view to the right edge, vertically centered
     *
     * @param w width of the float ball
     * @param h height of the float ball
     */
    private void dockToEdge(int w, int h) {
        autoDockEnabled = true;
        int y = 0;
        int screenH = manager.screenHeight - h;
        int statusBarHeight = manager.getStatusBarHeight();

        int screenW = manager.screenWidth - w;
        // Centres the ball vertically below the status bar. Example: screen 2000, h 200 and status
        // bar 80 give y = 1000 - 100 - 80 = 820. Out-of-range values fall back to 0.
        y = manager.screenHeight / 2 - h / 2 - statusBarHeight;

        if (y < 0) {
            y = 0;
        } else if (y > screenH) {
            y = 0;
        }
        setPosition(screenW, y);
    }

    /**
     * relayout the menu
     */
    public void requestRelayout() {
        needRelayout = true;
        requestLayout();
    }

    /**
     * Add the menu view to the given window manager.
     *
     * @param manager the window manager
     */
    public void addToWindow(WindowManager manager) {
        // Set even when null, which clears the field. attached keeps the view from being added
        // twice.
        this.windowManager = manager;

        if (manager == null) {
            return;
        }

        if (!attached) {
            manager.addView(this, layoutParams);
            attached = true;
        }
    }

    /**
     * Picks the side of the ball's x against the centre line. Example: width 1080 and w 120 give a
     * line at 480, so x 479 goes to 0 and x 480 to 960.
     */
    private int edgeX(int w) {
        int screenWidth = manager.screenWidth;
        int centralLine = (screenWidth / 2 - w / 2);
        return layoutParams.x < centralLine ? 0 : screenWidth - w;
    }

    public void setPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (windowManager != null) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Example with a width of 120: image 180, text 80, extended 40. A docked ball sits at screenW
     * - 80 on the right or -40 on the left, so 40 px is off screen. An undocked ball sits at
     * screenW - 120 or 0. Docking is forced by the argument, by a fling toward the edge faster
     * than the minimum, or by x already past the edge.
     */
    private void updateDockState(boolean animate, boolean docked) {
        int screenW = manager.screenWidth;
        int verticalHandleWidth = getMeasuredWidth();
        int verticalImageWidth = verticalHandleWidth * 3 / 2;
        int verticalTextWidth = verticalHandleWidth * 2 / 3;
        int extendedPixelsVertical = verticalHandleWidth / 3;
        int minFlingVelocity = velocityTracker.getMinFlingVelocity();

        int expectX = 0;

        // right
        if (layoutParams.x >= (screenW / 2 - verticalImageWidth)) {
            int opWidth = screenW - verticalHandleWidth;
            int imageX = screenW - verticalTextWidth;
            // Following three situations mean you want to dock this view
            // 1) Docked is true
            // 2) Speed > min speed on x && dragging to right
            // 3) x is beyond the right edge
            // Otherwise dock is false
            this.docked = docked || ((Math.abs(velocityX) > minFlingVelocity) && velocityX > 0)
                    || layoutParams.x > opWidth;
            expectX = this.docked ? imageX : opWidth;
        } else {
            // left
            this.docked = docked || ((Math.abs(velocityX) > minFlingVelocity) && velocityX < 0)
                    || layoutParams.x < 0;
            expectX = this.docked ? -extendedPixelsVertical : 0;
        }

        // dockX is recorded only when docking, so onMeasure does not count this move as a drag.
        if (this.docked) {
            dockX = expectX;
        }
        moveToX(animate, expectX);
    }
}

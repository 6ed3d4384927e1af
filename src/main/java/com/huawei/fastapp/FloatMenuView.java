/*
 * Implements a draggable floating capsule menu with a minimize button and a more button, both in a
 * layout inflated into this view. onInterceptTouchEvent claims every touch, so onTouchEvent
 * handles the gesture. A press highlights the button under the finger, and moves beyond a small
 * threshold shift the view by changing its end and top margins. A release without movement becomes
 * a click on the button under the finger. The position is saved per package as ratios of the
 * screen size on a worker thread, read back when dragging is enabled, and rescaled by
 * applyConfiguration when the screen size changes, with each margin update clamped to the screen
 * below the status bar.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class FloatMenuView extends MenuBarLayout implements MoreButtonHost,
        PageLifecycle {
    /**
     * Minimum movement in raw pixels, on either axis, between two consecutive events for a MOVE to
     * count as a drag step; smaller steps are absorbed without moving the view.
     */
    private static final int DRAG_THRESHOLD = 3;
    private static final String TAG = "FloatMenuView";
    /**
     * Raw screen coordinates of the previous touch event, set on DOWN and advanced on every MOVE,
     * so drag deltas are per event rather than from the press.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Explicit drag switch; null means the decision falls back to minVersionCode, which allows
     * dragging only below 1070.
     */
    private Boolean draggable;
    /**
     * When true, each drag step puts the buttons back to their normal backgrounds, clearing the
     * pressed look applied on DOWN.
     */
    private boolean dragMode = false;
    /**
     * Set once any MOVE in the current gesture passes the threshold; on UP it decides between
     * dispatching a click and saving the position.
     */
    private boolean isMoved;
    private WindowManager windowManager;
    /**
     * Display size in pixels, used both to clamp the margins and as the denominator of the saved
     * position ratios.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Parameters of this view inside its FrameLayout parent; the drag, restore and rescale paths
     * re-read getLayoutParams when this is still null.
     */
    private FrameLayout.LayoutParams layoutParams;
    /**
     * Reused by every hit test so touches do not allocate a new rectangle.
     */
    private Rect tmpRect = new Rect();
    private View.OnClickListener moreClickListener;
    private View.OnClickListener miniClickListener;
    private FastAppDbLogic positionStore;
    /**
     * Kept so onDestroy can unregister it; it refers to this view only weakly.
     */
    private GlobalLayoutCallback globalLayoutListener;
    private String packageName;
    /**
     * Menu bar size in pixels from resources, used for clamping and to find the bar's centre in
     * the ratios.
     */
    private float menuBarWidth;
    private float menuBarHeight;
    private int statusBarHeight;
    private TipStateCallback tipStateCallback;
    /**
     * Consulted only when draggable is null: values below 1070 allow dragging.
     */
    private int minVersionCode = 1070;

    private View miniLayout;

    private View moreLayout;

    private ImageView miniImage;

    private ImageView moreImage;

    private View vLine;
    /**
     * Becomes true after a restore attempt or a save; only then does a screen size change rescale
     * the margins.
     */
    private boolean positionRestored = false;

    public FloatMenuView(Context context) {
        this(context, null);
    }

    public FloatMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: services come first so screen size and status bar height are known, then the
     * views are inflated, then a listener is attached that runs applyConfiguration on every global
     * layout.
     */
    public FloatMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initServices(context);
        initViews(context);
        globalLayoutListener = new GlobalLayoutCallback(new WeakReference<FloatMenuView>(this));
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
    }

    /**
     * Re-measures the display and, when its size differs from the cached one, keeps the menu at
     * the same relative place. Example: on a 1080 px wide screen with a 100 px bar and end margin
     * 490, the ratio is (50 + 490) / 1080 = 0.5; at 2160 px wide the new end margin is 2160 * 0.5
     * - 50 = 1030, so the bar stays centred.
     */
    private void applyConfiguration() {
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        int newScreenWidth;
        int newScreenHeight;
        if (null != windowManager) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(outMetrics);
            newScreenWidth = outMetrics.widthPixels;
            newScreenHeight = outMetrics.heightPixels;
        } else {
            newScreenWidth = getResources().getDisplayMetrics().widthPixels;
            newScreenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        // Only a real size change acts, so the frequent layout callbacks that leave the size alone
        // do nothing beyond measuring.
        if (newScreenWidth != screenWidth || newScreenHeight != screenHeight) {
            FastLogUtils.d(TAG, "applyConfiguration-->,"
                    + "screenWidth:" + screenWidth
                    + ",screenHeight:" + screenHeight
                    + ",newScreenWidth:" + newScreenWidth
                    + ",newScreenHeight:" + newScreenHeight
                    + ",statusBarHeight:" + statusBarHeight);
            // The old sizes are kept because the ratios must be computed against the screen the
            // current margins were set for.
            int tempScreenWidth = screenWidth;
            int tempScreenHeight = screenHeight;
            screenWidth = newScreenWidth;
            screenHeight = newScreenHeight;
            // Before any restore or save, the margins are left untouched.
            if (positionRestored) {
                if (layoutParams == null) {
                    layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                }
                double widthRatio = (menuBarWidth / 2.0 + layoutParams.getMarginEnd())
                        / (tempScreenWidth * 1.0);
                // The vertical ratio is measured from the bottom of the status bar, the same way
                // storePosition measures it.
                double heightRatio = (layoutParams.topMargin - statusBarHeight)
                        / (tempScreenHeight * 1.0);
                layoutParams.setMarginEnd((int) (newScreenWidth * widthRatio - menuBarWidth / 2));
                layoutParams.topMargin = (int) (newScreenHeight * heightRatio + statusBarHeight);
                setMenuLocation(layoutParams);
                setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * One-time cleanup: while the shared flag still reads "false", which is also its default when
     * absent, saved positions for all packages are deleted and the flag becomes "true", so later
     * views skip the deletion.
     */
    private void checkPositionUpdate() {
        final String floatMenuPositionUpdateKey = "floatMenuPositionUpdate";
        String isUpdate = FastAppIoUtils.getSharedValue(getContext(),
                floatMenuPositionUpdateKey, String.valueOf(false));
        if (String.valueOf(false).equals(isUpdate)) {
            FastLogUtils.d(TAG, "Need update, delete saved position");
            positionStore.deleteAllFloatMenuPositions();
            FastAppIoUtils.putSharedValue(getContext(), floatMenuPositionUpdateKey, String.valueOf(true));
        }
    }

    /**
     * 对外提供删除悬浮菜单位置信息的接口封装方法
     *
     * @param context     上下文
     * @param packageName 小程序的包名
     */
    public static void deletePosition(Context context, String packageName) {
        // Creates its own store so it can be called without a view instance; any failure is logged
        // and swallowed.
        try {
            FastAppDbLogic fastAppDbLogic = new FastAppDbLogic(context);
            fastAppDbLogic.deleteFloatMenuPositionByPkg(packageName);
        } catch (Exception exception) {
            FastLogUtils.e(TAG, "delete position err");
        }
    }

    /**
     * Event coordinates in this view are tested against the minimize button first, then the more
     * button; a tap on neither only logs.
     */
    private void handleClick(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (hitInView(miniLayout, x, y)) {
            if (null != miniClickListener) {
                miniClickListener.onClick(miniLayout);
            }
        } else if (hitInView(moreLayout, x, y)) {
            if (null != moreClickListener) {
                moreClickListener.onClick(moreLayout);
            }
        } else {
            FastLogUtils.d(TAG, " ");
        }
    }

    /**
     * getHitRect fills the shared tmpRect with the view's bounds in its parent's coordinates.
     */
    private boolean hitInView(@NonNull View view, int x, int y) {
        view.getHitRect(tmpRect);
        boolean hitResult = tmpRect.contains(x, y);
        FastLogUtils.d(TAG, "hitInView---->,"
                + "getX:" + x + ",getY:" + y
                + ",tmpRect:" + tmpRect
                + ",hitResult:" + hitResult
                + ",view:" + view);
        return hitResult;
    }

    /**
     * Same display query as applyConfiguration but without rescaling; falls back to resource
     * metrics when no WindowManager was obtained.
     */
    private void initScreenSize() {
        menuBarWidth = getContext().getResources().getDimension(R.dimen.menu_bar_width);
        menuBarHeight = getContext().getResources().getDimension(R.dimen.menu_bar_height);
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        if (null != windowManager) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * The store must exist before checkPositionUpdate uses it, and the window manager must be
     * resolved before initScreenSize reads it.
     */
    private void initServices(Context context) {
        positionStore = new FastAppDbLogic(getContext());
        checkPositionUpdate();
        Object windowServObj = getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowServObj instanceof WindowManager) {
            windowManager = (WindowManager) windowServObj;
        }
        initScreenSize();
    }

    /**
     * initController and updateTheme use the image and layout fields found here, so they run after
     * the lookups; the inflated tree is then added as a wrap-content child.
     */
    private void initViews(Context context) {
        View layoutView = LinearLayout.inflate(context, R.layout.menu_view_layout, null);
        vLine = layoutView.findViewById(R.id.vline);

        miniLayout = layoutView.findViewById(R.id.rl_menu_mini);
        miniImage = layoutView.findViewById(R.id.menu_mini);

        moreLayout = layoutView.findViewById(R.id.rl_menu_dots);
        moreImage = layoutView.findViewById(R.id.menu_dots);

        initController(context, moreImage);
        updateTheme();
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(params);
        addView(layoutView);
    }

    /**
     * ACTION_MOVE 是滑动事件, 需要处理
     * ACTION_UP 是点击时间, 需要处理
     * ACTION_DOWN 是点击事件, 需要处理 设置一个初始坐标
     *
     * @param action 操作
     * @return 判断结果
     */
    private boolean shouldHandleTouch(int action) {
        // Only MOVE can be refused: an explicit draggable value decides it, otherwise dragging is
        // allowed only when minVersionCode is below 1070; DOWN, UP and other actions are always
        // handled.
        if (action == MotionEvent.ACTION_MOVE) {
            if (draggable != null) {
                return draggable;
            }
            return minVersionCode < 1070 ? true : false;
        }
        return true;
    }

    /**
     * Gives the touched button a pressed background, the opposite colour of the normal one that
     * updateTheme sets; resetMiniBackgrounds undoes it.
     */
    private void setBtnPressMode(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (hitInView(miniLayout, x, y)) {
            miniLayout.setBackgroundResource(darkMode ? R.drawable.capsule_black_right : R.drawable.capsule_white_right);
        } else if (hitInView(moreLayout, x, y)) {
            moreLayout.setBackgroundResource(darkMode ? R.drawable.capsule_black_left : R.drawable.capsule_white_left);
        } else {
            FastLogUtils.d(TAG, " ");
        }
    }

    /**
     * Clamps in place: the end margin into [0, screenWidth - menuBarWidth] and the top margin into
     * [statusBarHeight, screenHeight - menuBarHeight]. Example: with a 1080 px screen and a 200 px
     * bar, an end margin of 950 becomes 880 and -30 becomes 0.
     */
    private void setMenuLocation(FrameLayout.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return;
        }
        if (layoutParams.getMarginEnd() >= screenWidth - menuBarWidth) {
            layoutParams.setMarginEnd((int) (screenWidth - menuBarWidth));
        }
        if (layoutParams.getMarginEnd() <= 0) {
            layoutParams.setMarginEnd(0);
        }
        if (layoutParams.topMargin >= screenHeight - menuBarHeight) {
            layoutParams.topMargin = (int) (screenHeight - menuBarHeight);
        }
        if (layoutParams.topMargin <= statusBarHeight) {
            layoutParams.topMargin = statusBarHeight;
        }
        FastLogUtils.d(TAG, "Get end = " + layoutParams.getMarginEnd());
        FastLogUtils.d(TAG, "Get top = " + layoutParams.topMargin);
    }

    /**
     * Null or malformed stored text yields the default instead of throwing.
     */
    private float parseFloatOr(String value, float defaultValue) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            FastLogUtils.e(TAG, "parseFloat throw");
        }
        return defaultValue;
    }

    /**
     * Null checks let this run even before initViews has found the views.
     */
    private void updateTheme() {
        if (miniImage != null) {
            miniImage.setImageResource(darkMode ? R.drawable.ic_menubar_mini_darkmode : R.drawable.ic_menubar_mini);
        }
        if (miniLayout != null) {
            miniLayout.setBackgroundResource(darkMode ? R.drawable.capsule_white_right : R.drawable.capsule_black_right);
        }
        if (moreLayout != null) {
            moreLayout.setBackgroundResource(darkMode ? R.drawable.capsule_white_left : R.drawable.capsule_black_left);
        }
        if (vLine != null) {
            vLine.setBackgroundResource(darkMode ? R.drawable.capsule_white_line : R.drawable.capsule_black_line);
        }
    }

    @Override
    public void initIcons() {
        // Clears the backgrounds first, then applies the darkmode capsule drawables whatever the
        // current theme.
        miniLayout.setBackground(null);
        moreLayout.setBackground(null);
        miniLayout.setBackgroundResource(R.drawable.menubar_darkmode_right);
        moreLayout.setBackgroundResource(R.drawable.menubar_darkmode_left);
    }

    public View getRlMore() {
        return moreLayout;
    }

    /**
     * Reverses storePosition using the first saved entry for packageName. Example: ratios 0.25 and
     * 0.1 on a 1080 x 2340 screen with a 100 px bar and an 80 px status bar give end margin 1080 *
     * 0.25 - 50 = 220 and top 2340 * 0.1 + 80 = 314. If no entry exists or either value fails to
     * parse, nothing changes.
     */
    public void restorePosition(FrameLayout.LayoutParams layoutParams) {
        List<FloatMenuPositionInfo> infos = positionStore.queryFloatMenuPositions(packageName);
        if (!FastUtils.isListEmpty(infos)) {
            FloatMenuPositionInfo info = infos.get(0);
            FastLogUtils.d(TAG, "restorePosition-->info:" + info + ",mPackageName:"
                    + packageName);
            double widthRatio = parseFloatOr(info.getPositionX(), -1.0F);
            double heightRatio = parseFloatOr(info.getPositionY(), -1.0F);
            // -1 is the parse-failure default, so a stored ratio of exactly -1 is treated as
            // unreadable too.
            if ((widthRatio != -1.0) && (heightRatio != -1.0)) {
                layoutParams.setMarginEnd((int) (screenWidth * widthRatio - menuBarWidth / 2));
                layoutParams.topMargin = (int) (screenHeight * heightRatio + statusBarHeight);
                setMenuLocation(layoutParams);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyConfiguration();
    }

    /**
     * The listener is removed only while the observer is alive, because a dead ViewTreeObserver
     * throws on use; nulling the field makes a second call a no-op.
     */
    @Override
    public void onDestroy() {
        if (globalLayoutListener != null) {
            if (getViewTreeObserver().isAlive()) {
                getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            globalLayoutListener = null;
        }
        super.onDestroy();
    }

    /**
     * Taking every touch, including those over the child buttons, is why clicks are resolved by
     * hit testing in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Re-applies the saved position each time the page resumes, before the parent's resume
     * handling.
     */
    @Override
    public void onResume() {
        enableDraggable();
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the host reports a visible tip, or a MOVE is not allowed, the event is declined
        // with false.
        boolean tipState = null != tipStateCallback && tipStateCallback.isTipVisible();
        if (!shouldHandleTouch(event.getAction()) || tipState) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                isMoved = false;
                setBtnPressMode(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;
                FastLogUtils.d(TAG, "dx:" + deltaX + ",dy:" + deltaY
                        + ",isMoved:" + isMoved);
                // The anchor advances on every MOVE, even below the threshold, so slow movement
                // never adds up to a drag.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                if (Math.abs(deltaX) > DRAG_THRESHOLD
                        || Math.abs(deltaY) > DRAG_THRESHOLD) {
                    if (dragMode) {
                        resetMiniBackgrounds();
                    }
                    isMoved = true;
                    if (layoutParams == null) {
                        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    }
                    // The end margin is measured from the end edge: in left-to-right layouts
                    // moving right shrinks it, and in right-to-left layouts it grows.
                    if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        layoutParams.setMarginEnd((int) (layoutParams.getMarginEnd() - deltaX));
                    } else {
                        layoutParams.setMarginEnd((int) (layoutParams.getMarginEnd() + deltaX));
                    }
                    layoutParams.topMargin = (int) (layoutParams.topMargin + deltaY);
                    setMenuLocation(layoutParams);
                    setLayoutParams(layoutParams);
                }
                // MOVE returns here, so the position is never saved in the middle of a drag.
                return true;
            case MotionEvent.ACTION_UP:
                resetMiniBackgrounds();
                // A gesture with no step past the threshold counts as a tap.
                if (!isMoved) {
                    handleClick(event);
                    return true;
                }
                break;
            default:
        }
        // Reached after a dragged UP, or any other action that follows a drag, and saves the final
        // position.
        if (isMoved) {
            storePosition();
        }
        return true;
    }

    @Override
    public void setDarkMode(boolean dark) {
        super.setDarkMode(dark);
        updateTheme();
    }

    public void setDrag(boolean drag) {
        this.dragMode = drag;
        updateTheme();
    }

    /**
     * Passing null restores the minVersionCode-based default.
     */
    public void setDraggable(Boolean draggable) {
        this.draggable = draggable;
    }

    public void setIOnGetTipState(TipStateCallback cb) {
        this.tipStateCallback = cb;
    }

    public void setMinVersionCode(int versionCode) {
        this.minVersionCode = versionCode;
    }

    @Override
    public void setMiniBtnClickListener(View.OnClickListener clickListener) {
        this.miniClickListener = clickListener;
    }

    @Override
    public void setMoreClickListener(View.OnClickListener clickListener) {
        this.moreClickListener = clickListener;
    }

    /**
     * Also schedules a one-shot layout listener that removes itself, brings the menu to the front
     * and restores this package's position after the next layout pass.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                FloatMenuView.this.bringToFront();
                FloatMenuView.this.enableDraggable();
            }
        });
    }

    /**
     * Restores only when dragging is allowed: an explicit true, or null with minVersionCode below
     * 1070. positionRestored is set even if no entry was found, so later size changes rescale the
     * margins.
     */
    private void enableDraggable() {
        boolean draggableEnabled = this.draggable != null || minVersionCode < 1070;
        if (!draggableEnabled || (this.draggable != null && !this.draggable)) {
            FastLogUtils.d(TAG, "draggable false");
            return;
        }
        if (layoutParams == null) {
            layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        }
        restorePosition(layoutParams);
        setLayoutParams(layoutParams);
        positionRestored = true;
    }

    private void resetMiniBackgrounds() {
        miniLayout.setBackgroundResource(darkMode ? R.drawable.capsule_white_right : R.drawable.capsule_black_right);
        moreLayout.setBackgroundResource(darkMode ? R.drawable.capsule_white_left : R.drawable.capsule_black_left);
    }

    /**
     * Deletes saved positions for every package, not only this one.
     */
    public void clearSavedPosition() {
        if (positionStore != null) {
            positionStore.deleteAllFloatMenuPositions();
        }
    }

    /**
     * Saves the margins as screen-independent ratios on a pool thread. The horizontal ratio is the
     * bar centre's distance from the end edge over the screen width, and the vertical ratio is the
     * offset below the status bar over the screen height. Example: end margin 220, a 100 px bar
     * and a 1080 px width give (50 + 220) / 1080 = 0.25.
     */
    private void storePosition() {
        Runnable runnable = () -> {
            positionRestored = true;
            FloatMenuPositionInfo info = new FloatMenuPositionInfo();
            info.setPackageName(packageName);
            double widthRatio = (menuBarWidth / 2.0 + layoutParams.getMarginEnd())
                    / (screenWidth * 1.0);
            double heightRatio = (layoutParams.topMargin - statusBarHeight)
                    / (screenHeight * 1.0);
            info.setPositionX(String.valueOf(widthRatio));
            info.setPositionY(String.valueOf(heightRatio));

            FastLogUtils.d(TAG, "storePosition : save position = " + info);
            positionStore.insertOrUpdateFloatMenuPosition(info);
        };
        ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Holds the view weakly so the registered observer does not keep a discarded view alive; once
     * the reference is cleared, the callback does nothing.
     */
    private static class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<FloatMenuView> viewRef;

        private GlobalLayoutCallback(WeakReference<FloatMenuView> viewRef) {
            this.viewRef = viewRef;
        }

        @Override
        public void onGlobalLayout() {
            FloatMenuView view = FastUtils.getReferent(viewRef);
            if (null != view) {
                view.applyConfiguration();
            }
        }
    }

    /**
     * Lets the host report a visible tip; while it is visible, every touch is declined.
     */
    public interface TipStateCallback {
        /**
         * Check whether the tip is visible
         *
         * @return check result
         */
        boolean isTipVisible();
    }
}

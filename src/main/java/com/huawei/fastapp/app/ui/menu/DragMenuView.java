/*
 * Floating capsule menu with a minimize button and a more button that the user can drag around the
 * screen, with its position stored per package through FastAppDbLogic. The view intercepts every
 * touch itself. onTouchEvent records the press and moves the view once a move passes the slop. On
 * release it either hands a click to the button under the finger or saves the new position on a
 * background task. setPackageName sets the package that restore and save refer to. The first
 * restore waits for layout, so setX and setY can clamp against the measured size. Screen size and
 * status bar height bound where the menu may sit.
 */
package com.huawei.fastapp.app.ui.menu;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.fastapp.FastAppDbLogic;
import com.huawei.fastapp.FloatMenuPositionInfo;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class DragMenuView extends MenuBarView implements MenuClickListener, MenuLifecycle {

    private static final String TAG = "FloatMenuView";
    /**
     * Minimum movement in pixels between two consecutive move events before the view follows the
     * finger; it is compared per event, not summed since the press.
     */
    private static final int DRAG_SLOP = 3;

    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set once a move passes the slop during the current gesture; on release it decides between a
     * click and saving the position.
     */
    private boolean isMoved;
    private ImageView moreIcon;
    private ImageView miniIcon;
    private View divider;
    /**
     * Selects the _drag variants of the capsule backgrounds; changed only through setDrag.
     */
    private boolean dragMode = false;

    /**
     * Raw screen coordinates of the previous touch event, used to compute each move delta.
     */
    private float lastRawX;
    private float lastRawY;
    private FastAppDbLogic positionDao;
    private String packageName;
    /**
     * Version threshold checked by canDrag when draggable has not been set: at the default 1070,
     * moves are refused.
     */
    private int minVersionCode = 1070;
    private TipStateProvider tipStateProvider;
    /**
     * Null means no explicit choice, so canDrag falls back to the minVersionCode rule; a non-null
     * value overrides it.
     */
    private Boolean draggable;
    /**
     * Becomes true once a stored position is applied or a save task runs; applyConfiguration only
     * stores new screen sizes and re-clamps while it is true.
     */
    private boolean positionRestored = false;
    /**
     * Top edge for setY, so the menu cannot be placed under the status bar.
     */
    private int statusBarHeight;
    private ConfigurationChangeListener configurationListener;
    private View.OnClickListener moreClickListener;
    private View.OnClickListener miniClickListener;
    private View miniContainer;
    private View moreContainer;
    /**
     * Reused by isPointInView so hit tests on each touch allocate no new Rect.
     */
    private Rect hitRect = new Rect();

    public DragMenuView(Context context) {
        this(context, null);
    }

    public DragMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Services are set up before the view so the screen size is known. The layout listener lets
     * applyConfiguration recheck the screen size after each layout pass, and onDestroy removes it.
     */
    public DragMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initServices(context);
        initView(context);
        configurationListener = new ConfigurationChangeListener(new WeakReference<DragMenuView>(this));
        getViewTreeObserver().addOnGlobalLayoutListener(configurationListener);
    }

    /**
     * When the window service is not a WindowManager the field stays null, and updateScreenSize
     * and applyConfiguration read the resource display metrics instead.
     */
    private void initServices(Context context) {
        positionDao = new FastAppDbLogic(getContext());
        Object systemService = getContext().getSystemService(Context.WINDOW_SERVICE);
        if (systemService instanceof WindowManager) {
            windowManager = (WindowManager) systemService;
        }
        updateScreenSize();
    }

    /**
     * Inflates the capsule layout, keeps its buttons for hit testing and styling, and adds it with
     * wrap-content size so this view measures to the capsule.
     */
    private void initView(Context context) {
        View menuView = LinearLayout.inflate(context, R.layout.menu_view_layout, null);
        divider = menuView.findViewById(R.id.vline);
        miniContainer = menuView.findViewById(R.id.rl_menu_mini);
        miniIcon = (ImageView) menuView.findViewById(R.id.menu_mini);
        moreContainer = menuView.findViewById(R.id.rl_menu_dots);
        moreIcon = (ImageView) menuView.findViewById(R.id.menu_dots);
        attachStatusView(context, moreIcon);
        applyStyle();
        menuView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(menuView);
    }

    /**
     * Fills screenWidth, screenHeight and statusBarHeight, the bounds that setX and setY clamp
     * against.
     */
    private void updateScreenSize() {
        // 更新StatusBar高度
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Picks each capsule part's background from two flags: darkMode chooses white or black art and
     * dragMode chooses the _drag variant, giving four combinations per part; each view is
     * null-checked.
     */
    private void applyStyle() {
        if (miniIcon != null) {
            miniIcon.setImageResource(darkMode ? R.drawable.ic_menubar_mini_darkmode : R.drawable.ic_menubar_mini);
        }
        if (miniContainer != null) {
            if (dragMode) {
                miniContainer.setBackgroundResource(darkMode ? R.drawable.capsule_white_right_drag : R.drawable.capsule_black_right_drag);
            } else {
                miniContainer.setBackgroundResource(darkMode ? R.drawable.capsule_white_right : R.drawable.capsule_black_right);
            }
        }
        if (moreContainer != null) {
            if (dragMode) {
                moreContainer.setBackgroundResource(darkMode ? R.drawable.capsule_white_left_drag : R.drawable.capsule_black_left_drag);
            } else {
                moreContainer.setBackgroundResource(darkMode ? R.drawable.capsule_white_left : R.drawable.capsule_black_left);
            }
        }

        if (divider != null) {
            if (dragMode) {
                divider.setBackgroundResource(darkMode ? R.drawable.capsule_white_line_drag : R.drawable.capsule_black_line_drag);
            } else {
                divider.setBackgroundResource(darkMode ? R.drawable.capsule_white_line : R.drawable.capsule_black_line);
            }
        }
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        // The backgrounds are reapplied right away so the new mode shows without waiting for
        // another state change.
        super.setDarkMode(darkMode);
        applyStyle();
    }

    /**
     * Queried on every touch; while it reports a tip, onTouchEvent refuses all events.
     */
    public interface TipStateProvider {
        boolean isTipShowing();
    }

    /**
     * Readies the menu for its first drag: the saved menu positions are dropped, so the menu
     * starts from its default place.
     */
    public void prepareDrag() {
        // Does nothing when no DAO was created.
        if (positionDao != null) {
            positionDao.deleteAllFloatMenuPositions();
        }
    }

    /**
     * 圆角矩形类型 --更改主题背景
     *
     * @param isDragMode 是否为拖拽模式，true是
     */
    public void setDrag(boolean isDragMode) {
        // The new mode takes effect at once through applyStyle.
        dragMode = isDragMode;
        applyStyle();
    }

    /**
     * 是否允许拖拽逻辑，默认情况下jsSdk>=1070不允许
     *
     * @param draggable 是否允许拖拽
     */
    public void setDraggable(Boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * 设置Tip控制器
     *
     * @param provider tip控制器
     */
    public void setIOnGetTipState(TipStateProvider provider) {
        this.tipStateProvider = provider;
    }

    /**
     * 设置jsSdk版本，大于等于1070时默认不允许拖拽
     *
     * @param minJsSdk 小的JsSdk, 默认1070
     */
    public void setMinVersionCode(int minJsSdk) {
        this.minVersionCode = minJsSdk;
    }

    /**
     * 绑定关闭按钮事件
     *
     * @param listener 关闭按钮事件
     */
    @Override
    public void setMiniBtnClickListener(View.OnClickListener listener) {
        miniClickListener = listener;
    }

    /**
     * 绑定更多按钮化事件
     *
     * @param listener 更多按钮事件监听器
     */
    @Override
    public void setMoreClickListener(View.OnClickListener listener) {
        moreClickListener = listener;
    }

    /**
     * 设置包名
     *
     * @param packageName 当前应用包名
     */
    public void setPackageName(String packageName) {
        // The listener fires once, after the next layout, and removes itself first so later
        // layouts don't restore again. Restoring then rather than now lets setX and setY clamp
        // against a measured size instead of zero.
        this.packageName = packageName;
        // 设置初始位置
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Raises the menu above its siblings before it is placed.
                bringToFront();
                restorePosition();
            }
        });
    }

    /**
     * 恢复原有位置
     */

    private void restorePosition() {
        // Only the first stored entry for this package is used; an empty result leaves the view
        // where it is.
        List<FloatMenuPositionInfo> infos = positionDao.queryFloatMenuPositions(packageName);
        if (CollectionUtils.isEmpty(infos)) {
            return;
        }
        FloatMenuPositionInfo info = infos.get(0);
        FastAppLog.debug(TAG, "restorePosition-->info:" + info + ",mPackageName:" + packageName);
        // -1 marks a value that is missing or not a number; both must parse for the position to
        // apply, so a stored X of 120.0 with an unreadable Y moves nothing.
        float savedX = parseFloatOrDefault(info.getPositionX(), -1);
        float savedY = parseFloatOrDefault(info.getPositionY(), -1);
        if (savedX != -1 && savedY != -1) {
            // These go through the clamping overrides, so a position saved on a larger screen is
            // pulled back inside the current bounds.
            setX(savedX);
            setY(savedY);
            positionRestored = true;
        }
    }

    /**
     * Returns both buttons to their normal backgrounds after the pressed look set by
     * setBtnPressMode; unlike applyStyle it does not null-check the containers or touch the
     * divider.
     */
    private void updateCapsuleBackgrounds() {
        if (dragMode) {
            miniContainer.setBackgroundResource(darkMode ? R.drawable.capsule_white_right_drag : R.drawable.capsule_black_right_drag);
            moreContainer.setBackgroundResource(darkMode ? R.drawable.capsule_white_left_drag : R.drawable.capsule_black_left_drag);
        } else {
            miniContainer.setBackgroundResource(darkMode ? R.drawable.capsule_white_right : R.drawable.capsule_black_right);
            moreContainer.setBackgroundResource(darkMode ? R.drawable.capsule_white_left : R.drawable.capsule_black_left);
        }
    }

    /**
     * 保存当前按钮位置
     */
    private void savePosition() {
        // The coordinates are read when the task runs on the TaskExecutor, not when it is queued,
        // and the DAO call inserts or updates the entry for this package.
        Runnable positionTask = new Runnable() {
            @Override
            public void run() {
                // Marks the position as set so later configuration changes re-clamp it.
                positionRestored = true;
                FloatMenuPositionInfo info = new FloatMenuPositionInfo();
                info.setPackageName(packageName);
                info.setPositionX(String.valueOf(getX()));
                info.setPositionY(String.valueOf(getY()));
                positionDao.insertOrUpdateFloatMenuPosition(info);
            }
        };
        TaskExecutor.getInstance().execute(positionTask);
    }

    /**
     * 拦截所有触摸事件，由本控件处理
     *
     * @return true
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, including the first down, keeps touches away from the
        // child buttons; handleClick resolves taps with hit tests instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FastAppLog.debug(TAG, "getX:" + event.getX() + ",getY:" + event.getY() + ",getRawX:" + event.getRawX() + ",getRawY:" + event.getRawY()
                + ",getAction:" + getActionName(event));
        boolean tipShowing = false;
        // While a tip is showing every event is refused, taps included.
        if (tipStateProvider != null && tipStateProvider.isTipShowing()) {
            // tip提示中，不处理按钮事件
            tipShowing = true;
        }
        // Only move events are gated by canDrag, so when dragging is refused the menu stays put
        // but down and up still arrive and a tap still clicks.
        boolean draggable = canDrag(event.getAction());
        if (!draggable || tipShowing) {
            // Returning false for a down event means the rest of that gesture is not delivered to
            // this view.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a gesture: stores the start point, clears isMoved and shows the pressed
                // look on the button under the finger.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                isMoved = false;
                setBtnPressMode(event);
                break;
            case MotionEvent.ACTION_MOVE:
                final float diffX = event.getRawX() - lastRawX;
                final float diffY = event.getRawY() - lastRawY;
                FastAppLog.debug(TAG, "dx:" + diffX + ",dy:" + diffY + ",isMoved:" + isMoved);
                // The last point is updated even when the delta is inside the slop, so the
                // threshold is per event: moves of 2 pixels each never shift the view, while one
                // event with dx 5 shifts it 5 pixels.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (Math.abs(diffX) > DRAG_SLOP || Math.abs(diffY) > DRAG_SLOP) {
                    // In drag mode the pressed look is cleared as soon as the view starts moving;
                    // otherwise it stays until release.
                    if (dragMode) {
                        this.updateCapsuleBackgrounds();
                    }
                    isMoved = true;
                    setX(getX() + diffX);
                    setY(getY() + diffY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release restores the normal backgrounds; a gesture with no move past the slop
                // counts as a tap.
                this.updateCapsuleBackgrounds();
                if (!isMoved) {
                    handleClick(event);
                } else {
                    savePosition();
                }
                break;
            // Other actions, such as a cancel, save the position if the view was moved, without
            // clearing the pressed look.
            default:
                if (isMoved) {
                    savePosition();
                }
                break;
        }
        return true;
    }

    /**
     * Shows the pressed state by swapping to the opposite colour art, e.g. in dark mode the mini
     * button gets the black background instead of the white one; the mini button wins when both
     * hit rects contain the point.
     */
    private void setBtnPressMode(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        if (isPointInView(miniContainer, x, y)) {
            if (dragMode) {
                miniContainer.setBackgroundResource(darkMode ? R.drawable.capsule_black_right_drag : R.drawable.capsule_white_right_drag);
            } else {
                miniContainer.setBackgroundResource(darkMode ? R.drawable.capsule_black_right : R.drawable.capsule_white_right);
            }
        } else if (isPointInView(moreContainer, x, y)) {
            if (dragMode) {
                moreContainer.setBackgroundResource(darkMode ? R.drawable.capsule_black_left_drag : R.drawable.capsule_white_left_drag);
            } else {
                moreContainer.setBackgroundResource(darkMode ? R.drawable.capsule_black_left : R.drawable.capsule_white_left);
            }
        } else {
            FastAppLog.debug(TAG, " ");
        }
    }

    /**
     * 判断点是否在View内部
     *
     * @param view  是否在区域内的View
     * @param offsetX 坐标点的X坐标，控件内坐标系
     * @param offsetY 坐标点的Y坐标，控件内坐标系
     * @return true: 坐标offsetX、offsetY在View的内部
     */
    private boolean isPointInView(@NonNull View view, int offsetX, int offsetY) {
        boolean result = false;
        // getHitRect gives the container's bounds in its parent's coordinates, which are compared
        // with the event coordinates local to this view.
        view.getHitRect(hitRect);
        result = hitRect.contains(offsetX, offsetY);
        FastAppLog.debug(TAG, "hitInView---->,getX:" + offsetX + ",getY:" + offsetY + ",tmpRect:" + hitRect + ",hitResult:" + result + ",view:" + view);
        return result;
    }

    /**
     * Reports a tap to the listener of the button under the point; the mini button is tested
     * first, and a point outside both, or a button without a listener, does nothing.
     */
    private void handleClick(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (isPointInView(miniContainer, x, y)) {
            if (miniClickListener != null) {
                miniClickListener.onClick(miniContainer);
            }
        } else if (isPointInView(moreContainer, x, y)) {
            if (moreClickListener != null) {
                moreClickListener.onClick(moreContainer);
            }
        } else {
            FastAppLog.debug(TAG, " ");
        }
    }

    public View getRlMore() {
        return moreContainer;
    }

    /**
     * Names the three main actions for logging; any other action is shown as its numeric value.
     */
    private String getActionName(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            default:

        }
        return String.valueOf(event.getAction());

    }

    /**
     * Runs after each layout pass and on configuration changes; the status bar height is refreshed
     * every time. New screen sizes are stored only while positionRestored is true, and until then
     * the size from construction stays in use. The setX and setY calls with the current values
     * then re-clamp: after rotating from 1080 to 720 pixels wide, a 200-pixel menu at x 800 moves
     * to 520.
     */
    private void applyConfiguration() {
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        // 横竖屏切换屏幕宽高发生变化
        int newScreenWidth = screenWidth;
        int newScreenHeight = screenHeight;
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            newScreenWidth = metrics.widthPixels;
            newScreenHeight = metrics.heightPixels;
        } else {
            newScreenWidth = getResources().getDisplayMetrics().widthPixels;
            newScreenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        boolean isConfigurationChanged = newScreenWidth != this.screenWidth || newScreenHeight != this.screenHeight;
        FastAppLog.debug(TAG, "applyConfiguration-->" +
                ",isConfigurationChanged:" + isConfigurationChanged
                + ",screenWidth:" + screenWidth + ",screenHeight:" + screenHeight
                + ",newScreenWidth:" + newScreenWidth + ",newScreenHeight:" + newScreenHeight + ",statusBarHeight:" + statusBarHeight);
        if (isConfigurationChanged && positionRestored) {
            // 当屏幕尺寸发生变化时，需要重新设置X/Y坐标的最大边界值
            screenWidth = newScreenWidth;
            screenHeight = newScreenHeight;
            // 设置上次位置
            setX(getX());
            setY(getY());
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A rotation re-clamps the menu through applyConfiguration.
        super.onConfigurationChanged(newConfig);
        applyConfiguration();
    }

    /**
     * Decides for each action whether onTouchEvent handles it. Non-move actions always pass. For a
     * move, an explicit draggable value wins; otherwise moves are allowed only when minVersionCode
     * is below 1070, so 1060 allows them and the default 1070 refuses.
     */
    private boolean canDrag(int action) {
        if (action != MotionEvent.ACTION_MOVE) {
            // 只有move才进行判断
            return true;
        }
        boolean isNoBackAction = draggable != null;
        if (isNoBackAction) {
            // 以外部设置的是否允许拖拽为准
            return draggable.booleanValue();
        }

        // 拖拽行为: 默认情况下
        // jsSdk小于1070才允许拖拽
        return minVersionCode >= 1070 ? false : true;
    }

    @Override
    public void onDestroy() {
        // The listener is removed only while the observer is alive, but the field is cleared
        // either way, so a second call skips this block.
        if (configurationListener != null) {
            if (getViewTreeObserver().isAlive()) {
                getViewTreeObserver().removeOnGlobalLayoutListener(configurationListener);

            }
            configurationListener = null;
        }
        super.onDestroy();
    }

    public void release() {
        // Closes the DAO that restorePosition, savePosition and prepareDrag share.
        if (positionDao != null) {
            positionDao.close();
        }
    }

    @Override
    public void onResume() {
        // The stored position is applied again on every resume, before the superclass handles the
        // resume.
        restorePosition();
        super.onResume();
    }

    @Override
    public void setX(float x) {
        // Clamps x to the range 0 to screenWidth minus the measured width: on a 1080-pixel screen
        // a 200-pixel menu at 950 goes to 880 and at -30 to 0; the superclass is called only when
        // the result differs from the current X.
        if (x <= 0) {
            x = 0;
        }
        if (getMeasuredWidth() + x >= screenWidth) {
            x = screenWidth - getMeasuredWidth();
        }
        if (x != getX()) {
            super.setX(x);
        }
    }

    @Override
    public void setY(float y) {
        // Same clamp vertically with the status bar as the top edge: with a 60-pixel status bar, y
        // 10 becomes 60.
        if (y <= statusBarHeight) {
            y = statusBarHeight;
        }
        if (getMeasuredHeight() + y >= screenHeight) {
            y = screenHeight - getMeasuredHeight();
        }
        if (y != getY()) {
            super.setY(y);
        }
    }

    private float parseFloatOrDefault(String s, float defaultV) {
        // Returns defaultV for a null or unparsable string and logs the failure.
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException | NullPointerException e) {
            FastAppLog.error(TAG, "parseFloat throw");
        }
        return defaultV;
    }

    // 以弱引用持有宿主View
    private static class ConfigurationChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The listener is registered on the host's own view tree observer, so it reaches the host
         * only through this weak reference and does nothing once that yields null.
         */
        private WeakReference<DragMenuView> ownerRef;

        @Override
        public void onGlobalLayout() {
            DragMenuView owner = CollectionUtils.getReference(ownerRef);
            if (owner != null) {
                owner.applyConfiguration();
            }
        }

        private ConfigurationChangeListener(WeakReference<DragMenuView> owner) {
            this.ownerRef = owner;
        }
    }
}

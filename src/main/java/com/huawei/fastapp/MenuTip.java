/*
 * Shows a bubble tip under the quick app menu, using one of two texts depending on whether the
 * menu counts as draggable. The constructor inflates and styles the tip. attachTip then picks a
 * variant from the page config, the menu type and two stored prompt flags, and adds the tip to the
 * given layout. Two global layout listeners keep it aligned: one on the triangle records its half
 * width and screen X, and one on the menu view calls transferTipPosition, which does nothing until
 * that X is known. removeTip detaches the view and unregisters the menu listener.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.ui.MenuViewController;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.PageConfig;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Bubble Tip on QuickApp menu
 */
public class MenuTip {
    private static final String TAG = "MenuTip";

    /**
     * Stored as the string "0" under each prompt key and also used as the default when reading, so
     * a prompt stays due until its key holds the string of STATE_VISIBLE.
     */
    private static final int STATE_HIDDEN = 0;

    private static final int STATE_VISIBLE = 1;

    private FrameLayout tipLayout;

    private LinearLayout menuLayout;

    private ImageView triangle;

    private LinearLayout textLayout;

    private TextView menuText;

    private MenuViewController menuHost;

    /**
     * Kept so removeTip can unregister the same object that addLayoutListeners put on the menu
     * view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Despite the name, this holds half the triangle's width in pixels, set by the triangle layout
     * listener.
     */
    private int triangleWidth = 0;

    /**
     * The triangle's screen X; 0 means it has not been measured yet, and transferTipPosition will
     * not run while it is 0.
     */
    private int triangleX = 0;

    /**
     * 构造函数
     *
     * @param activity       宿主Activity
     * @param layout         tip所在Layout
     * @param config         页面config
     * @param menuViewHolder menu持有者
     */
    public MenuTip(BaseLoaderActivity activity, ViewGroup layout, PageConfig config, MenuViewController menuViewHolder) {
        initViews(activity, layout, config, menuViewHolder);
    }

    /**
     * 初始化view变量
     *
     * @param activity           宿主Activity
     * @param layout             tip所在Layout
     * @param config             页面config
     * @param inputMenuViewHolder menu持有者
     */
    private void initViews(BaseLoaderActivity activity, ViewGroup layout, PageConfig config,
        MenuViewController inputMenuViewHolder) {
        View view = View.inflate(activity, R.layout.menu_tip_layout, null);
        tipLayout = view.findViewById(R.id.menu_tip);
        menuLayout = view.findViewById(R.id.menu_layout);
        triangle = view.findViewById(R.id.triangle);
        textLayout = view.findViewById(R.id.textLayout);
        menuText = view.findViewById(R.id.menu_text);
        menuHost = inputMenuViewHolder;
        // Hidden until attachTip decides; when no variant is chosen, the view is never added and
        // stays hidden.
        tipLayout.setVisibility(View.INVISIBLE);
        // Runs before attachTip, so the text width and colors are in place before the tip can
        // appear.
        applyStyle(activity);
        attachTip(activity, layout, config);
    }

    /**
     * True only for a FloatMenuView menu; an explicit translucent value in the config then
     * decides, and when it is unset the menu version must be below 1070. A null activity or config
     * gives false.
     */
    private boolean isDraggable(PageConfig config, BaseLoaderActivity mActivity) {
        boolean isDraggable = false;
        if (mActivity == null || config == null) {
            return isDraggable;
        }
        Boolean translucent = config.getTranslucent();
        boolean isFloatMenu = menuHost != null && menuHost.getMenuView() instanceof FloatMenuView;
        boolean isUnionMenuVersion = 1070 > UnionMenuHelper.getMenuVersion();
        if (translucent == null) {
            // config未设置translucent时按菜单版本判断
            isDraggable = isFloatMenu && isUnionMenuVersion;
        } else {
            // 否则以config的translucent为准
            isDraggable = isFloatMenu && translucent;
        }
        return isDraggable;
    }

    private boolean shouldShowDraggablePrompt(Context activity) {
        boolean shouldShowDraggablePrompt = false;
        if (activity == null) {
            return shouldShowDraggablePrompt;
        }
        // Level 2 is used when there is no top page; levels 0 and 3 suppress the prompt whatever
        // the stored flag says.
        int curPageState = 2;
        if (AppRuntime.INSTANCE.getTopPage() != null) {
            curPageState = AppRuntime.INSTANCE.getTopPage().getLevel();
        }
        final String supportDraggable = FastAppIoUtils
            .getSharedValue(activity, "draggablePrompt", String.valueOf(STATE_HIDDEN));
        // For example, a stored "0" at level 2 gives true, while a stored "1" or level 3 gives
        // false.
        shouldShowDraggablePrompt = supportDraggable.equals(String.valueOf(STATE_HIDDEN))
            && (curPageState != 0 && curPageState != 3);
        return shouldShowDraggablePrompt;
    }

    /**
     * Same rule as shouldShowDraggablePrompt, read from the "undraggablePrompt" key.
     */
    private boolean shouldShowUndraggablePrompt(Context activity) {
        boolean shouldShowUndraggablePrompt = false;
        if (activity == null) {
            return shouldShowUndraggablePrompt;
        }
        int curPageState = 2;
        if (AppRuntime.INSTANCE.getTopPage() != null) {
            curPageState = AppRuntime.INSTANCE.getTopPage().getLevel();
        }
        final String supportUndraggable = FastAppIoUtils
            .getSharedValue(activity, "undraggablePrompt", String.valueOf(STATE_HIDDEN));
        shouldShowUndraggablePrompt = supportUndraggable.equals(String.valueOf(STATE_HIDDEN))
                && (curPageState != 0
                && curPageState != 3);
        return shouldShowUndraggablePrompt;
    }

    /**
     * Sets the variant's text and, if its prompt is still due, shows the tip and stores
     * STATE_VISIBLE under that variant's key, so later checks for that variant return false;
     * otherwise the tip is set GONE.
     */
    private void updateTipText(boolean isDraggable, Context activity) {
        if (isDraggable) {
            menuText.setText(R.string.menubar_draggable_tip_v2);
            if (shouldShowDraggablePrompt(activity)) {
                tipLayout.setVisibility(View.VISIBLE);
                FastAppIoUtils.putSharedValue(activity, "draggablePrompt", String.valueOf(STATE_VISIBLE));
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            menuText.setText(R.string.menubar_undraggable_tip_v2);
            if (shouldShowUndraggablePrompt(activity)) {
                tipLayout.setVisibility(View.VISIBLE);
                FastAppIoUtils.putSharedValue(activity, "undraggablePrompt", String.valueOf(STATE_VISIBLE));
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * attach tip LinearLayout to rootView
     *
     * @param activity 宿主Activity
     * @param layout   tip所在Layout
     * @param config   页面config
     */
    private void attachTip(BaseLoaderActivity activity, ViewGroup layout, PageConfig config) {
        // menuHost is needed for the menu type checks and the listeners; any null input leaves the
        // tip detached.
        if (activity == null || tipLayout == null || layout == null || menuHost == null) {
            return;
        }

        // The undraggable variant is tried first. The draggable one also requires a FloatMenuView,
        // whose saved position is cleared and dragging enabled before the tip is added.
        if (shouldShowUndraggablePrompt(activity) && !isDraggable(config, activity)) {
            layout.addView(tipLayout);
            updateTipText(false, activity);
        } else if (shouldShowDraggablePrompt(activity) && isDraggable(config, activity)
                && menuHost.getMenuView() instanceof FloatMenuView) {
            ((FloatMenuView) menuHost.getMenuView()).clearSavedPosition();
            ((FloatMenuView) menuHost.getMenuView()).setDrag(isDraggable(config, activity));
            layout.addView(tipLayout);
            updateTipText(true, activity);
        } else {
            // Neither prompt is due or the menu type does not match, so nothing is added and no
            // listeners are registered.
            FastLogUtils.d(TAG, "Do not show tip");
            return;
        }

        tipLayout.setVisibility(View.VISIBLE);
        // Listeners are only added for an attached tip, because they position it relative to the
        // menu.
        addLayoutListeners(activity);
    }

    /**
     * 在tipLayout或者menu布局变化后，重新设置tip位置
     */
    private void addLayoutListeners(final BaseLoaderActivity activity) {
        if (activity == null || tipLayout == null || triangle == null || menuHost == null
                || menuHost.getMenuView() == null) {
            FastLogUtils.e(TAG, "menuTip error");
            return;
        }
        // 处理三角形中线定位
        triangle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only half the width is stored; the full width is rebuilt as triangleWidth * 2
                // when the triangle bounds are set.
                triangleWidth = triangle.getWidth() / 2;
                int[] triangleLoc = new int[2];
                triangle.getLocationOnScreen(triangleLoc);
                triangleX = triangleLoc[0];
                // Keeps listening until the triangle has a nonzero screen X, which also unblocks
                // transferTipPosition.
                if (triangleX != 0) {
                    triangle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Created once and reused, so removeTip removes the exact instance that was registered.
        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    transferTipPosition(activity);
                }
            };
        }
        // Each global layout pass of the menu's view tree repositions the tip.
        menuHost.getMenuView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * tip跟随menu移动，在menu的OnGlobalLayoutListener中调用。
     * 通过menu_layout的上边距把tip放到menu下方，并设置三角形的左右位置使其对准menu的更多按钮。
     */
    private void transferTipPosition(BaseLoaderActivity activity) {
        // Returns early until every view exists and triangleX has been measured; after removeTip,
        // the null tipLayout stops it as well.
        if (activity == null || menuHost == null || menuHost.getMenuView() == null || tipLayout == null
                || menuLayout == null || triangle == null || triangleX == 0) {
            FastLogUtils.e(TAG, "menuTip not ready");
            return;
        }
        FastLogUtils.d(TAG, "transferTipPosition");
        int menuViewX = 0;
        int menuViewY = 0;
        int leftBarWidth = 0;
        int[] menuBarLoc = new int[2];
        LinearLayout menuView = menuHost.getMenuView();
        int menuViewHeight = 0;

        // Normal menus measure their inner menu bar and floating menus measure the menu view
        // itself; in both cases leftBarWidth is the width of the getRlMore view.
        if (menuView instanceof NormalMenuView) {
            NormalMenuView menuViewTmp = (NormalMenuView) menuView;
            if (menuViewTmp.getRlMore() == null || menuViewTmp.getlMenuBar() == null) {
                return;
            }
            leftBarWidth = menuViewTmp.getRlMore().getWidth();
            menuViewTmp.getlMenuBar().getLocationOnScreen(menuBarLoc);
            menuViewX = menuBarLoc[0];
            menuViewY = menuBarLoc[1];
            menuViewHeight = menuViewTmp.getlMenuBar().getHeight();
        } else if (menuView instanceof FloatMenuView) {
            FloatMenuView menuViewTmp = (FloatMenuView) menuView;
            if (menuViewTmp.getRlMore() == null) {
                return;
            }
            leftBarWidth = menuViewTmp.getRlMore().getWidth();
            menuView.getLocationOnScreen(menuBarLoc);
            menuViewX = menuBarLoc[0];
            menuViewY = menuBarLoc[1];
            menuViewHeight = menuView.getHeight();
        } else {
            // Any other menu view type leaves the tip where it is.
            FastLogUtils.d(TAG, "transfer tip error");
            return;
        }
        //设置menu_layout的上边距，让其在y方向上位置在menu的正下方
        int tipLayoutLoc[] = {0, 0};
        tipLayout.getLocationOnScreen(tipLayoutLoc);
        int tipYDistance = tipLayoutLoc[1];
        // Example: a menu at y 100 with height 48, margin_m 8 and the tip at y 24 give 100 + 48 +
        // 8 - 24 = 132; the int cast truncates any fraction.
        int frameMarginTop = (int) (menuViewHeight + menuViewY
                + activity.getResources().getDimension(R.dimen.margin_m) - tipYDistance);

        int sidePadding = Math.round(activity.getResources().getDimension(R.dimen.margin_l));
        int triangleLineWidth =
                Math.round(activity.getResources().getDimension(R.dimen.stroke_line_width));
        menuLayout.setPadding(sidePadding, frameMarginTop, sidePadding, 0);
        // 三角形左边距 = menuViewX + leftBarWidth / 2 - 侧边padding - menu_layout的X + 三角形半宽
        int frameLayoutLoc[] = {0, 0};
        // Read after setPadding, which moves only the content of menu_layout and not menu_layout
        // itself.
        menuLayout.getLocationOnScreen(frameLayoutLoc);
        // Example: leftBarWidth 40, menu X 600, side padding 16, menu_layout X 0 and half width 10
        // give 20 + 600 - 16 - 0 + 10 = 614; leftBarWidth / 2 is integer division, so odd widths
        // drop half a pixel.
        int leftFrameMarginLeft = (int) (leftBarWidth / 2 + menuViewX - sidePadding
                - frameLayoutLoc[0] + triangleWidth);
        // rtl时三角形额外偏移leftBarWidth和线宽
        if (LayoutDirectionUtils.isRtl(activity)) {
            // With the same numbers and a line width of 1, RTL gives left 655 and right 675 and
            // LTR gives left 614 and right 634; both keep the width at twice triangleWidth.
            triangle.setRight(leftFrameMarginLeft + leftBarWidth + triangleWidth * 2 + triangleLineWidth);
            triangle.setLeft(leftFrameMarginLeft + leftBarWidth + triangleLineWidth);
        } else {
            triangle.setRight(leftFrameMarginLeft + triangleWidth * 2);
            triangle.setLeft(leftFrameMarginLeft);
        }

        FastLogUtils.d(TAG, "menuTip MenuViewX = " + menuViewX + " MenuViewY ="
                + menuViewY + " top =" + frameMarginTop
                + " TipTriangle =" + triangleX + " leftBarWidth = "
                + leftBarWidth + " tipHeight = " + tipYDistance
                + " activity.tipTriangleWidth = " + triangleWidth
                + " tipLayoutX = " + frameLayoutLoc[0]);
    }

    /**
     * 移除tip，并解绑menu上的布局监听
     *
     * @param activity 宿主activity
     */
    public void removeTip(Context activity) {
        if (tipLayout == null || activity == null) {
            return;
        }
        // The parent is checked because a tip that attachTip never added has none.
        tipLayout.setVisibility(View.GONE);
        ViewParent parent = tipLayout.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(tipLayout);
        }
        // From here on, removeTip and transferTipPosition return early and getTipLayout returns
        // null.
        tipLayout = null;

        // Unregisters from whichever menu view menuHost holds at this moment, using the stored
        // listener.
        if (menuHost != null && menuHost.getMenuView() != null) {
            FastLogUtils.d(TAG, "remove mTipGlobalLayoutListener");
            menuHost.getMenuView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * 获取tip所在view
     *
     * @return tipLayout
     */
    public FrameLayout getTipLayout() {
        return tipLayout;
    }

    /**
     * 根据黑白主题和屏幕宽度设置样式
     *
     * @param activity 宿主Activity
     */
    public void applyStyle(Context activity) {
        if (activity == null || menuText == null || textLayout == null) {
            return;
        }
        // Caps the text width at 70% of the screen, multiplying before the integer division: a
        // width of 1080 px gives 756.
        int width = ScreenUtils.getScreenWidth(activity) * 7 / 10;
        menuText.setMaxWidth(width);

        int textColor;
        // Dark mode looks the bubble and triangle drawables up by name in the app's own package
        // and tints both with white_80 using SRC_IN, which keeps each shape but replaces its
        // color; the text becomes black_90.
        if (CommonUtils.isDarkMode(activity)) {
            Context context = activity;
            String packageName = context.getApplicationInfo().packageName;
            final int white80 = activity.getResources().getColor(R.color.white_80);
            int resourceId = context.getResources().getIdentifier("bg_bubble", "drawable", packageName);
            int triangleResourceId = context.getResources().getIdentifier("bubble_triangle", "drawable", packageName);
            Drawable tipbackground = context.getResources().getDrawable(resourceId);
            Drawable tipTriangleDrawable = context.getResources().getDrawable(triangleResourceId);
            tipbackground.setColorFilter(white80, PorterDuff.Mode.SRC_IN);
            tipTriangleDrawable.setColorFilter(white80, PorterDuff.Mode.SRC_IN);
            textLayout.setBackground(tipbackground);
            triangle.setBackground(tipTriangleDrawable);
            textColor = activity.getResources().getColor(R.color.black_90);
        } else {
            // Light mode uses the drawables untinted, with the translucent primary text color.
            triangle.setBackgroundResource(R.drawable.bubble_triangle);
            textLayout.setBackgroundResource(R.drawable.bg_bubble);
            textColor = activity.getResources().getColor(R.color.emui_color_text_primary_translucent);
        }

        menuText.setTextColor(textColor);
    }

    /**
     * 设置menuViewHolder
     *
     * @param menuViewHolder menu持有者
     */
    public void setMenuHost(MenuViewController menuViewHolder) {
        // From now on, transferTipPosition and removeTip use this host's menu view.
        menuHost = menuViewHolder;
    }
}

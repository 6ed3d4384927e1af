/*
 * Shows a one-time bubble tip beneath the quick-app menu bar, with separate text for a draggable
 * and a non-draggable bar. The constructor inflates and themes the tip, then attachTip picks the
 * variant, adds it to the root and stores a per-variant flag so it is not offered again. Two
 * global layout listeners then cooperate: one measures the triangle's half width and screen x, and
 * the other repositions the container and triangle under the menu's more button on each layout of
 * the menu view. hideTip detaches the view, drops the reference and unregisters the menu listener.
 */
package com.huawei.fastapp.app.ui.menu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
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

import com.alibaba.weex.R;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.ui.MenuManager;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastapp.app.util.RtlUtils;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.runtime.WindowConfig;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

public class MenuTip {
    private static final String TAG = "MenuTip";
    /**
     * Serves as the "not yet shown" value of both stored prompt flags and as the "not measured
     * yet" value of the triangle fields.
     */
    private static final int ZERO_VALUE = 0;
    /**
     * Written to a prompt flag once its tip has been shown, so the matching canShow check fails
     * from then on.
     */
    private static final int ENABLED_FLAG = 1;
    private MenuManager menuView;
    private FrameLayout tipView;
    private LinearLayout tipContainer;
    private ImageView triangleView;
    private LinearLayout textContainer;
    private TextView menuText;
    private LinearLayout dividerView;
    private TextView seeButton;
    /**
     * Both are filled by the triangle's layout listener; positionTip does nothing while
     * triangleScreenX is still 0.
     */
    private int triangleHalfWidth = ZERO_VALUE;
    private int triangleScreenX = ZERO_VALUE;
    /**
     * Created once and kept so that hideTip can unregister the same instance that
     * addLayoutListeners added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public MenuTip(BaseLoaderActivity activity, ViewGroup root, WindowConfig windowConfig,
            MenuManager quickAppMenuView) {
        initView(activity, root, windowConfig, quickAppMenuView);
    }

    /**
     * True only for a non-null context whose stored "draggablePrompt" flag still reads "0" and
     * whose active callback level is neither 0 nor 3. Without an active callback the level stays
     * 2, which passes.
     */
    private boolean canShowDraggableTip(Context context) {
        boolean result = false;
        if (context != null) {
            int displayStatus = 2;
            if (QuickAppManager.INSTANCE.getActiveCallback() != null) {
                displayStatus = QuickAppManager.INSTANCE.getActiveCallback().getLevel();
            }
            if (StreamUtils.getString(context, "draggablePrompt", String.valueOf(ZERO_VALUE))
                    .equals(String.valueOf(ZERO_VALUE)) && displayStatus != 0 && displayStatus != 3) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same test as canShowDraggableTip, but against the separate "undraggablePrompt" flag, so each
     * variant is offered once on its own.
     */
    private boolean canShowUndraggableTip(Context context) {
        boolean result = false;
        if (context != null) {
            int displayStatus = 2;
            if (QuickAppManager.INSTANCE.getActiveCallback() != null) {
                displayStatus = QuickAppManager.INSTANCE.getActiveCallback().getLevel();
            }
            if (StreamUtils.getString(context, "undraggablePrompt", String.valueOf(ZERO_VALUE))
                    .equals(String.valueOf(ZERO_VALUE)) && displayStatus != 0 && displayStatus != 3) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns early if the views it styles are missing. Dark mode looks up the bubble and triangle
     * drawables by name in the app's package and tints them; light mode uses the stock drawables
     * directly. In both modes the text and divider colors are set to match.
     */
    public void applyTheme(Context context) {
        if (context == null || menuText == null || dividerView == null || textContainer == null) {
            return;
        }
        int textColor;
        int dividerColor;
        // Caps the text at 70% of screen width; multiplying before dividing keeps integer
        // precision, e.g. 1080 px gives 7560 / 10 = 756.
        menuText.setMaxWidth(7 * ScreenUtils.getScreenWidth(context) / 10);
        if (IntentUtils.isDarkMode(context)) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int bgColor = context.getResources().getColor(R.color.white_80);
            int bubbleDrawableId = context.getResources()
                    .getIdentifier("bg_bubble", "drawable", applicationInfo.packageName);
            int triangleDrawableId = context.getResources()
                    .getIdentifier("bubble_triangle", "drawable", applicationInfo.packageName);
            Drawable bgDrawable = context.getResources().getDrawable(bubbleDrawableId);
            Drawable triangleDrawable = context.getResources().getDrawable(triangleDrawableId);
            // SRC_IN keeps each drawable's shape and alpha but paints it entirely in bgColor.
            bgDrawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
            triangleDrawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
            textContainer.setBackground(bgDrawable);
            triangleView.setBackground(triangleDrawable);
            textColor = context.getResources().getColor(R.color.black_90);
            dividerColor = context.getResources().getColor(R.color.black_20);
        } else {
            triangleView.setBackgroundResource(R.drawable.bubble_triangle);
            textContainer.setBackgroundResource(R.drawable.bg_bubble);
            textColor = context.getResources().getColor(R.color.emui_color_text_primary_translucent);
            dividerColor = context.getResources().getColor(R.color.white_20);
        }
        int side = Math.round(context.getResources().getDimension(R.dimen.margin_l));
        int vertical = Math.round(context.getResources().getDimension(R.dimen.margin_m));
        // Bottom padding is zero, so the bubble content sits flush with the button row below the
        // text.
        textContainer.setPadding(side, vertical, side, ZERO_VALUE);
        menuText.setTextColor(textColor);
        dividerView.setBackgroundColor(dividerColor);
        seeButton.setTextColor(textColor);
    }

    public void setMenuView(MenuManager quickAppMenuView) {
        this.menuView = quickAppMenuView;
    }

    public FrameLayout getTipView() {
        return tipView;
    }

    /**
     * menuView is assigned before attachTip runs, because attachTip returns without adding the tip
     * when menuView is null. The tip starts INVISIBLE, and attachTip makes it visible only when
     * one variant qualifies.
     */
    private void initView(BaseLoaderActivity activity, ViewGroup root, WindowConfig windowConfig,
            MenuManager quickAppMenuView) {
        View inflated = View.inflate(activity, R.layout.menu_tip_layout, null);
        tipView = (FrameLayout) inflated.findViewById(R.id.menu_tip);
        tipContainer = (LinearLayout) inflated.findViewById(R.id.menu_layout);
        triangleView = (ImageView) inflated.findViewById(R.id.triangle);
        textContainer = (LinearLayout) inflated.findViewById(R.id.textLayout);
        menuText = (TextView) inflated.findViewById(R.id.menu_text);
        dividerView = (LinearLayout) inflated.findViewById(R.id.menu_divider);
        seeButton = (TextView) inflated.findViewById(R.id.i_see);
        this.menuView = quickAppMenuView;
        tipView.setVisibility(View.INVISIBLE);
        applyTheme(activity);
        attachTip(activity, root, windowConfig);
        // Tapping this button hides the tip and removes it from its parent.
        seeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTip(activity);
            }
        });
    }

    /**
     * Sets the variant's text and checks its flag again. When allowed, it shows the tip and
     * persists "1" under that variant's key, which is what stops the tip from appearing on later
     * launches.
     */
    private void showTipForMode(boolean isDraggable, Context context) {
        if (isDraggable) {
            menuText.setText(R.string.menubar_draggable_tip);
            if (canShowDraggableTip(context)) {
                tipView.setVisibility(View.VISIBLE);
                StreamUtils.putString(context, "draggablePrompt", String.valueOf(ENABLED_FLAG));
            } else {
                tipView.setVisibility(View.GONE);
            }
        } else {
            menuText.setText(R.string.menubar_undraggable_tip);
            if (canShowUndraggableTip(context)) {
                tipView.setVisibility(View.VISIBLE);
                StreamUtils.putString(context, "undraggablePrompt", String.valueOf(ENABLED_FLAG));
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    private void attachTip(BaseLoaderActivity activity, ViewGroup root, WindowConfig windowConfig) {
        if (activity == null || tipView == null || root == null || menuView == null) {
            return;
        }
        // The non-draggable variant is tried first. The draggable one also needs the menu to be a
        // DragMenuView, which is prepared and put into drag mode before the tip is added.
        if (canShowUndraggableTip(activity) && !isDraggable(windowConfig, activity)) {
            root.addView(tipView);
            showTipForMode(false, activity);
            tipView.setVisibility(View.VISIBLE);
            addLayoutListeners(activity);
        } else if (canShowDraggableTip(activity) && isDraggable(windowConfig, activity)
                && menuView.getMenuView() instanceof DragMenuView) {
            ((DragMenuView) menuView.getMenuView()).prepareDrag();
            ((DragMenuView) menuView.getMenuView()).setDrag(isDraggable(windowConfig, activity));
            root.addView(tipView);
            showTipForMode(true, activity);
            tipView.setVisibility(View.VISIBLE);
            addLayoutListeners(activity);
        } else {
            FastAppLog.debug(TAG, "Do not show tip");
        }
    }

    /**
     * Needs the triangle measured (triangleScreenX != 0). Top padding places the content margin_m
     * below the menu's bottom edge, measured from where the tip currently sits: menu y 100, height
     * 60, margin 16, tip y 0 gives top 176. setLeft/setRight move the triangle's bounds without
     * touching its layout params, so this is rerun on every menu layout.
     */
    private void positionTip(BaseLoaderActivity activity) {
        if (activity == null || menuView == null || menuView.getMenuView() == null || tipView == null
                || tipContainer == null || triangleView == null || triangleScreenX == ZERO_VALUE) {
            FastAppLog.error(TAG, "menuTip not ready");
            return;
        }
        FastAppLog.debug(TAG, "transferTipPosition");
        int quickAppMenuViewX;
        int quickAppMenuViewY;
        int[] quickMenuViewLocation = new int[2];
        View quickAppMenuView = menuView.getMenuView();
        int leftBarWidth;
        int menuHeight;
        // A NormalMenuView is measured from its inner bar, a DragMenuView from itself; any other
        // menu type leaves the tip where it is.
        if (quickAppMenuView instanceof NormalMenuView) {
            NormalMenuView normalMenuView = (NormalMenuView) quickAppMenuView;
            if (normalMenuView.getRlMore() == null || normalMenuView.getlMenuBar() == null) {
                return;
            }
            leftBarWidth = normalMenuView.getRlMore().getWidth();
            normalMenuView.getlMenuBar().getLocationOnScreen(quickMenuViewLocation);
            quickAppMenuViewX = quickMenuViewLocation[0];
            quickAppMenuViewY = quickMenuViewLocation[1];
            menuHeight = normalMenuView.getlMenuBar().getHeight();
        } else if (quickAppMenuView instanceof DragMenuView) {
            DragMenuView dragMenuView = (DragMenuView) quickAppMenuView;
            if (dragMenuView.getRlMore() == null) {
                return;
            }
            leftBarWidth = dragMenuView.getRlMore().getWidth();
            dragMenuView.getLocationOnScreen(quickMenuViewLocation);
            quickAppMenuViewX = quickMenuViewLocation[0];
            quickAppMenuViewY = quickMenuViewLocation[1];
            menuHeight = dragMenuView.getHeight();
        } else {
            FastAppLog.debug(TAG, "transfer tip error");
            return;
        }
        int[] tipViewLocation = new int[2];
        tipView.getLocationOnScreen(tipViewLocation);
        // Despite its name, this holds the tip's top y on screen, which is subtracted to make top
        // relative to the tip.
        int tipHeight = tipViewLocation[1];
        int top = (int) (quickAppMenuViewY + menuHeight
                + activity.getResources().getDimension(R.dimen.margin_m) - tipHeight);
        int left = Math.round(activity.getResources().getDimension(R.dimen.margin_l));
        int width = Math.round(activity.getResources().getDimension(R.dimen.stroke_line_width));
        tipContainer.setPadding(left, top, left, ZERO_VALUE);
        int[] tipLayoutLocation = new int[2];
        tipContainer.getLocationOnScreen(tipLayoutLocation);
        int tipLayoutX = tipLayoutLocation[0];
        // Anchors the triangle near the centre of the more button, in tip-container coordinates.
        // For example menuX 800, leftBarWidth 80, left 24, tipLayoutX 0 and half width 10 give 800
        // + 40 - 24 - 0 + 10 = 826, so in LTR the triangle spans 826 to 846.
        int triangleX = quickAppMenuViewX + (leftBarWidth / 2) - left - tipLayoutX + triangleHalfWidth;
        if (RtlUtils.isRtl(activity)) {
            // In RTL the triangle is shifted right by the button width plus the stroke width.
            triangleView.setRight(triangleX + leftBarWidth + triangleHalfWidth * 2 + width);
            triangleView.setLeft(triangleX + leftBarWidth + width);
        } else {
            triangleView.setRight(triangleX + triangleHalfWidth * 2);
            triangleView.setLeft(triangleX);
        }
        FastAppLog.debug(TAG,
                "menuTip" + " MenuViewX = " + quickAppMenuViewX + " MenuViewY =" + quickAppMenuViewY
                        + " top =" + top + " TipTriangle =" + triangleScreenX
                        + " leftBarWidth = " + leftBarWidth + " tipHeight = " + tipHeight
                        + " activity.tipTriangleWidth = " + triangleHalfWidth
                        + " tipLayoutX = " + tipLayoutX);
    }

    /**
     * The triangle listener keeps measuring on every layout until it sees a nonzero screen x, then
     * removes itself. The menu listener is reused across calls and stays registered until hideTip
     * removes it.
     */
    private void addLayoutListeners(BaseLoaderActivity activity) {
        if (activity == null || tipView == null || triangleView == null
                || menuView == null || menuView.getMenuView() == null) {
            FastAppLog.error(TAG, "menuTip error");
            return;
        }
        triangleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                triangleHalfWidth = triangleView.getWidth() / 2;
                int[] location = new int[2];
                triangleView.getLocationOnScreen(location);
                triangleScreenX = location[0];
                if (triangleScreenX != ZERO_VALUE) {
                    triangleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    positionTip(activity);
                }
            };
        }
        menuView.getMenuView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * True only when the menu view is a DragMenuView. An explicit swipeBack setting then decides;
     * when it is unset, the result is true only if MenuConfig.getCurrentVersionCode() is below
     * 1070. For example, with swipeBack unset, 1060 gives true and 1070 gives false.
     */
    private boolean isDraggable(WindowConfig windowConfig, BaseLoaderActivity activity) {
        boolean result = false;
        if (activity == null || windowConfig == null) {
            return result;
        }
        Boolean isSwipeBack = windowConfig.getSwipeBack();
        boolean isHispace = (menuView != null && menuView.getMenuView() instanceof DragMenuView)
                ? true : false;
        boolean isPlatformVersion = MenuConfig.getCurrentVersionCode() < 1070
                ? true : false;
        if (isSwipeBack == null) {
            result = isHispace && isPlatformVersion ? true : false;
        } else {
            result = isHispace && isSwipeBack;
        }
        return result;
    }

    /**
     * Setting tipView to null makes later positionTip calls and repeat hideTip calls return at
     * their guards. The menu layout listener is removed last, so no repositioning is attempted on
     * the detached tip.
     */
    public void hideTip(Context activity) {
        if (tipView == null || activity == null) {
            return;
        }
        tipView.setVisibility(View.GONE);
        ViewParent parent = tipView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(tipView);
        }
        tipView = null;
        if (menuView != null && menuView.getMenuView() != null) {
            FastAppLog.debug(TAG, "remove mTipGlobalLayoutListener");
            menuView.getMenuView().getViewTreeObserver().removeOnGlobalLayoutListener(
                    globalLayoutListener);
        }
    }
}

/*
 * Hosts a swiper: a CircularViewPager filling the frame and, on top of it, a LinearLayout of
 * IndicatorDot views. Margin strings in "px" or "%" become pager padding, and clipToPadding is off
 * so neighbouring pages show in that padding. The indicator position is kept in indicatorRect,
 * where -1 means a side is unset, and is applied as gravity plus clamped layout margins. Two
 * global layout listeners re-apply margins and indicator position whenever the view's size or the
 * dot row's size changes. Page selection marks the dot at position modulo the real page count, and
 * removeListeners detaches both listeners.
 */
package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;
import com.huawei.fastapp.api.component.Swiper;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwiperView extends FrameLayout implements ComponentHost, GestureTarget {
    private static final String TAG = "SwiperView";

    private int indicatorColor;

    private int indicatorSelectedColor;

    private float indicatorSize;

    /**
     * Matches an optional sign character followed by digits only, e.g. "50" or "-5"; isNumeric
     * tries it before floatPattern.
     */
    private Pattern integerPattern = Pattern.compile("^[+|-]?[\\d]+$");

    /**
     * Needs at least two digits because both digit groups use "+": "12.5" and "12" match, while
     * "5" fails here and is caught by integerPattern, and ".5" fails both.
     */
    private Pattern floatPattern = Pattern.compile("^[+|-]?[0-9]+\\.?[0-9]+$");

    private CircularViewPager viewPager;

    private LinearLayout indicatorContainer;

    private FrameLayout.LayoutParams indicatorParams;

    private FrameLayout.LayoutParams viewPagerParams;

    private ViewTreeObserver.OnGlobalLayoutListener viewPagerLayoutListener;

    private ViewTreeObserver.OnGlobalLayoutListener indicatorLayoutListener;

    private CircularPagerAdapter adapter;

    /**
     * Raw margin strings are kept so updateMargins can re-parse percentages whenever width or
     * height changes.
     */
    private String previousMarginValue;

    private String nextMarginValue;

    /**
     * Pixel margins after clamping, each within 0 to half the swiper's size along its paging axis.
     */
    private int previousMarginPx;

    private int nextMarginPx;

    private ComponentListener gesture;

    private WXComponent component;

    private boolean vertical = false;

    /**
     * Last size seen by the layout listener; 0 before the first layout, so a percent margin parses
     * to 0 until then.
     */
    private int height = 0;

    private int width = 0;

    /**
     * Last dot row size, compared in the indicator layout listener to detect a resize.
     */
    private int lastIndicatorWidth = 0;

    private int lastIndicatorHeight = 0;

    /**
     * Each side is -1 until a setter stores a value; a negative side counts as unset when gravity
     * is chosen.
     */
    private Rect indicatorRect = new Rect();

    /**
     * Only "ltr" keeps the previous margin on the start side; any other value swaps the two pager
     * paddings.
     */
    private String direction = "ltr";

    public SwiperView(Context context, WXComponent component) {
        super(context);
        this.component = component;
        init(context);
    }

    private void updateMargins() {
        int previousMargin = parseMargin(previousMarginValue);
        int nextMargin = parseMargin(nextMarginValue);

        // Capping each side at half the size keeps the two paddings together from exceeding the
        // full width or height.
        int itemWH = getWidthOrHeight() / 2;
        int nextItemWH = nextMargin;
        if (nextMargin < 0) {
            nextItemWH = 0;
        }
        int lastItemWH = previousMargin;
        if (previousMargin < 0) {
            lastItemWH = 0;
        }
        nextMarginPx = Math.min(nextItemWH, itemWH);
        previousMarginPx = Math.min(lastItemWH, itemWH);

        // When swiper width is 300 and margin is 500%, both margins  will fix to 150px which equal
        // to swiper halfWidth.
        // Now update margins
        if (direction.equals("ltr")) {
            // setViewPagerPadding maps these to top and bottom in vertical mode, so a non-"ltr"
            // direction swaps the vertical paddings as well.
            setViewPagerPadding(previousMarginPx, nextMarginPx);
        } else {
            setViewPagerPadding(nextMarginPx, previousMarginPx);
        }
    }

    /**
     * Uses the first dot's measured size for every dot: vertical mode stacks them, so 3 dots of
     * 20px give 60, while horizontal mode is one dot tall. Returns 0 with no dots.
     */
    private int getIndicatorHeight() {
        if (indicatorContainer.getChildCount() <= 0) {
            return 0;
        }
        if (vertical) {
            return indicatorContainer.getChildAt(0).getMeasuredHeight()*indicatorContainer.getChildCount();
        }
        return indicatorContainer.getChildAt(0).getMeasuredHeight();
    }

    /**
     * Mirror of getIndicatorHeight: a horizontal row is dot width times count, and a vertical
     * column is one dot wide.
     */
    private int getIndicatorWidth() {
        if (indicatorContainer.getChildCount() <= 0) {
            return 0;
        }
        if (vertical) {
            return indicatorContainer.getChildAt(0).getMeasuredWidth();
        }
        return indicatorContainer.getChildAt(0).getMeasuredWidth()*indicatorContainer.getChildCount();
    }

    private int getWidthOrHeight() {
        return vertical ? height : width;
    }

    /**
     * Clears every horizontal gravity bit and sets one: START when left is set, CENTER_HORIZONTAL
     * when neither side is set in horizontal mode, otherwise END, so an unpositioned vertical
     * column sits at the end edge. The params are changed in place and take effect when the caller
     * next calls setLayoutParams.
     */
    private void updateIndicatorGravityHorizontal(int left, int right, boolean vertical) {
        ViewGroup.LayoutParams params = indicatorContainer.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = null;
        if (params instanceof FrameLayout.LayoutParams) {
            layoutParams = (FrameLayout.LayoutParams) params;
        }

        if (layoutParams == null) {
            return;
        }

        layoutParams.gravity &= ~Gravity.START;
        layoutParams.gravity &= ~Gravity.END;
        layoutParams.gravity &= ~Gravity.CENTER_HORIZONTAL;

        if (left >= 0) {
            layoutParams.gravity |= Gravity.START;
        } else if (right < 0 && !vertical) {
            layoutParams.gravity |= Gravity.CENTER_HORIZONTAL;
        } else {
            layoutParams.gravity |= Gravity.END;
        }
    }

    /**
     * TOP when top is set; otherwise BOTTOM when bottom is set or in horizontal mode, so the
     * default horizontal row matches the initial BOTTOM gravity. The row is centred vertically
     * only in vertical mode with neither side set.
     */
    private void updateIndicatorGravityVertical(int top, int bottom, boolean vertical) {
        ViewGroup.LayoutParams params = indicatorContainer.getLayoutParams();
        FrameLayout.LayoutParams layoutParams = null;
        if (params instanceof FrameLayout.LayoutParams) {
            layoutParams = (FrameLayout.LayoutParams) params;
        }

        if (layoutParams == null) {
            return;
        }
        layoutParams.gravity &= ~Gravity.TOP;
        layoutParams.gravity &= ~Gravity.BOTTOM;
        layoutParams.gravity &= ~Gravity.CENTER_VERTICAL;

        if (top >= 0) {
            layoutParams.gravity |= Gravity.TOP;
        } else {
            if (bottom >= 0 || !vertical) {
                layoutParams.gravity |= Gravity.BOTTOM;
            } else {
                layoutParams.gravity |= Gravity.CENTER_VERTICAL;
            }
        }
    }

    /**
     * Null or empty gives 0. After trimming and lowercasing, only "px" and "%" suffixes are
     * parsed; any other unit, or a bare number such as "10", is logged and gives 0.
     */
    private int parseMargin(String margin) {
        if (TextUtils.isEmpty(margin)) {
            return 0;
        }
        margin = margin.trim().toLowerCase(Locale.US);
        int marginPx = 0;
        if (margin.endsWith("px")) {
            marginPx = parsePxMargin(margin);
        } else if (margin.endsWith("%")) {
            marginPx = parsePercentMargin(margin);
        } else {
            FastLogUtils.d(TAG, "Other unit cases.");
        }
        return marginPx;
    }

    /**
     * Returns 0 until init has created viewPagerParams. Conversion is left to Attributes.getInt
     * with the component's instance, which is null when there is no component.
     */
    private int parsePxMargin(String value) {
        if (viewPagerParams == null || TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            return 0;
        }
        WXSDKInstance wxsdkInstance = null;
        if (component != null) {
            wxsdkInstance = component.getInstance();
        }
        return Attributes.getInt(wxsdkInstance, value);
    }

    /**
     * Strips the trailing "%", checks the rest with isNumeric, and scales by the paging-axis size;
     * "20%" at width 300 gives 0.2 * 300 = 60, with fractions truncated by the int cast. "abc%" or
     * "%" alone gives 0.
     */
    private int parsePercentMargin(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        value = value.trim();
        if (TextUtils.isEmpty(value) || value.length() <= 1) {
            return 0;
        }
        value = value.substring(0, value.length() - 1);
        if (!isNumeric(value)) {
            return 0;
        }
        float percent = Float.valueOf(value);
        return (int) (percent / 100 * (vertical ? height : width));
    }

    private void init(Context context) {
        viewPager = new CircularViewPager(context);
        viewPagerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs only when the size actually changed, so ordinary relayouts do no work. The
                // steps run only for a Swiper component: percent margins are re-parsed against the
                // new size, and the indicator is re-clamped through applyIndicatorRect, with
                // updateMargins run both before and after it.
                if (width != getWidth() || height != getHeight()) {
                    height = getHeight();
                    width = getWidth();
                    if (component instanceof Swiper) {
                        ((Swiper) component).refreshIndicator();
                        updateMargins();
                        applyIndicatorRect();
                        updateMargins();
                    }
                }
            }
        };
        this.getViewTreeObserver().addOnGlobalLayoutListener(viewPagerLayoutListener);
        viewPager.setOnPageChangeListener(new VerticalViewPager.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int offset) {
            }

            @Override
            public void onPageSelected(int position) {
                // Circular paging gives positions past the real count; the modulo maps them back
                // to a dot, so position 7 with 3 real pages selects dot 1.
                setSelectedIndicator(position % adapter.getRealCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The page listener above reads adapter lazily, so creating it after the listener is
        // registered is fine as long as no page is selected before this line.
        adapter = new CircularPagerAdapter(viewPager);
        viewPager.setAdapter(adapter);
        // Allow viewPager's margin can show children.
        viewPager.setClipToPadding(false);
        viewPagerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        addView(viewPager, viewPagerParams);

        // All sides start unset, so the first applyIndicatorRect yields bottom, centre-horizontal
        // placement for a horizontal swiper.
        indicatorRect.bottom = -1;
        indicatorRect.right = -1;
        indicatorRect.top = -1;
        indicatorRect.left = -1;

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        indicatorParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicatorContainer, indicatorParams);
        indicatorLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // When the indicator size changed, reposition the indicator.
                if (indicatorContainer.getChildCount() != 0
                    && indicatorContainer.getChildCount() == adapter.getRealCount()) {
                    // Acts only when the dot row is complete, with a nonzero count equal to the
                    // real page count. A resize re-applies the indicator position so the clamping
                    // uses the new indicator size.
                    if (indicatorSizeChanged(indicatorContainer.getWidth(), indicatorContainer.getHeight())) {
                        lastIndicatorHeight = indicatorContainer.getHeight();
                        lastIndicatorWidth = indicatorContainer.getWidth();
                        applyIndicatorRect();
                    }
                }
            }
        };
        indicatorContainer.getViewTreeObserver().addOnGlobalLayoutListener(indicatorLayoutListener);

        indicatorColor = WXResourceUtils.getColor("#7f000000");
        indicatorSelectedColor = WXResourceUtils.getColor("#ff33b4ff");

        // The default dot size depends on whether the instance is a design-width device; a null
        // component passes a null instance.
        WXSDKInstance wxsdkInstance = null;
        if (component != null) {
            wxsdkInstance = component.getInstance();
        }
        indicatorSize = Attributes.getFloat(wxsdkInstance, WXViewUtils.isDesignWidthDevice(wxsdkInstance) ?
            "9.6px" : "20px");
    }

    /**
     * Both patterns are anchored with ^ and $, so find() accepts only a whole-string match.
     */
    private boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        Matcher isNum = integerPattern.matcher(str);
        if (isNum.find()) {
            return true;
        }
        isNum = floatPattern.matcher(str);
        return isNum.find();
    }

    /**
     * In vertical mode the left and right arguments become top and bottom padding.
     * notifyDataSetChanged makes the pager lay out its pages again with the new padding.
     */
    private void setViewPagerPadding(int left, int right) {
        if (vertical) {
            viewPager.setPadding(0, left, 0, right);
        } else {
            viewPager.setPadding(left, 0, right, 0);
        }
        adapter.notifyDataSetChanged();

    }

    private boolean indicatorSizeChanged(int width, int height) {
        return width != lastIndicatorWidth || height != lastIndicatorHeight;
    }

    private int getRealCurrentItem() {
        int realCount = adapter.getRealCount();
        // With no real pages the raw current item is returned, which avoids a modulo by zero.
        return realCount > 0 ? viewPager.getCurrentItem() % realCount : viewPager.getCurrentItem();
    }

    /**
     * The colour and size setters only store values, so this pushes them onto dots that already
     * exist and re-marks the selected dot.
     */
    public void refreshIndicators() {
        setSelectedIndicator(getRealCurrentItem());
        final int count = indicatorContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (indicatorContainer.getChildAt(i) instanceof IndicatorDot) {
                IndicatorDot dot = CommonUtils.castTo(indicatorContainer.getChildAt(i), IndicatorDot.class, true);
                dot.setColor(indicatorColor);
                dot.setSelectedColor(indicatorSelectedColor);
                dot.setSize(indicatorSize);
            }
        }
    }

    public CircularPagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public WXComponent getComponent() {
        return component;
    }

    @Override
    public ComponentListener getGesture() {
        return this.gesture;
    }

    public LinearLayout getLinearLayout() {
        return indicatorContainer;
    }

    public int getNexMargin() {
        return nextMarginPx;
    }

    public int getPreviousMargin() {
        return previousMarginPx;
    }

    public CircularViewPager getViewPager() {
        return viewPager;
    }

    public void addIndicator() {
        // A new dot takes the colours and size stored at the time it is created.
        IndicatorDot indicatorDot = new IndicatorDot(getContext());
        indicatorDot.setSize(indicatorSize);
        indicatorDot.setColor(indicatorColor);
        indicatorDot.setSelectedColor(indicatorSelectedColor);
        LinearLayout.LayoutParams layoutParams =
            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        indicatorContainer.addView(indicatorDot, layoutParams);
        // A new dot starts selected only if its index equals the pager's current item, wrapped by
        // the real count.
        indicatorDot.setSelected(indicatorContainer.indexOfChild(indicatorDot) == getRealCurrentItem());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result is true if either the frame or the gesture listener handled the event. The
        // gesture listener is consulted even when super already consumed it.
        boolean onTouchEvent = super.onTouchEvent(event);
        if (this.gesture != null)  {
            onTouchEvent |= gesture.onTouch(event);
        }
        return onTouchEvent;
    }

    @Override
    public void setComponent(WXComponent component) {
        this.component = component;
    }

    public void setDir(String dir) {
        direction = dir;
    }

    public void setDuration(int duration) {
        viewPager.getScroller().setDuration(duration);
    }

    @Override
    public void setGesture(ComponentListener gesture) {
        this.gesture = gesture;
    }

    public void setIndicatorBottom(int bottom) {
        // bottom is stored first so later applyIndicatorRect calls still see it. A positive top
        // takes precedence and stops bottom from being applied, but a top of exactly 0 does not.
        indicatorRect.bottom = bottom;

        if (indicatorRect.top > 0) {
            return;
        }
        updateIndicatorGravityVertical(indicatorRect.top, indicatorRect.bottom, vertical);

        // Clamped to 0 through the view height minus indicator height; with height 400 and a 20px
        // indicator, 500 becomes 380. An unset -1 becomes margin 0, and gravity decides the
        // placement.
        if (bottom < 0) {
            bottom = 0;
        } else if (bottom > getHeight() - getIndicatorHeight()) {
            bottom = getHeight() - getIndicatorHeight();
        } else {
            FastLogUtils.d(TAG, "setIndicatorBottom" + " bottom =" + bottom);
        }
        FrameLayout.LayoutParams params =
            CommonUtils.castTo(indicatorContainer.getLayoutParams(), FrameLayout.LayoutParams.class, false);
        params.bottomMargin = bottom;
        indicatorContainer.setLayoutParams(params);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    public void setIndicatorEnabled(boolean enabled) {
        // Removes dots from the front while there are too many and adds dots while there are too
        // few, until the count equals the real page count; 5 dots for 3 pages removes the first
        // two.
        if (enabled) {
            indicatorContainer.setVisibility(View.VISIBLE);
            while (indicatorContainer.getChildCount() != adapter.getRealCount()) {
                if (indicatorContainer.getChildCount() > adapter.getRealCount()) {
                    indicatorContainer.removeViewAt(0);
                } else if (indicatorContainer.getChildCount() >= adapter.getRealCount()) {
                    continue;
                } else {
                    addIndicator();
                }
            }
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }
    }

    public void setIndicatorLeft(int left) {
        // Unlike right and bottom, left is always applied. A positive left also zeroes
        // rightMargin, so left wins over right.
        indicatorRect.left = left;
        updateIndicatorGravityHorizontal(indicatorRect.left, indicatorRect.right, vertical);
        if (left < 0) {
            left = 0;
        } else if (left > getWidth() - getIndicatorWidth()) {
            left = getWidth() - getIndicatorWidth();
        } else {
            FastLogUtils.d(TAG, "setIndicatorLeft" + " left =" + left);
        }
        FrameLayout.LayoutParams params =
            CommonUtils.castTo(indicatorContainer.getLayoutParams(), FrameLayout.LayoutParams.class, false);
        params.leftMargin = left;
        if (left > 0) {
            params.rightMargin = 0;
        }
        indicatorContainer.setLayoutParams(params);
    }

    public void setIndicatorRight(int right) {
        indicatorRect.right = right;
        // When left is positive the right value is stored but not applied.
        if (indicatorRect.left > 0) {
            return;
        }
        updateIndicatorGravityHorizontal(indicatorRect.left, indicatorRect.right, vertical);
        if (right < 0) {
            right = 0;
        } else if (right > getWidth() - getIndicatorWidth()) {
            right = getWidth() - getIndicatorWidth();
        } else {
            FastLogUtils.d(TAG, "setIndicatorRight" + " right =" + right);
        }

        FrameLayout.LayoutParams params =
            CommonUtils.castTo(indicatorContainer.getLayoutParams(), FrameLayout.LayoutParams.class, false);
        params.rightMargin = right;
        indicatorContainer.setLayoutParams(params);
    }

    public void setIndicatorSelectedColor(int selectedColor) {
        indicatorSelectedColor = selectedColor;
    }

    /**
     * Non-positive sizes are ignored. The value reaches existing dots only through
     * refreshIndicators.
     */
    public void setIndicatorSize(float size) {
        if (size > 0) {
            indicatorSize = size;
        }
    }

    public void setIndicatorTop(int top) {
        indicatorRect.top = top;
        updateIndicatorGravityVertical(indicatorRect.top, indicatorRect.bottom, vertical);

        // Same clamping as setIndicatorBottom. A positive top zeroes bottomMargin so top wins.
        if (top < 0) {
            top = 0;
        } else if (top > getHeight() - getIndicatorHeight()) {
            top = getHeight() - getIndicatorHeight();
        } else {
            FastLogUtils.d(TAG, "setIndicatorTop" + " top =" + top);
        }
        FrameLayout.LayoutParams params =
            CommonUtils.castTo(indicatorContainer.getLayoutParams(), FrameLayout.LayoutParams.class, false);

        params.topMargin = top;
        if (top > 0) {
            params.bottomMargin = 0;
        }
        indicatorContainer.setLayoutParams(params);
    }

    public void setNextMargin(String marginBack) {
        // Stored raw and parsed again immediately; a percent value set before the first layout
        // gives 0 until the layout listener calls updateMargins again.
        this.nextMarginValue = marginBack;
        updateMargins();
    }

    public void setPreviousMargin(String marginFront) {
        this.previousMarginValue = marginFront;
        updateMargins();
    }

    public void setSelectedIndicator(int index) {
        // Marks only the dot at index as selected; an out-of-range index leaves every dot
        // unselected.
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            View indicator = indicatorContainer.getChildAt(i);
            if (i == index) {
                indicator.setSelected(true);
            } else {
                indicator.setSelected(false);
            }
        }
    }

    /**
     * update indicator location
     */
    public void applyIndicatorRect() {
        // Order matters: left and top are applied first, and setIndicatorRight and
        // setIndicatorBottom return early when left or top is positive.
        setIndicatorLeft(indicatorRect.left);
        setIndicatorTop(indicatorRect.top);
        setIndicatorRight(indicatorRect.right);
        setIndicatorBottom(indicatorRect.bottom);
    }

    /**
     * After this, size changes no longer re-parse margins or reposition the indicator.
     */
    public void removeListeners() {
        if (indicatorContainer != null && this.indicatorLayoutListener != null) {
            indicatorContainer.getViewTreeObserver().removeOnGlobalLayoutListener(indicatorLayoutListener);
        }

        if (this.viewPagerLayoutListener != null) {
            this.getViewTreeObserver().removeOnGlobalLayoutListener(viewPagerLayoutListener);
        }
    }

    public void removeIndicatorAt(int position) {
        indicatorContainer.removeView(indicatorContainer.getChildAt(position));
    }

    /**
     * Existing pager children are dropped. The indicator is re-positioned because gravity choices
     * depend on vertical. The dot row is restacked, and the adapter is notified so pages are
     * rebuilt along the new axis.
     */
    public void setHorizontal() {
        vertical = false;
        viewPager.removeAllViews();
        applyIndicatorRect();
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        viewPager.setVertical(false);
        adapter.notifyDataSetChanged();
    }

    public void setVertical() {
        vertical = true;
        viewPager.removeAllViews();
        applyIndicatorRect();
        indicatorContainer.setOrientation(LinearLayout.VERTICAL);
        // Vertical mode also turns off over-scroll effects on the pager, which setHorizontal does
        // not restore.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setVertical(true);
        adapter.notifyDataSetChanged();
    }
}

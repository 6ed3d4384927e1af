/*
 * Backs a page-swiping container whose host SwiperView holds a CircularViewPager, its adapter and
 * a row of indicator dots. Child adds and removals are not applied at once. Each one becomes a
 * ComponentRecord in mCacheList, and CacheRunnable applies the whole batch about 16 ms later,
 * updating mChildren, oldCacheList, the adapter and the dots together. In rtl mode the page order
 * is reversed, and page indices passed to or reported from the pager are mirrored against the
 * count in oldCacheList. Attributes reach the view through setAttribute and setOtherAttribute,
 * indicator offsets are cached so they can be replayed, and the change, click and longpress events
 * are wired to the pager.
 */
package com.huawei.fastapp.api.component;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.view.swiper.CircularPagerAdapter;
import com.huawei.fastapp.api.view.swiper.CircularViewPager;
import com.huawei.fastapp.api.view.swiper.IndicatorDot;
import com.huawei.fastapp.api.view.swiper.SwiperView;
import com.huawei.fastapp.api.view.swiper.VerticalViewPager;
import com.huawei.fastapp.GestureEventHandler;
import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StyleUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.OnDomDataChangeListener;
import com.taobao.weex.ui.component.OnDomTreeChangeListener;
import com.taobao.weex.ui.component.Recycler;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Swiper extends WXVContainer<SwiperView>
        implements OnDomDataChangeListener, OnDomTreeChangeListener, Recycler {
    private static final String TAG = "Swiper";

    /**
     * Colors are ARGB hex strings, parsed with WXResourceUtils.getColor when applied.
     */
    public static final String DEFAULT_INDICATOR_COLOR = "#7f000000";

    public static final String DEFAULT_INDICATOR_SELECTED_COLOR = "#ff33b4ff";

    public static final String DEFAULT_INDICATOR_SIZE = "20px";

    /**
     * Default dot size used instead of the 20px one when WXViewUtils.isDesignWidthDevice reports
     * true for the instance; see the indicatorSize case in setAttribute.
     */
    public static final String DEFAULT_INDICATOR_SIZE_FOR_VIEWPORT = "9.6px";

    /**
     * Attribute keys for the dot row offsets; they also key mCachedAttributes and the computed
     * style output.
     */
    private static final String INDICATOR_LEFT = "indicatorLeft";
    private static final String INDICATOR_TOP = "indicatorTop";
    private static final String INDICATOR_RIGHT = "indicatorRight";
    private static final String INDICATOR_BOTTOM = "indicatorBottom";

    /**
     * Applies all queued add and remove records in one pass. Auto-scroll is paused and the current
     * page saved, each record then updates mChildren, oldCacheList, the adapter and the dots, and
     * the saved page is restored after a single notifyDataSetChanged.
     */
    class CacheRunnable implements Runnable {
        @Override
        public void run() {
            // Without a host the records stay queued; onHostViewAttached posts this runnable again
            // once the view exists.
            if (mHost == null || mViewPager == null || mCacheList.size() == 0) {
                return;
            }
            mViewPager.stopAutoScroll();
            mCurrentItem = mViewPager.getCurrentItem();
            // In rtl the batch is replayed in reverse, so that later records are inserted first.
            // The pager position is also mirrored back to a page index before the batch runs.
            if (mDir.equals("rtl")) {
                if (mCurrentItem < oldCacheList.size()) {
                    // With 5 pages and the pager at 0, the saved index becomes 4; positions at or
                    // past the page count are left as they are.
                    mCurrentItem = oldCacheList.size() - mCurrentItem - 1;
                }
                Collections.reverse(mCacheList);
            }
            // Holds components whose remove record was met before their add record, so the pair
            // cancels out and the component never enters mChildren or the adapter.
            List<WXComponent> pendingRemovals = new ArrayList<>();
            for (ComponentRecord cacheRecord : mCacheList) {
                // A record with fixed set comes from addChild and is an insertion; otherwise it
                // came from removeChild.
                if (cacheRecord.fixed) {
                    if (pendingRemovals.remove(cacheRecord.component)) {
                        continue;
                    }
                    // oldCacheList gains one entry per applied add, so its size is the page count
                    // used for rtl mirroring.
                    oldCacheList.add(cacheRecord);
                    int index = cacheRecord.index;
                    // An index outside 0 to getChildCount() appends: with 3 children, an index of
                    // 10 or -1 becomes 3.
                    if (index < 0 || index > getChildCount()) {
                        index = getChildCount();
                    }
                    mChildren.add(index, cacheRecord.component);
                    // Children whose isFixed() is true are tracked in mFixedChildren and never
                    // given to the adapter, so they get no page and no dot.
                    if (cacheRecord.component.isFixed()) {
                        if (mFixedChildren == null) {
                            mFixedChildren = new ArrayList<>();
                        }
                        mFixedChildren.add(cacheRecord.component);
                    } else {
                        if (mFixedChildren != null) {
                            // The adapter holds only non-fixed children, so the index is shifted
                            // down by the fixed ones counted so far: index 3 with one fixed child
                            // becomes adapter position 2.
                            index = index - mFixedChildren.size();
                        }
                        // An index attribute that named a page not yet present takes effect here,
                        // once a page lands at that position; the flag is then cleared so later
                        // adds do not move the selection.
                        if (index == mIndex && mChangeIndex) {
                            mCurrentItem = mIndex;
                            mChangeIndex = false;
                        }
                        mAdapter.addComponent(cacheRecord.component, index);
                        if (mIndicatorEnabled) {
                            mHost.addIndicator();
                        }
                        // Auto-scroll was stopped at the start of the pass and restarts only when
                        // the pager reports it enabled.
                        if (mViewPager.isAutoScroll()) {
                            mViewPager.startAutoScroll();
                        }
                    }
                } else {
                    int removedIndex = mChildren.indexOf(cacheRecord.component);
                    if (removedIndex < 0) {
                        // Not added yet: its add record follows in this batch and is skipped.
                        pendingRemovals.add(cacheRecord.component);
                        continue;
                    }
                    // The oldCacheList entry at the same position as the child in mChildren is
                    // dropped, together with the child, its page and the dot at that position.
                    oldCacheList.remove(removedIndex);
                    mChildren.remove(cacheRecord.component);
                    mAdapter.removeComponent(cacheRecord.component);
                    mHost.removeIndicatorAt(removedIndex);
                    if (mViewPager.isAutoScroll()) {
                        mViewPager.startAutoScroll();
                    }
                }
            }
            // The batch is consumed, the pager is refreshed once for all records, and
            // setCurrentItem mirrors the saved page again in rtl using the new page count.
            mCacheList.clear();
            mAdapter.notifyDataSetChanged();
            setCurrentItem(mCurrentItem);
        }
    }

    /**
     * Mirrors existing pages when the direction changes: children and adapter order are reversed
     * and the current position flipped, so with 4 pages position 1 becomes 2.
     */
    class RtlRunnable implements Runnable {
        @Override
        public void run() {
            // Nothing is mirrored until at least one page has been added.
            if (mHost == null || mViewPager == null || oldCacheList.size() == 0) {
                return;
            }
            mViewPager.stopAutoScroll();
            mCurrentItem = mViewPager.getCurrentItem();
            Collections.reverse(mChildren);
            mAdapter.reverse();
            mAdapter.notifyDataSetChanged();
            mCurrentItem = oldCacheList.size() - mCurrentItem - 1;
            if (mViewPager.isAutoScroll()) {
                mViewPager.startAutoScroll();
            }
            mViewPager.setCurrentItem(mCurrentItem);
        }
    }

    /**
     * Add and remove records waiting for the next CacheRunnable pass.
     */
    private List<ComponentRecord> mCacheList;
    /**
     * One record per applied add, kept in mChildren order; its size serves as the page count when
     * mirroring indices in rtl.
     */
    private List<ComponentRecord> oldCacheList;
    private WXSDKInstance mInstance;
    private CircularViewPager mViewPager;
    private CircularPagerAdapter mAdapter;
    private VerticalViewPager.PageChangeListener mPageChangeListener;
    private boolean mIndicatorEnabled;
    private Runnable cacheRunnable;
    private Runnable mRtlRunnable;
    /**
     * Page index last requested through the index attribute; CacheRunnable selects it later when
     * mChangeIndex is set.
     */
    private int mIndex;
    /**
     * Working page position shared by the two runnables between reading and restoring the pager
     * position.
     */
    private int mCurrentItem;
    private boolean mChangeIndex;
    /**
     * Current layout direction; only the exact string rtl turns on mirroring.
     */
    private String mDir = "ltr";
    /**
     * Created lazily and shared by click and longpress; set back to null once neither is bound.
     */
    private GestureDetector gestureDetector;
    /**
     * Event bind status.
     **/
    private boolean bindClick = false;
    private boolean bindLongClick = false;

    /**
     * Cache attributes for apply default indicator style.
     **/
    private Map<String, Object> mCachedAttributes = new LinkedHashMap<>();
    /**
     * Style for Item compare.
     */
    private Map<String, Map<String, Object>> mLateStyle = null;

    /**
     * Starts with indicators enabled and empty record lists; the view, pager and adapter exist
     * only after createViewImpl.
     */
    public Swiper(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        mInstance = instance;
        // do not active `:active` related pseudo
        mNeedActivePseudo = false;
        mIndicatorEnabled = true;
        mCacheList = new ArrayList<>();
        oldCacheList = new ArrayList<>();
        cacheRunnable = new CacheRunnable();
        mRtlRunnable = new RtlRunnable();
    }

    /**
     * Queues a record and debounces the batch: any pending CacheRunnable is cancelled and a new
     * one is posted 16 ms out, so records arriving within that window are applied together.
     */
    private void cacheComponent(ComponentRecord record) {
        mCacheList.add(record);
        if (mHost != null) {
            mHost.removeCallbacks(cacheRunnable);
            mHost.postDelayed(cacheRunnable, 16L);
        } else {
            cacheRunnable.run();
        }
    }

    /**
     * Type 0 reads the normal dot color and any other type the selected color, both taken from the
     * first dot; with no dots the result is an empty string.
     */
    private String getIndicatorColor(int type) {
        LinearLayout linearLayout = mHost.getLinearLayout();
        if (linearLayout.getChildCount() > 0) {
            View indicatorDot = linearLayout.getChildAt(0);
            if (indicatorDot instanceof IndicatorDot) {
                IndicatorDot dot = (IndicatorDot) indicatorDot;
                return StyleUtils.colorToHex(type == 0 ? dot.getColor() : dot.getSelectedColor());
            }
        }
        return "";
    }

    /**
     * Types 0 to 3 map to the left, top, right and bottom margins of the dot row's layout params;
     * any other type gives -1.
     */
    private int getIndicatorMargin(int type) {
        LinearLayout linearLayout = mHost.getLinearLayout();
        FrameLayout.LayoutParams layoutParams =
                CommonUtils.castTo(linearLayout.getLayoutParams(), FrameLayout.LayoutParams.class, false);
        switch (type) {
            case 0:
                return layoutParams.leftMargin;
            case 1:
                return layoutParams.topMargin;
            case 2:
                return layoutParams.rightMargin;
            case 3:
                return layoutParams.bottomMargin;
            default:
                break;
        }
        return -1;
    }

    /**
     * Zero, negative or Integer.MAX_VALUE sizes mean the host has no usable measured size yet.
     */
    private boolean isInvalidSize(int size) {
        return size <= 0 || size == Integer.MAX_VALUE;
    }

    /**
     * Compares two style maps two levels deep: the same outer keys, the same inner key sets and
     * equal inner values. A null value in source matches whatever target holds under that key, so
     * {width=null} equals {width=10px}.
     */
    private static boolean isStyleEqual(@NonNull Map<String, Map<String, Object>> source,
            @NonNull Map<String, Map<String, Object>> target) {
        if (source.size() != target.size()) {
            return false;
        }
        for (Map.Entry<String, Map<String, Object>> sourceEntry : source.entrySet()) {
            String keyOfStyles = sourceEntry.getKey();
            if (!target.containsKey(keyOfStyles)) {
                return false;
            }
            Map<String, Object> styleSource = sourceEntry.getValue();
            Map<String, Object> styleTarget = target.get(keyOfStyles);
            if (styleSource.size() != styleTarget.size()) {
                return false;
            }
            for (Map.Entry<String, Object> styleEntry : styleSource.entrySet()) {
                String key = styleEntry.getKey();
                if (!styleTarget.containsKey(key)) {
                    return false;
                }
                Object value = styleEntry.getValue();
                Object targetValue = styleTarget.get(key);
                if (value != null && !value.equals(targetValue)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Converts an indicator offset string to pixels, and empty input gives -1. A percent is taken
     * of the host width when horizontal, else of its height. If the host is not measured yet, the
     * result is Integer.MIN_VALUE, which callers treat as a request to retry after layout.
     */
    private int parseSize(String stringValue, boolean isHorizontal) {
        if (TextUtils.isEmpty(stringValue)) {
            return -1;
        }
        int result;
        stringValue = stringValue.trim();
        if (stringValue.endsWith("%")) {
            int totalSize = isHorizontal ? mHost.getWidth() : mHost.getHeight();
            if (isInvalidSize(totalSize)) {
                result = Integer.MIN_VALUE;
            } else {
                // If getPercent yields 0.5 and the host is 720 wide, the result is 360.
                result = Math.round(totalSize * Attributes.getPercent(stringValue, 0f));
            }
        } else {
            // Unparsable or negative absolute values collapse to -1, the same result as an empty
            // string.
            result = Attributes.getInt(mInstance, stringValue, Integer.MAX_VALUE);
            if (result < 0 || result == Integer.MAX_VALUE) {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Translates a page index to a pager position. In rtl with known pages the index is mirrored,
     * so with 5 pages index 1 becomes 3; indices at or beyond the page count pass through
     * unchanged.
     */
    private void setCurrentItem(int index) {
        if (mViewPager != null) {
            if (mDir.equals("rtl")) {
                if (oldCacheList != null && oldCacheList.size() > 0) {
                    if (index < oldCacheList.size()) {
                        index = oldCacheList.size() - index - 1;
                    }
                }
            }
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Builds the detector once. The callbacks check bindClick and bindLongClick when they fire, so
     * clearing a flag stops its event.
     */
    private void setGestureDetectors() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    if (bindLongClick) {
                        Swiper.this.fireEvent("longpress");
                    }
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (bindClick) {
                        Swiper.this.fireEvent("click");
                    }
                    return super.onSingleTapConfirmed(e);
                }
            });
        }
    }

    /**
     * Stores the raw value for refreshIndicator, then applies it. When a percent cannot be
     * resolved yet, a one-shot global layout listener removes itself and retries with the same
     * value after layout has run.
     */
    private void setIndicatorBottom(String value) {
        if (mHost == null) {
            return;
        }
        mCachedAttributes.put(INDICATOR_BOTTOM, value);
        int size = parseSize(value, false);
        if (size == Integer.MIN_VALUE) {
            // size need wait for layout finished.
            mHost.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            SwiperView swiperView = mHost;
                            swiperView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setIndicatorBottom(value);
                        }
                    });
        } else {
            mHost.setIndicatorBottom(size);
        }
    }

    /**
     * Same flow as setIndicatorBottom, with percentages taken from the host width.
     */
    private void setIndicatorLeft(String value) {
        if (mHost == null) {
            return;
        }
        mCachedAttributes.put(INDICATOR_LEFT, value);
        int size = parseSize(value, true);
        if (size == Integer.MIN_VALUE) {
            // size need wait for layout finished.
            mHost.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            SwiperView swiperView = mHost;
                            swiperView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setIndicatorLeft(value);
                        }
                    });
        } else {
            mHost.setIndicatorLeft(size);
        }
    }

    /**
     * Same flow as setIndicatorBottom, with percentages taken from the host width.
     */
    private void setIndicatorRight(String value) {
        if (mHost == null) {
            return;
        }
        mCachedAttributes.put(INDICATOR_RIGHT, value);
        int size = parseSize(value, true);
        if (size == Integer.MIN_VALUE) {
            // size need wait for layout finished.
            mHost.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            SwiperView swiperView = mHost;
                            swiperView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setIndicatorRight(value);
                        }
                    });
        } else {
            mHost.setIndicatorRight(size);
        }
    }

    /**
     * Same flow as setIndicatorBottom, with percentages taken from the host height.
     */
    private void setIndicatorTop(String value) {
        if (mHost == null) {
            return;
        }
        mCachedAttributes.put(INDICATOR_TOP, value);
        int size = parseSize(value, false);
        if (size == Integer.MIN_VALUE) {
            // size need wait for layout finished.
            mHost.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            SwiperView swiperView = mHost;
                            swiperView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setIndicatorTop(value);
                        }
                    });
        } else {
            mHost.setIndicatorTop(size);
        }
    }

    /**
     * Second half of the attribute switch, reached from setAttribute's default branch. Keys
     * handled here return true, and any other key is passed to the superclass.
     */
    private boolean setOtherAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case "vertical":
                // Any value other than the string true selects horizontal paging.
                setVertical(Attributes.getString(value, "false"));
                break;
            case "duration":
                // Falls back to 300 when the value cannot be read as an int.
                setDuration(Attributes.getInt(getInstance(), value, 300));
                break;
            case INDICATOR_TOP:
                setIndicatorTop(Attributes.getString(value));
                break;
            case INDICATOR_LEFT:
                setIndicatorLeft(Attributes.getString(value));
                break;
            case INDICATOR_RIGHT:
                setIndicatorRight(Attributes.getString(value));
                break;
            case INDICATOR_BOTTOM:
                setIndicatorBottom(Attributes.getString(value));
                break;
            case "previousmargin":
                mHost.setPreviousMargin(Attributes.getString(value));
                break;
            case "nextmargin":
                mHost.setNextMargin(Attributes.getString(value));
                break;
            default:
                return super.setAttribute(key, value);
        }
        return true;
    }

    /**
     * Cached indicator offsets are replayed first so percentages are resolved again against the
     * host. The orientation change is skipped while the value is empty or the pager does not
     * exist.
     */
    private void setVertical(String value) {
        refreshIndicator();
        if (TextUtils.isEmpty(value) || mViewPager == null) {
            return;
        }
        if ("true".equals(value)) {
            mHost.setVertical();
        } else {
            mHost.setHorizontal();
        }
    }

    /**
     * Rejects null, subscribes this swiper to the child's DOM tree and data changes, and queues
     * the insertion; the child is not in mChildren until CacheRunnable runs.
     */
    @Override
    public void addChild(WXComponent child, int index) {
        if (child == null) {
            throw new IllegalArgumentException("Cannot add getChild null child component to swiper");
        }
        child.addOnDomTreeChangeListener(this);
        child.addOnDomDataChangeListener(this);
        cacheComponent(new ComponentRecord(child, true, index));
    }

    /**
     * Wires change to a pager listener and, when touch is not supported, click and longpress to
     * the shared gesture detector.
     */
    @Override
    protected boolean addEvent(String type) {
        // The change listener needs the pager, so it is registered only once the host exists, and
        // this branch returns true without calling the superclass.
        if ("change".equals(type) && mHost != null && mViewPager != null) {
            mPageChangeListener = new VerticalViewPager.PageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Pager positions are reduced modulo the page count, so position 7 with 3
                    // pages is page 1; in rtl page 0 of 3 is reported as 2.
                    int pos = position % mAdapter.getRealCount();
                    Map<String, Object> params = new HashMap<>(1);
                    params.put("index", mDir.equals("rtl") ? mAdapter.getRealCount() - pos - 1 : pos);
                    fireEvent("change", params);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            mViewPager.addOnPageChangeListener(mPageChangeListener);
            return true;
        } else if (type.equals("click")) {
            // The detector is handed to the pager only if longpress has not already done so.
            if (!GestureEventHandler.isTouchSupported(mInstance)) {
                bindClick = true;
                setGestureDetectors();
                if (mViewPager != null && gestureDetector != null && !bindLongClick) {
                    mViewPager.setGestureDetector(gestureDetector);
                }
            }
        } else if (type.equals("longpress")) {
            // Same as the click branch, skipping the hand-over if click already did it.
            if (!GestureEventHandler.isTouchSupported(mInstance)) {
                bindLongClick = true;
                setGestureDetectors();
                if (mViewPager != null && gestureDetector != null && !bindClick) {
                    mViewPager.setGestureDetector(gestureDetector);
                }
            }
        } else {
            FastLogUtils.d(TAG, "not handled event.");
        }
        // Click, longpress and unknown types are also passed on to the superclass.
        return super.addEvent(type);
    }

    /**
     * Dots are refreshed after the base styles are applied, so they reflect the new style.
     */
    @Override
    public void applyStyles(Map style) {
        super.applyStyles(style);
        if (mHost != null) {
            mHost.refreshIndicators();
        }
    }

    /**
     * The pager and adapter come from the new view; methods that check them for null do nothing
     * before this runs.
     */
    @Override
    protected SwiperView createViewImpl() {
        SwiperView view = new SwiperView(mContext, this);
        view.setComponent(this);
        mViewPager = view.getViewPager();
        mAdapter = view.getAdapter();
        return view;
    }

    /**
     * Host listeners are removed after the base teardown.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mHost != null) {
            mHost.removeListeners();
        }
    }

    /**
     * Children are shown as pager pages through the adapter, so no child view is returned by
     * position.
     */
    @Override
    public View getChildViewAt(int index) {
        return null;
    }

    /**
     * Adds swiper values to the base style object, with margins converted from device pixels to
     * Weex pixels. The index is the raw pager position, without the rtl mirroring that
     * setCurrentItem applies.
     */
    @Override
    public JSONObject getComputedStyle() {
        JSONObject styles = super.getComputedStyle();
        if (mHost != null) {
            styles.put("previousmargin",
                    StyleUtils.realPxToWeexPx(mInstance, mHost.getPreviousMargin()));
            styles.put("nextmargin",
                    StyleUtils.realPxToWeexPx(mInstance, mHost.getNexMargin()));
            styles.put("indicator", mHost.getLinearLayout().getVisibility() == View.VISIBLE);
            styles.put("indicatorColor", getIndicatorColor(0));
            styles.put("indicatorSelectedColor", getIndicatorColor(1));
            styles.put(INDICATOR_LEFT, StyleUtils.realPxToWeexPx(mInstance, getIndicatorMargin(0)));
            styles.put(INDICATOR_TOP, StyleUtils.realPxToWeexPx(mInstance, getIndicatorMargin(1)));
            styles.put(INDICATOR_RIGHT, StyleUtils.realPxToWeexPx(mInstance, getIndicatorMargin(2)));
            styles.put(INDICATOR_BOTTOM, StyleUtils.realPxToWeexPx(mInstance, getIndicatorMargin(3)));
        }
        if (mViewPager != null) {
            styles.put("index", mViewPager.getCurrentItem());
            styles.put("autoplay", mViewPager.isAutoScroll());
            styles.put("interval", mViewPager.getInterval());
            styles.put("loop", mViewPager.isLoop());
            styles.put("duration", mViewPager.getScroller().getScrollDuration());
        }
        return styles;
    }

    /**
     * Reflects the last indicator attribute; CacheRunnable reads it to decide whether each new
     * page gets a dot.
     */
    public boolean getIndicatorEnabled() {
        return mIndicatorEnabled;
    }

    @Override
    public boolean isSwiper() {
        return true;
    }

    /**
     * Auto-scroll resumes only if the pager reports it enabled.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mViewPager != null && mViewPager.isAutoScroll()) {
            mViewPager.startAutoScroll();
        }
    }

    /**
     * Pauses auto-scroll; onActivityResume restarts it when isAutoScroll reports it enabled.
     */
    @Override
    public void onActivityStop() {
        if (mViewPager != null) {
            mViewPager.stopAutoScroll();
        }
    }

    /**
     * Attribute, event and style changes on a child make that child re-apply its data.
     */
    @Override
    public void onAttrsChange(WXComponent component, Map attrsDiff) {
        component.lazyApplyData();
    }

    /**
     * Rebinds pager pages after child data changes; nothing happens before the adapter exists.
     */
    @Override
    public void onDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDomTreeChange(WXComponent component, boolean isAdded) {
        // Descendants added later get the same listeners as direct children, so their changes also
        // reach this swiper.
        if (isAdded) {
            component.addOnDomTreeChangeListener(this);
            component.addOnDomDataChangeListener(this);
        } else {
            // A removed component gets onComponentRemoved, and its host view is then detached from
            // its parent's ViewGroup.
            WXComponent parent = component.getParent();
            if (parent != null) {
                View view = parent.getHostView();
                if (view != null && view instanceof ViewGroup) {
                    component.onComponentRemoved();
                    ((ViewGroup) view).removeView(component.getHostView());
                }
            }
        }
    }

    @Override
    public void onEventsChange(WXComponent component, Set<String> eventsDiff, boolean add) {
        component.lazyApplyData();
    }

    /**
     * Replays records queued while the host was missing, because CacheRunnable returns early
     * without a host.
     */
    @Override
    public void onHostViewAttached(ViewGroup child) {
        super.onHostViewAttached(child);
        if (mHost != null && mCacheList.size() > 0) {
            mHost.removeCallbacks(cacheRunnable);
            mHost.postDelayed(cacheRunnable, 16L);
        }
    }

    /**
     * Each incoming style set is compared with the last non-empty one recorded. An identical set
     * is skipped, which avoids re-applying child data.
     */
    @Override
    public void onStylesChange(WXComponent component, Map<String, Map<String, Object>> styles) {
        // Empty or null style sets are ignored and do not replace the recorded one.
        if (styles == null || styles.isEmpty()) {
            return;
        }

        if (mLateStyle == null) {
            mLateStyle = new HashMap<>(20);
            mLateStyle.putAll(styles);
        } else if (isStyleEqual(mLateStyle, styles)) {
            FastLogUtils.i(TAG, "style not changed.");
            return;
        } else {
            mLateStyle.clear();
            mLateStyle.putAll(styles);
        }
        component.lazyApplyData();
    }

    /**
     * Replays each cached indicator offset through setAttribute in insertion order, skipping null
     * values.
     */
    public void refreshIndicator() {
        for (Map.Entry<String, Object> cachedAttr : mCachedAttributes.entrySet()) {
            Object value = cachedAttr.getValue();
            String key = cachedAttr.getKey();
            if (value != null) {
                setAttribute(key, value);
            }
        }
    }

    /**
     * Null is ignored; otherwise a removal record is queued with index -1, since the position is
     * looked up in mChildren when the record is applied.
     */
    @Override
    public void removeChild(WXComponent component) {
        if (component != null) {
            cacheComponent(new ComponentRecord(component, false, -1));
        }
    }

    /**
     * Unbinds change, click and longpress; with an empty type or no host nothing is removed and
     * true is returned.
     */
    @Override
    protected boolean removeEvent(String type) {
        if (!TextUtils.isEmpty(type) && mHost != null) {
            // As in addEvent, change returns true without reaching the superclass.
            if (type.equals("change")) {
                if (mPageChangeListener != null) {
                    mViewPager.removeOnPageChangeListener(mPageChangeListener);
                } else {
                    FastLogUtils.d(TAG, "not handled event2.");
                }
                return true;
            } else if ("click".equals(type)) {
                bindClick = false;
                // The shared detector is dropped only once neither click nor longpress remains
                // bound.
                if (!bindLongClick) {
                    gestureDetector = null;
                }
            } else if ("longpress".equals(type)) {
                bindLongClick = false;
                if (!bindClick) {
                    gestureDetector = null;
                }
            } else {
                FastLogUtils.d(TAG, "not handled event.");
            }
            return super.removeEvent(type);
        }
        return true;
    }

    /**
     * Handles pager and indicator keys, and other keys go on to setOtherAttribute. An empty key is
     * accepted and ignored.
     */
    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case "index":
                mIndex = Attributes.getInt(getInstance(), value, 0);
                // If the index is past the current page count, mChangeIndex asks CacheRunnable to
                // select that page when it is added. For example, index 5 with 2 pages waits until
                // a page lands at position 5.
                if (mAdapter != null && mAdapter.getRealCount() < mIndex) {
                    mChangeIndex = true;
                }
                setCurrentItem(mIndex);
                break;
            case "autoplay":
                setAutoScroll(Attributes.getString(value, "false"));
                break;
            case "interval":
                // Defaults are 3000 ms for interval, and true for loop and indicator, when values
                // cannot be read.
                setInterval(Attributes.getLong(value, 3000L));
                break;
            case "loop":
                setLoop(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "indicatorColor":
                setIndicatorColor(Attributes.getString(value, DEFAULT_INDICATOR_COLOR));
                break;
            case "indicatorSelectedColor":
                setIndicatorSelectedColor(
                        Attributes.getString(value, DEFAULT_INDICATOR_SELECTED_COLOR));
                break;
            case "indicator":
                setIndicatorEnabled(Attributes.getBoolean(value, Boolean.TRUE));
                break;
            case "indicatorSize":
                // The default dot size depends on whether the instance uses a design width, and it
                // is parsed with the same Attributes.getFloat rules as the value.
                String defaultIndicatorSize = WXViewUtils.isDesignWidthDevice(getInstance()) ?
                        DEFAULT_INDICATOR_SIZE_FOR_VIEWPORT :
                        DEFAULT_INDICATOR_SIZE;
                setIndicatorSize(Attributes.getFloat(getInstance(), value,
                        Attributes.getFloat(getInstance(), defaultIndicatorSize)));
                break;
            default:
                return setOtherAttribute(key, value);
        }
        return true;
    }

    /**
     * Only the exact string true enables auto-scroll. The timer starts only on an off-to-on
     * switch, so repeating true does not restart it, and any other value stops it.
     */
    public void setAutoScroll(String value) {
        if (TextUtils.isEmpty(value) || mViewPager == null) {
            return;
        }
        boolean autoScroll = "true".equals(value);
        boolean originAutoScroll = mViewPager.isAutoScroll();
        mViewPager.setAutoScroll(autoScroll);
        if (autoScroll) {
            if (!originAutoScroll) {
                mViewPager.startAutoScroll();
            }
        } else {
            mViewPager.stopAutoScroll();
        }
    }

    /**
     * Keeps the host left-to-right; rtl is shown by reversing page order and mirroring indices
     * instead.
     */
    @Override
    protected void setDirectionFinally(String directionFinally) {
        super.setDirectionFinally(directionFinally);
        if (mHost != null) {
            mHost.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // A mirror pass is scheduled only when pages exist and the direction actually changes,
        // posted with the same 16 ms delay as child batches.
        if (oldCacheList.size() > 0 && !mDir.equals(directionFinally)) {
            if (mHost != null) {
                mHost.removeCallbacks(mRtlRunnable);
                mHost.postDelayed(mRtlRunnable, 16L);
            } else {
                mRtlRunnable.run();
            }
        }
        // Assigned after posting the mirror pass; the pass sets the already mirrored item on the
        // pager directly.
        mDir = directionFinally;
        if (mViewPager != null) {
            // Only the pager gets rtl layout and text direction, while both pager and host are
            // told the direction string.
            if ("rtl".equals(directionFinally)) {
                mViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                mViewPager.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
            mViewPager.setDir(directionFinally);
        }
        if (mHost != null) {
            mHost.setDir(directionFinally);
        }
    }

    public void setDuration(int duration) {
        if (mHost != null) {
            mHost.setDuration(duration);
        }
    }

    public void setIndicatorColor(String color) {
        if (TextUtils.isEmpty(color) || mHost == null) {
            return;
        }
        mHost.setIndicatorColor(WXResourceUtils.getColor(color));
    }

    /**
     * The flag is stored even without a host, so pages added later follow it.
     */
    public void setIndicatorEnabled(boolean indicator) {
        mIndicatorEnabled = indicator;
        if (mHost != null) {
            mHost.setIndicatorEnabled(indicator);
        }
    }

    public void setIndicatorSelectedColor(String color) {
        if (TextUtils.isEmpty(color) || mHost == null) {
            return;
        }
        mHost.setIndicatorSelectedColor(WXResourceUtils.getColor(color));
    }

    public void setIndicatorSize(float size) {
        if (mHost != null) {
            mHost.setIndicatorSize(size);
        }
    }

    public void setInterval(long interval) {
        if (mViewPager != null) {
            mViewPager.setInterval(interval);
        }
    }

    /**
     * Does nothing when the value is unchanged or the view is missing. Otherwise the current
     * position is saved, the adapter refreshed and the position restored.
     */
    public void setLoop(boolean loop) {
        if (mViewPager == null || mAdapter == null || mViewPager.isLoop() == loop) {
            return;
        }
        int index = mViewPager.getCurrentItem();
        mViewPager.setLoop(loop);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(index);
    }

    /**
     * inner method, to switch the current page
     *
     * @param params index:current page index
     */
    @JSMethod
    public void swipeTo(Object params) {
        // Reads index from the JSON argument, which fastjson gives as 0 when missing, and selects
        // that page, mirrored in rtl by setCurrentItem; other argument types are ignored.
        if (params != null && params instanceof JSONObject) {
            JSONObject paramsJson = (JSONObject) params;
            int index = paramsJson.getIntValue("index");
            setCurrentItem(index);
        }
    }

    /**
     * quick method, to switch the current page
     *
     * @param params index:current page index
     */
    @QuickMethod
    public void swipeTo(Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            // The map is wrapped as a JSONObject so the same index lookup applies; a value that
            // cannot be read as an int is logged instead of thrown.
            JSONObject paramsJson = new JSONObject(params);
            try {
                int index = paramsJson.getIntValue("index");
                setCurrentItem(index);
            } catch (JSONException e) {
                FastLogUtils.e(TAG, "index parameter error");
            }

        }
    }
}

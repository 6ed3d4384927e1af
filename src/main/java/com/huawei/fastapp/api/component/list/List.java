package com.huawei.fastapp.api.component.list;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.CompletionListener;
import com.huawei.fastapp.ExposureStateListener;
import com.huawei.fastapp.ExpressionBinding;
import com.huawei.fastapp.GestureEventHandler;
import com.huawei.fastapp.IdConverter;
import com.huawei.fastapp.JsonProvider;
import com.huawei.fastapp.ListExposureTracker;
import com.huawei.fastapp.NameLookup;
import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.SpeedSnapHelper;
import com.huawei.fastapp.api.component.ComponentRecord;
import com.huawei.fastapp.api.view.list.FlexGridLayoutManager;
import com.huawei.fastapp.api.view.list.FlexRecyclerView;
import com.huawei.fastapp.api.view.list.FlexScrollListener;
import com.huawei.fastapp.api.view.list.FlexStaggeredGridLayoutManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.DelayedTaskRunner;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.flex.Attributes;
import com.taobao.weex.ui.component.AppearanceHelper;
import com.taobao.weex.ui.component.Floating;
import com.taobao.weex.ui.component.IListView;
import com.taobao.weex.ui.component.MixScrollable;
import com.taobao.weex.ui.component.OnDomDataChangeListener;
import com.taobao.weex.ui.component.OnDomTreeChangeListener;
import com.taobao.weex.ui.component.Recycler;
import com.taobao.weex.ui.component.RootComponent;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.YogaUtil;
import com.taobao.weex.ui.view.ComponentHost;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class List extends WXVContainer<FlexRecyclerView>
        implements OnDomDataChangeListener, OnDomTreeChangeListener, Recycler, MixScrollable, IListView {

    private static final String TAG = "List";
    private static final String LAYOUT_TYPE_GRID = "grid";
    private static final String LAYOUT_TYPE_STAGGER = "stagger";
    private static final String FLEX_DIRECTION_COLUMN = "column";
    private static final String FLEX_DIRECTION_COLUMN_REVERSE = "column-reverse";
    private static final String FLEX_DIRECTION_ROW_REVERSE = "row-reverse";
    private static final String FLEX_DIRECTION_ROW = "row";
    /**
     * Attribute keys handled directly by setAttribute; any other key falls through to the base
     * class.
     */
    private static final String ATTR_LAYOUT_TYPE = "layoutType";
    private static final String ATTR_COLUMNS = "columns";
    private static final String ATTR_SCROLL_PAGE = "scrollpage";
    private static final String ATTR_BOUNCE = "bounce";
    private static final String ATTR_FORCE_PADDING = "forcePadding";
    /**
     * Event names matched in addEvent, addNewEvents and removeEvent; click and longpress are
     * handled here only when GestureEventHandler reports touch as unsupported.
     */
    private static final String EVENT_SCROLL = "scroll";
    private static final String EVENT_SCROLL_TOP = "scrolltop";
    private static final String EVENT_SCROLL_BOTTOM = "scrollbottom";
    private static final String EVENT_SCROLL_TOUCH_UP = "scrolltouchup";
    private static final String EVENT_SCROLL_END = "scrollend";
    private static final String EVENT_ITEM_APPEAR = "itemappear";
    private static final String EVENT_ITEM_DISAPPEAR = "itemdisappear";
    private static final String EVENT_SEE_REPORT = "seereport";
    private static final String EVENT_CLICK = "click";
    private static final String EVENT_LONG_PRESS = "longpress";
    /**
     * Each handler stays null until its event is bound through addEvent or addNewEvents and goes
     * back to null in removeEvent; every caller checks for null, so an unbound event fires
     * nothing.
     */
    private ScrollEvent mOnScrollEvent;
    private ScrollTopEvent mOnScrollTopEvent;
    private ScrollBottomEvent mOnScrollBottomEvent;
    private ScrollTouchUpEvent mOnScrollTouchUpEvent;
    private ScrollEndEvent mOnScrollEndEvent;
    /**
     * A single detector serves both click and longpress; it is created lazily by
     * setGestureDetectors and dropped only once neither gesture is bound.
     */
    private GestureDetector gestureDetector;
    private FlexRecyclerView mFlexRecyclerView;
    /**
     * Created in createViewImpl, so methods that use it without a null check assume the host view
     * has already been built.
     */
    private ListAdapter mAdapter;
    /**
     * Null until the first layoutType attribute arrives; after that it is never replaced. The
     * helpers that read it test its concrete type with instanceof, so calls made before it exists
     * only log or return defaults.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Adapter positions that item views currently report as visible; oldVisiblePosition is the
     * snapshot taken at the last dispatch, and the difference between the two drives itemappear
     * and itemdisappear.
     */
    private ArrayList<Integer> curVisiblePosition = new ArrayList<>();
    private ArrayList<Integer> oldVisiblePosition = new ArrayList<>();
    /**
     * Both runnables are kept as fields so that removeCallbacks can cancel a pending post before a
     * new one is scheduled, which collapses bursts of changes into one run.
     */
    private Runnable mNotifyDataSetChangedRunnable = new NotifyDataSetChangedTask();
    private Runnable mListDataChangedRunnable = new ListDataChangedTask();
    /**
     * Last direction string passed to setFlexDirection; the edge checks in the scroll listener
     * read it to decide which end counts as top and which as bottom.
     */
    private String type = FLEX_DIRECTION_COLUMN;
    /**
     * Written by onScrolled on every movement and reset to NONE after an edge event, so a later
     * idle state with no new movement cannot fire the same edge event again.
     */
    private ScrollDirection scrollDirection = ScrollDirection.NONE;
    /**
     * Set when click or longpress is bound through the gesture path; the detector's callbacks
     * check these flags at gesture time.
     */
    private boolean bindClick = false;
    private boolean bindLongClick = false;
    /**
     * Registered before mScrollListen in createViewImpl, so it sees each scroll callback first.
     */
    private FlexScrollListener scrollListener = new FlexScrollListener(this);
    /**
     * Pending add and remove records, consumed in insertion order and then cleared by
     * ListDataChangedTask.
     */
    private java.util.List<ComponentRecord> cachedComponents = new ArrayList<>();
    /**
     * Components removed from the DOM tree whose host views may still sit inside a visible row;
     * onBindViewHolder detaches those views and then empties the list.
     */
    private java.util.List<WXComponent> removeComponents = new ArrayList<>();
    /**
     * Filled in by getItemCount when quickCardRender is set: repeatPosition is the child index of
     * the c_for child (-1 when there is none) and repeatSize is the length of its evaluated array.
     * With children [header, repeat, footer] and an array of 5, repeatPosition is 1 and repeatSize
     * is 5.
     */
    private int repeatSize = 0;
    private int repeatPosition = -1;
    /**
     * Cached adapter row count; -1 forces getItemCount to recompute it, and notifyDataChange
     * resets it to -1.
     */
    private int listItemCount = -1;
    // 全局管理器，负责分发各种曝光事件
    private ListExposureTracker exposure;

    // 监听列表的滚动情况
    private ListScrollListener listScrollListener;

    // 监听ListViewState的变化情况： attached/detached
    private ListViewStateListener listViewStateListener;

    public List(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
    }

    /**
     * Scroll listener that converts RecyclerView callbacks into component events and tracks the
     * movement direction used for edge detection.
     */
    private RecyclerView.OnScrollListener mScrollListen = new RecyclerView.OnScrollListener() {
        // Latest scroll state, passed along with every scroll event fired from onScrolled.
        private int scrollState;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            // On reaching idle, scrollend fires first, then at most one edge event, then a scroll
            // event with zero deltas that carries the idle state.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mOnScrollEndEvent != null) {
                    mOnScrollEndEvent.onScrollEnd();
                }
                dispatchEdgeEvents();
                if (mOnScrollEvent != null) {
                    mOnScrollEvent.onScroll(0, 0, scrollState);
                }
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                if (mOnScrollTouchUpEvent != null) {
                    mOnScrollTouchUpEvent.onTouchUp();
                }
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
            // With quickCardRender set, the ScrollBottomEvent handler does not fire, so bottom
            // detection here is based on item positions instead and fires scrollbottom directly;
            // the saved position lets restorePosition bring the grid back after a data refresh.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && quickCardRender) {
                savePosition();
                if (checkScrollBottom() && mOnScrollBottomEvent != null) {
                    fireEvent(EVENT_SCROLL_BOTTOM);
                }
            }
        }

        // Stores the first visible adapter position and its pixel offset in the view model's state
        // cache under "position" and "offset", which restorePosition reads back. Only a grid
        // manager is handled; a staggered list saves nothing.
        private void savePosition() {
            if (mLayoutManager instanceof FlexGridLayoutManager) {
                FlexGridLayoutManager layoutManager = ((FlexGridLayoutManager) mLayoutManager);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.findViewByPosition(firstVisibleItemPosition);
                int left = 0;
                if (view != null) {
                    // In RTL the offset is taken from the screen's right edge: with a screen width
                    // of 1080 and a view right edge of 1000 the stored offset is 80.
                    if (isRTL()) {
                        // 阿语 方向right是偏移量
                        left = WXViewUtils.getScreenWidth() - view.getRight();
                    } else {
                        left = view.getLeft();
                    }
                }

                quickVm.getStateCache().put("position", firstVisibleItemPosition);
                quickVm.getStateCache().put("offset", left);
                FastLogUtils.d(TAG, "savePosition position:" + firstVisibleItemPosition + "offset:" + left);
            }
        }

        // Horizontal movement is checked first, so a diagonal delta such as dx=5, dy=10 is
        // recorded as LEFT; positive dx becomes LEFT, negative RIGHT, positive dy UP, negative
        // DOWN, and a zero delta NONE.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dx > 0) {
                scrollDirection = ScrollDirection.LEFT;
            } else if (dx < 0) {
                scrollDirection = ScrollDirection.RIGHT;
            } else {
                if (dy > 0) {
                    scrollDirection = ScrollDirection.UP;
                } else if (dy < 0) {
                    scrollDirection = ScrollDirection.DOWN;
                } else {
                    scrollDirection = ScrollDirection.NONE;
                }
            }
            if (mOnScrollEvent != null) {
                mOnScrollEvent.onScroll(dx, dy, scrollState);
            }
        }

        // The bottom edge is checked before the top, so a single idle state fires at most one of
        // scrollbottom and scrolltop.
        private void dispatchEdgeEvents() {
            // Uses the host view's resolved layout direction, unlike isRTL, which reads the
            // default locale.
            boolean isRtl = mHost.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            if (mOnScrollBottomEvent != null && isBottomScroll(isRtl)) {
                mOnScrollBottomEvent.onScrollBottom();
                scrollDirection = ScrollDirection.NONE;
            } else if (mOnScrollTopEvent != null && isTopScroll(isRtl)) {
                mOnScrollTopEvent.onScrollTop();
                scrollDirection = ScrollDirection.NONE;
            }
        }

        // True only when the host reports it is at its scroll end and the recorded direction moves
        // toward that end for the current type. For "column", UP (dy>0) qualifies, and
        // "column-reverse" needs DOWN; horizontally, in LTR with "row", LEFT (dx>0) qualifies, and
        // RTL flips the role of row and row-reverse.
        private boolean isBottomScroll(boolean isRtl) {
            if (mHost == null) {
                return false;
            }
            if (!mHost.isAtScrollEnd()) {
                return false;
            }
            switch (scrollDirection) {
                case UP:
                    return !FLEX_DIRECTION_COLUMN_REVERSE.equals(type);
                case LEFT:
                    return isRtl ? FLEX_DIRECTION_ROW_REVERSE.equals(type) : !FLEX_DIRECTION_ROW_REVERSE.equals(type);
                case DOWN:
                    return FLEX_DIRECTION_COLUMN_REVERSE.equals(type);
                case RIGHT:
                    return isRtl ?  !FLEX_DIRECTION_ROW_REVERSE.equals(type) : FLEX_DIRECTION_ROW_REVERSE.equals(type);
                default:
                    return false;
            }
        }

        // Mirror of isBottomScroll: requires the host to report it is at its scroll start, and
        // each direction case gives the opposite answer for the same type, so "column" qualifies
        // on DOWN.
        private boolean isTopScroll(boolean isRtl) {
            if (mHost == null) {
                return false;
            }
            if (!mHost.isAtScrollStart()) {
                return false;
            }
            switch (scrollDirection) {
                case UP:
                    return FLEX_DIRECTION_COLUMN_REVERSE.equals(type);
                case LEFT:
                    return isRtl ? !FLEX_DIRECTION_ROW_REVERSE.equals(type) : FLEX_DIRECTION_ROW_REVERSE.equals(type);
                case DOWN:
                    return !FLEX_DIRECTION_COLUMN_REVERSE.equals(type);
                case RIGHT:
                    return isRtl ?  FLEX_DIRECTION_ROW_REVERSE.equals(type) : !FLEX_DIRECTION_ROW_REVERSE.equals(type);
                default:
                    return false;
            }
        }
    };
    /**
     * Set by binding itemappear and itemdisappear; while both are false, visibility changes are
     * still tracked but nothing is scheduled.
     */
    private boolean needNotifyAppearEvent;
    private boolean needNotifyDisappearEvent;
    private boolean isSupportBounce;
    /**
     * Maps each view type hash to the last adapter position that produced it; onCreateViewHolder
     * depends on it because RecyclerView passes only the type. A later position with the same type
     * overwrites the earlier entry.
     */
    private Map<Integer, Integer> itemTypes = new HashMap<>();
    /**
     * Created only in createViewImpl when quickCardRender is set; the columns and forcePadding
     * attributes forward to it only when it exists.
     */
    private SpeedSnapHelper gravitySnapHelper;

    /**
     * Last scroll movement as classified by onScrolled.
     */
    enum ScrollDirection {
        UP, DOWN, LEFT, RIGHT, NONE
    }

    interface ScrollEvent {
        void onScroll(int dx, int dy, int newState);
    }

    interface ScrollTopEvent {
        void onScrollTop();
    }

    interface ScrollBottomEvent {
        void onScrollBottom();
    }

    interface ScrollTouchUpEvent {
        void onTouchUp();
    }

    interface ScrollEndEvent {
        void onScrollEnd();
    }

    /**
     * Maps the event name to an id, then installs the matching handler or flag. Returns true when
     * the event is handled here, including the early return for an empty name or a missing host
     * view, in which case nothing is registered. Names not listed go to addNewEvents and, when
     * that returns false, to the base class.
     */
    @Override
    protected boolean addEvent(String event) {
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true;
        }
        boolean result = true;
        int evoId = -1;
        switch (event) {
            case EVENT_SCROLL:
                evoId = 0;
                break;
            case EVENT_SCROLL_TOP:
                evoId = 1;
                break;
            case EVENT_SCROLL_BOTTOM:
                evoId = 2;
                break;
            case EVENT_SEE_REPORT:
                evoId = 3;
                break;
            case EVENT_ITEM_APPEAR:
                evoId = 4;
                break;
            case EVENT_ITEM_DISAPPEAR:
                evoId = 5;
                break;
            default:
                break;
        }
        switch (evoId) {
            case 0:
                mOnScrollEvent = new ScrollEvent() {
                    @Override
                    public void onScroll(int dx, int dy, int newState) {
                        Map<String, Object> paramsMap = new HashMap<>(3);
                        paramsMap.put("scrollX", WXViewUtils.getWeexPxByReal(getInstance(), dx));
                        paramsMap.put("scrollY", WXViewUtils.getWeexPxByReal(getInstance(), dy));
                        paramsMap.put("scrollState", newState);
                        fireEvent(EVENT_SCROLL, paramsMap);
                    }
                };
                break;
            case 1:
                mOnScrollTopEvent = new ScrollTopEvent() {
                    @Override
                    public void onScrollTop() {
                        fireEvent(EVENT_SCROLL_TOP);
                    }
                };
                break;
            case 2:
                mOnScrollBottomEvent = new ScrollBottomEvent() {
                    @Override
                    public void onScrollBottom() {
                        // With quickCardRender set, onScrollStateChanged fires scrollbottom from
                        // item positions instead, so this handler stays silent to avoid firing it
                        // twice.
                        if (!quickCardRender) {
                            fireEvent(EVENT_SCROLL_BOTTOM);
                        }
                    }
                };
                break;
            case 3:
                // 曝光回调
                initExposure();
                break;
            case 4:
                needNotifyAppearEvent = true;
                break;
            case 5:
                needNotifyDisappearEvent = true;
                break;
            default:
                // addNewEvents returns false for click and longpress too, so the base class also
                // registers them after the gesture detector is set up.
                if (!addNewEvents(event)) {
                    // 未在此处理的事件交给父类
                    result = super.addEvent(event);
                }
                break;
        }
        return result;
    }

    /**
     * Returns true only for scrollend and scrolltouchup, which are fully handled here. Click and
     * longpress are routed through the shared gesture detector only when touch handling is
     * unsupported, and still return false so addEvent passes them to the base class; any other
     * name is logged and returns false.
     */
    private boolean addNewEvents(String event) {
        boolean result = true;
        if (event.equals(EVENT_SCROLL_END)) {
            mOnScrollEndEvent = new ScrollEndEvent() {
                @Override
                public void onScrollEnd() {
                    fireEvent(EVENT_SCROLL_END);
                }
            };
        } else if (event.equals(EVENT_SCROLL_TOUCH_UP)) {
            mOnScrollTouchUpEvent = new ScrollTouchUpEvent() {
                @Override
                public void onTouchUp() {
                    fireEvent(EVENT_SCROLL_TOUCH_UP);
                }
            };
        } else if (!GestureEventHandler.isTouchSupported(getInstance()) && event.equals(EVENT_CLICK)) {
            result = false;
            bindClick = true;
            setGestureDetectors();
            // The detector is installed only if the other gesture had not already been bound,
            // because binding that gesture installed the same shared detector.
            if (mHost != null && gestureDetector != null && !bindLongClick) {
                mHost.setGestureDetector(gestureDetector);
            }
        } else if (!GestureEventHandler.isTouchSupported(getInstance()) && event.equals(EVENT_LONG_PRESS)) {
            result = false;
            bindLongClick = true;
            setGestureDetectors();
            if (mHost != null && gestureDetector != null && !bindClick) {
                mHost.setGestureDetector(gestureDetector);
            }
        } else {
            result = false;
            FastLogUtils.d(TAG, "unknown event:" + event);
        }
        return result;
    }

    /**
     * With no host view it returns true at once. The five scroll-family events just drop their
     * handler and return true without calling the base class; appear, disappear and the gesture
     * events clear their flags and then delegate, as does any unknown name.
     */
    @Override
    protected boolean removeEvent(String event) {
        if (mHost == null) {
            return true;
        }
        if (EVENT_SCROLL.equals(event)) {
            mOnScrollEvent = null;
            return true;
        } else if (EVENT_SCROLL_TOP.equals(event)) {
            mOnScrollTopEvent = null;
            return true;
        } else if (EVENT_SCROLL_BOTTOM.equals(event)) {
            mOnScrollBottomEvent = null;
            return true;
        } else if (EVENT_SCROLL_TOUCH_UP.equals(event)) {
            mOnScrollTouchUpEvent = null;
            return true;
        } else if (EVENT_SCROLL_END.equals(event)) {
            mOnScrollEndEvent = null;
            return true;
        }
        if (EVENT_ITEM_APPEAR.equals(event)) {
            needNotifyAppearEvent = false;
        } else if (EVENT_ITEM_DISAPPEAR.equals(event)) {
            needNotifyDisappearEvent = false;
        } else if (!GestureEventHandler.isTouchSupported(getInstance()) && EVENT_CLICK.equals(event)) {
            bindClick = false;
            // The shared detector is kept while longpress is still bound, since the same instance
            // also serves that gesture.
            if (!bindLongClick) {
                gestureDetector = null;
            }
        } else if (!GestureEventHandler.isTouchSupported(getInstance()) && EVENT_LONG_PRESS.equals(event)) {
            bindLongClick = false;
            if (!bindClick) {
                gestureDetector = null;
            }
        } else {
            FastLogUtils.d(TAG, "unknown event:" + event);
            return super.removeEvent(event);
        }
        return super.removeEvent(event);
    }

    /**
     * Creates the detector once; because its callbacks check bindClick and bindLongClick when a
     * gesture happens, unbinding one gesture silences its event even though the detector stays in
     * place.
     */
    private void setGestureDetectors() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                    if (bindLongClick) {
                        fireEvent(EVENT_LONG_PRESS);
                    }

                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (bindClick) {
                        fireEvent(EVENT_CLICK);
                    }
                    // Returns the base result rather than true, so the single tap is not reported
                    // as consumed here.
                    return super.onSingleTapConfirmed(e);
                }
            });
        }
    }

    /**
     * Grid only. The last visible index is the larger of the last completely visible and the last
     * partly visible position, compared with the full row count. With three children whose middle
     * one repeats 10 times there are 12 rows, so the bottom is reached once the index is 11 or
     * more; -1 (no rows laid out) yields false.
     */
    private boolean checkScrollBottom() {
        boolean result = false;
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            FlexGridLayoutManager gridLayoutManager = ((FlexGridLayoutManager) mLayoutManager);
            int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            last = Math.max(last, gridLayoutManager.findLastVisibleItemPosition());
            if (last != -1) {
                result = last >= getCompleteChildSize() - 1;
            }
        }
        return result;
    }

    /**
     * Rebuilds the CSS-style direction from the manager's orientation and reverse flag, for
     * example horizontal plus reverse gives "row-reverse". Returns null when no manager exists,
     * because getOrientation then yields -1.
     */
    private String getFlexDirection() {
        String flexDirection = null;
        int orientation = getOrientation();
        if (RecyclerView.VERTICAL == orientation) {
            flexDirection = FLEX_DIRECTION_COLUMN;
        } else if (RecyclerView.HORIZONTAL == orientation) {
            flexDirection = FLEX_DIRECTION_ROW;
        } else {
            return null;
        }

        boolean revert = false;
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            FlexGridLayoutManager gridLayoutManager = ((FlexGridLayoutManager) mLayoutManager);
            revert = gridLayoutManager.getReverseLayout();
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            FlexStaggeredGridLayoutManager staggeredGridLayoutManager
                    = ((FlexStaggeredGridLayoutManager) mLayoutManager);
            revert = staggeredGridLayoutManager.getReverseLayout();
        } else {
            FastLogUtils.d(TAG, "illegal manager when get flex direction");
        }

        if (revert) {
            flexDirection += "-reverse";
        }
        return flexDirection;
    }

    /**
     * Reports the manager's span count, or 0 when no layout manager has been created.
     */
    private int getColumns() {
        int count = 0;
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            FlexGridLayoutManager gridLayoutManager = ((FlexGridLayoutManager) mLayoutManager);
            count = gridLayoutManager.getSpanCount();
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            FlexStaggeredGridLayoutManager staggeredGridLayoutManager = ((FlexStaggeredGridLayoutManager)
                mLayoutManager);
            count = staggeredGridLayoutManager.getSpanCount();
        } else {
            FastLogUtils.d(TAG, "illegal manager when get columns");
        }
        return count;
    }

    /**
     * Derives the type from the manager's class rather than from the stored attribute, so it is
     * null before a manager exists.
     */
    private String getLayoutType() {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            return LAYOUT_TYPE_GRID;
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            return LAYOUT_TYPE_STAGGER;
        } else {
            FastLogUtils.d(TAG, "illegal layout manager when get layout type");
            return null;
        }
    }

    /**
     * layoutType is resolved ahead of the base applyData so the layout manager exists by then. The
     * style data for it is keyed by state, and currentStyle picks the entry; when there is no
     * entry at all, grid is used.
     */
    @Override
    protected void applyData(boolean isActive) {
        Map<String, Object> styles = mStyleDomData.get(ATTR_LAYOUT_TYPE);
        setAttribute(ATTR_LAYOUT_TYPE, styles != null ?
            styles.get(currentStyle(ATTR_LAYOUT_TYPE)) : LAYOUT_TYPE_GRID);
        super.applyData(isActive);
    }

    /**
     * Same two-step mapping as addEvent. An empty key or missing host view returns true without
     * applying anything; unlisted keys go to the base class, whose result is returned.
     */
    @Override
    protected boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key) || mHost == null) {
            return true;
        }
        boolean status = true;
        int keyId = -1;
        switch (key) {
            case ATTR_SCROLL_PAGE:
                keyId = 0;
                break;
            case ATTR_COLUMNS:
                keyId = 1;
                break;
            case ATTR_LAYOUT_TYPE:
                keyId = 2;
                break;
            case ATTR_BOUNCE:
                keyId = 3;
                break;
            case ATTR_FORCE_PADDING:
                keyId = 4;
                break;
            default:
                break;
        }
        switch (keyId) {
            case 0:
                setScrollPage(Attributes.getBoolean(value, false));
                break;
            case 1:
                // Defaults to one column when the value cannot be read; the count also goes to the
                // snap helper so snapping works per row of spans.
                int spanCount = Attributes.getInt(getInstance(), value, 1);
                if (mLayoutManager instanceof FlexGridLayoutManager) {
                    FlexGridLayoutManager layoutManager = ((FlexGridLayoutManager) mLayoutManager);
                    layoutManager.setSpanCount(spanCount);
                } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
                    FlexStaggeredGridLayoutManager layoutManager = ((FlexStaggeredGridLayoutManager) mLayoutManager);
                    layoutManager.setSpanCount(spanCount);
                } else {
                    FastLogUtils.d(TAG, "illegal manager");
                }
                if (gravitySnapHelper != null) {
                    gravitySnapHelper.setSpanCount(spanCount);
                }
                break;
            case 2:
                // The manager is created only by the first layoutType value; later values are
                // ignored, so the layout type cannot be switched on an existing list.
                if (mLayoutManager == null) {
                    String layoutType = Attributes.getString(value, LAYOUT_TYPE_GRID);
                    initLayoutManager(layoutType);
                }
                break;
            case 3:
                // The flag is also kept in isSupportBounce so createViewImpl can apply it to a
                // view built later.
                isSupportBounce = Attributes.getBoolean(value, false);
                mHost.setEnableBounce(isSupportBounce);
                break;
            case 4:
                if (gravitySnapHelper != null) {
                    // Passed to the snap helper as an extra offset, defaulting to 0; it has no
                    // effect unless quickCardRender created the helper.
                    gravitySnapHelper.setExtraOffset(Attributes.getInt(getInstance(), value, 0));
                }
                break;
            default:
                status = super.setAttribute(key, value);
                break;
        }
        return status;
    }

    /**
     * Any value other than "stagger", including null, yields a grid manager, and only the grid
     * gets FlexSpanSizeLookup so list items can span several columns. Auto-measure is switched off
     * before the manager is attached to the RecyclerView.
     */
    private void initLayoutManager(String layoutType) {
        if (LAYOUT_TYPE_STAGGER.equals(layoutType)) {
            mLayoutManager = new FlexStaggeredGridLayoutManager(mFlexRecyclerView);
        } else {
            mLayoutManager = new FlexGridLayoutManager(mContext, mFlexRecyclerView);
            ((FlexGridLayoutManager)mLayoutManager).setSpanSizeLookup(new FlexSpanSizeLookup());
        }
        mLayoutManager.setAutoMeasureEnabled(false);
        mFlexRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Adds the list-specific values derived from the live layout manager to the base computed
     * style.
     */
    @Override
    public JSONObject getComputedStyle() {
        JSONObject jsonObject = super.getComputedStyle();
        jsonObject.put("flexDirection", getFlexDirection());
        jsonObject.put("columns", getColumns());
        jsonObject.put("layoutType", getLayoutType());
        return jsonObject;
    }

    /**
     * The fling direction is forwarded only once the RecyclerView exists; before that,
     * createViewImpl applies it from getDir().
     */
    @Override
    protected void setDirectionFinally(String direction) {
        super.setDirectionFinally(direction);
        if (mFlexRecyclerView != null) {
            setFlingEffect(direction);
        }
    }

    /**
     * With quickCardRender set a new view is built; otherwise one is taken from the instance's
     * view pool under the "list" key. The adapter and both scroll listeners are attached here, so
     * mAdapter is non-null from this point on.
     */
    @Override
    protected FlexRecyclerView createViewImpl() {
        if (quickCardRender) {
            mFlexRecyclerView = new FlexRecyclerView(mContext, true);
        } else {
            mFlexRecyclerView = (FlexRecyclerView) getInstance().getViewPool().getView(
                mContext, "list");
        }
        mFlexRecyclerView.setComponent(this);
        mFlexRecyclerView.setLayoutParams(generateDefaultLayoutParams());
        mFlexRecyclerView.setItemAnimator(null);
        mAdapter = new List.ListAdapter();
        mFlexRecyclerView.setAdapter(mAdapter);
        mFlexRecyclerView.addOnScrollListener(scrollListener);
        mFlexRecyclerView.addOnScrollListener(mScrollListen);
        mFlexRecyclerView.setEnableBounce(isSupportBounce);
        if (quickCardRender) {
            gravitySnapHelper = new SpeedSnapHelper();
            gravitySnapHelper.attachToRecyclerView(mFlexRecyclerView);
            setFlingEffect(getDir());
        }
        return mFlexRecyclerView;
    }

    /**
     * An empty direction falls back on the default locale, so the snap helper always receives
     * "rtl" or "ltr" or the given value.
     */
    private void setFlingEffect(String direction) {
        if (TextUtils.isEmpty(direction)) {
            direction = isRTL() ? "rtl" : "ltr";
        }
        if (gravitySnapHelper != null) {
            gravitySnapHelper.setRtl(direction);
        }
    }

    /**
     * Decides RTL from the default locale, not from the view's resolved direction.
     */
    private boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Only ListItem children are accepted; others are logged and dropped. The list registers as
     * tree and data listener on each item so later changes inside it refresh the adapter.
     */
    @Override
    public void addChild(WXComponent child, int index) {
        if (!(child instanceof ListItem)) {
            FastLogUtils.e("list", "list child component must be list-item");
            return;
        }
        child.addOnDomTreeChangeListener(this);
        child.addOnDomDataChangeListener(this);
        changeListData(new ComponentRecord(child, true, index));
    }

    /**
     * Queued as a removal record; the index is not used when removing.
     */
    @Override
    public void removeChild(WXComponent component) {
        changeListData(new ComponentRecord(component, false, -1));
    }

    /**
     * RecyclerView does not allow notifying the adapter while it is computing a layout, so in that
     * case the call is posted to run after the current pass.
     */
    private void notifyDataSetChangedInner() {
        if (mFlexRecyclerView != null && mFlexRecyclerView.isComputingLayout()) {
            mFlexRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops any running scroll before reattaching. When the list sits two levels below a
     * ScrollView and its size along the scroll axis is not defined, flex-grow 1 lets it take the
     * remaining space instead of collapsing.
     */
    @Override
    public void onHostViewAttached(ViewGroup parent) {
        mHost.stopScroll();
        int orientation = getOrientation();
        YogaNode node = YogaUtil.getYogaNode(mHost);
        if (node != null && mHost.getParent().getParent() instanceof ScrollView) {
            if ((orientation == RecyclerView.HORIZONTAL && !isWidthDefined())
                    || (orientation == RecyclerView.VERTICAL && !isHeightDefined())) {
                node.setFlexGrow(1);
            }
        }
        super.onHostViewAttached(parent);
    }

    /**
     * Forwarded to the exposure tracker only when seereport has created one.
     */
    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        if (exposure != null) {
            exposure.onUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Debounced target of postDataSetChanged.
     */
    class NotifyDataSetChangedTask implements Runnable {
        @Override
        public void run() {
            notifyDataSetChangedInner();
        }
    }

    /**
     * Applies every queued ComponentRecord to mChildren in order, then notifies the adapter once
     * for the whole batch.
     */
    class ListDataChangedTask implements  Runnable {
        @Override
        public void run() {
            if (cachedComponents.size() == 0) {
                return;
            }
            for (ComponentRecord item : cachedComponents) {
                // A record with fixed set is an addition: an index in range inserts at that spot,
                // anything else appends. With three children, index 1 inserts before the second
                // child, while index 3 or 5 appends.
                if (item.fixed) {
                    if (item.index >= 0 && item.index < mChildren.size()) {
                        mChildren.add(item.index, item.component);
                    } else {
                        mChildren.add(item.component);
                    }
                } else {
                    // The child's position is looked up before removal, and every itemTypes entry
                    // pointing at that position is then dropped; Collection.remove on the values
                    // view deletes one matching entry per call, hence the loop.
                    int removeItemTypePosition = mChildren.indexOf(item.component);
                    mChildren.remove(item.component);
                    Collection<Integer> removeItemTypeCollection = itemTypes.values();
                    // remove all same item type position;
                    while (removeItemTypeCollection.contains(removeItemTypePosition)) {
                        removeItemTypeCollection.remove(removeItemTypePosition);
                        FastLogUtils.i("remove itemTypes.");
                    }
                }
            }
            // Clearing the queue and cancelling a pending notify task keeps the adapter from being
            // notified twice for the same batch.
            cachedComponents.clear();
            if (mHost != null) {
                mHost.removeCallbacks(mNotifyDataSetChangedRunnable);
            }
            if (mAdapter != null) {
                notifyDataSetChangedInner();
            }
        }
    }

    /**
     * Each call re-posts the task 4 ms ahead, so a burst of adds and removes is applied in one
     * pass after the burst ends; with quickCardRender set, or with no host view, the queue is
     * applied synchronously.
     */
    private void changeListData(ComponentRecord component) {
        cachedComponents.add(component);

        if (!quickCardRender && mHost != null) {
            mHost.removeCallbacks(mNotifyDataSetChangedRunnable);
            mHost.removeCallbacks(mListDataChangedRunnable);
            mHost.postDelayed(mListDataChangedRunnable, 4);
        } else {
            mListDataChangedRunnable.run();
        }
    }

    /**
     * Debounces refreshes to one notify 32 ms after the last change; with quickCardRender set it
     * runs at once, and with no host view it does nothing.
     */
    private void postDataSetChanged() {
        if (mHost != null) {
            if (quickCardRender) {
                mNotifyDataSetChangedRunnable.run();
            } else {
                mHost.removeCallbacks(mNotifyDataSetChangedRunnable);
                mHost.postDelayed(mNotifyDataSetChangedRunnable, 32);
            }
        }
    }

    @Override
    public void onAttrsChange(WXComponent component, Map<String, Object> attrs) {
        postDataSetChanged();
    }

    @Override
    public void onStylesChange(WXComponent component, Map styles) {
        postDataSetChanged();
    }

    @Override
    public void onEventsChange(WXComponent component, Set<String> events, boolean add) {
        postDataSetChanged();
    }

    /**
     * Newly added descendants get the same listeners so their changes also reach the list; removed
     * ones are remembered so their views can be detached on the next bind.
     */
    @Override
    public void onDomTreeChange(WXComponent component, boolean add) {
        if (add) {
            component.addOnDomTreeChangeListener(this);
            component.addOnDomDataChangeListener(this);
        } else {
            removeComponents.add(component);
        }
        postDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        postDataSetChanged();
    }

    /**
     * Clearing listItemCount makes getItemCount re-evaluate the c_for array, so the row count
     * follows the new data before the grid is scrolled back to the saved position.
     */
    @Override
    public void notifyDataChange() {
        listItemCount = -1;
        mAdapter.notifyDataSetChanged();
        if (quickCardRender) {
            restorePosition();
        }
    }

    /**
     * Reads the position and offset written by savePosition, using 0 for either value that is
     * missing, and applies them only to a grid manager.
     */
    private void restorePosition() {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            int position = 0;
            int offset = 0;
            if (quickVm.getStateCache().get("position") != null) {
                position = (Integer) quickVm.getStateCache().get("position");
            }
            if (quickVm.getStateCache().get("offset") != null) {
                offset = (Integer) quickVm.getStateCache().get("offset");
            }
            FastLogUtils.d(TAG, "restorePosition position:" + position + "offset:" + offset);
            ((FlexGridLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

    public void notifyAppearStateChange() {
        getRootComponent().handleAppearEvent();
    }

    /**
     * False when no layout manager exists yet, which setScrollPage treats as vertical.
     */
    public boolean isHorizontal() {
        return mLayoutManager != null && getOrientation() == RecyclerView.HORIZONTAL;
    }

    /**
     * The position is taken relative to the repeat block and shifted by repeatPosition: with
     * repeatPosition 2, position 3 refreshes adapter row 5.
     */
    @Override
    public void notifyDataSetChanged(final int position) {
        int newPosition = position + repeatPosition;
        notifyItemChanged(newPosition);
    }

    @Override
    public void notifyItemChanged(final int position) {
        mAdapter.notifyItemChanged(position);
    }

    /**
     * The options are URL-decoded and parsed as JSON. "behavior": "smooth" takes precedence over a
     * boolean "smooth" key. A missing or negative index, or any parse failure, leaves index at -1
     * and nothing scrolls; for example {"index":4,"behavior":"smooth"} smoothly scrolls to row 4.
     */
    @JSMethod
    public void scrollTo(String options) {
        boolean smooth = false;
        int index = -1;
        if (!TextUtils.isEmpty(options)) {
            try {
                JSONObject jsonObject = JSON.parseObject(URLDecoder.decode(options, "utf-8"));
                Integer indexInt = jsonObject.getInteger("index");
                if (indexInt != null) {
                    index = indexInt;
                }
                if (jsonObject.containsKey("behavior")) {
                    String behavior = jsonObject.getString("behavior");
                    smooth = "smooth".equals(behavior);
                } else if (jsonObject.containsKey("smooth")) {
                    smooth = jsonObject.getBooleanValue("smooth");
                }
            } catch (Exception e) {
                FastLogUtils.w("list", "scrollTo param parse error.");
            }
        }
        if (index >= 0) {
            scrollToPosition(index, smooth);
        }
    }

    /**
     * "left" and "top" take precedence over "dx" and "dy", and both are converted from design
     * units to device pixels by width. Only JSONException is caught, and values read before a
     * failure are kept; for example {"top":100,"smooth":true} smoothly scrolls by 0 horizontally
     * and the converted 100 vertically.
     */
    @JSMethod
    public void scrollBy(String options) {
        String key_dx = "dx";
        String key_dy = "dy";
        String key_left = "left";
        String key_top = "top";
        String key_smooth = "smooth";
        String key_behavior = "behavior";
        int dx = 0;
        int dy = 0;
        boolean smooth = false;
        if (!TextUtils.isEmpty(options)) {
            try {
                JSONObject jsonObject = JSON.parseObject(options);
                String left = jsonObject.containsKey(key_left) ? key_left : key_dx;
                Integer dxInt = jsonObject.getInteger(left);
                if (dxInt != null) {
                    dx = (int)WXViewUtils.getRealPxByWidth(getInstance(), WXUtils.getInt(dxInt));
                }
                String top = jsonObject.containsKey(key_top) ? key_top : key_dy;
                Integer dyInt = jsonObject.getInteger(top);
                if (dyInt != null) {
                    dy = (int)WXViewUtils.getRealPxByWidth(getInstance(), WXUtils.getInt(dyInt));
                }
                if (jsonObject.containsKey(key_behavior)) {
                    String behavior = jsonObject.getString(key_behavior);
                    smooth = "smooth".equals(behavior);
                } else if (jsonObject.containsKey(key_smooth)) {
                    smooth = jsonObject.getBooleanValue(key_smooth);
                }
            } catch (JSONException e) {
                FastLogUtils.w(TAG, "scrollBy param parse error.");
            }
        }
        if (mHost == null) {
            return;
        }
        if (smooth) {
            mHost.smoothScrollBy(dx, dy);
        } else {
            mHost.scrollBy(dx, dy);
        }
    }

    /**
     * Scrolls with a zero offset.
     */
    private void scrollToPosition(int position, boolean smooth) {
        scrollToPosition(position, 0, smooth);
    }

    // 支持indexAfterRepeat
    private void scrollToPosition(int indexAfterRepeat, int offset, boolean smooth) {
        int position;
        if (indexAfterRepeat < 0) {
            position = 0;
        } else if (indexAfterRepeat > mAdapter.getItemCount() - 1) {
            position = Math.max(mAdapter.getItemCount() - 1, 0);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            position = indexAfterRepeat;
        }
        if (smooth) {
            // 不支持offset
            mHost.smoothScrollToPosition(position);
        } else {
            if (mLayoutManager instanceof FlexGridLayoutManager) {
                ((FlexGridLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, offset);
            } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
                ((FlexStaggeredGridLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, offset);
            } else {
                FastLogUtils.d(TAG, "illegal layout manager.");
            }
        }
    }

    /**
     * The direction string is stored in type even before a manager exists, because the edge checks
     * read it. The two -reverse values switch on reverse layout, the other values leave the
     * manager's reverse flag as it is, and unknown values are treated as vertical.
     */
    @Override
    public void setFlexDirection(String direction) {
        int mode;
        if (TextUtils.isEmpty(direction)) {
            return;
        }
        type = direction;
        switch (direction) {
            case FLEX_DIRECTION_ROW:
                mode = RecyclerView.HORIZONTAL;
                break;
            case FLEX_DIRECTION_ROW_REVERSE:
                mode = RecyclerView.HORIZONTAL;
                if (mLayoutManager != null) {
                    setReverseLayout(true);
                }
                break;
            case FLEX_DIRECTION_COLUMN:
                mode = RecyclerView.VERTICAL;
                break;
            case FLEX_DIRECTION_COLUMN_REVERSE:
                mode = RecyclerView.VERTICAL;
                if (mLayoutManager != null) {
                    setReverseLayout(true);
                }
                break;
            default:
                mode = RecyclerView.VERTICAL;
                break;
        }
        if (mLayoutManager != null) {
            setOrientation(mode);
        }
    }

    /**
     * Applies the orientation to whichever manager type exists and only logs otherwise.
     */
    private void setOrientation(int orientation) {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            FlexGridLayoutManager manager = (FlexGridLayoutManager)mLayoutManager;
            manager.setOrientation(orientation);
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            FlexStaggeredGridLayoutManager staggeredGridLayoutManager
                    = ((FlexStaggeredGridLayoutManager) mLayoutManager);
            staggeredGridLayoutManager.setOrientation(orientation);
        } else {
            FastLogUtils.d(TAG, "illegal manager");
        }
    }

    /**
     * Returns -1 when no layout manager has been created, which the callers treat as neither
     * horizontal nor vertical.
     */
    private int getOrientation() {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            FlexGridLayoutManager gridLayoutManager = ((FlexGridLayoutManager) mLayoutManager);
            return gridLayoutManager.getOrientation();
        }
        if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            FlexStaggeredGridLayoutManager staggeredGridLayoutManager
                    = ((FlexStaggeredGridLayoutManager) mLayoutManager);
            return staggeredGridLayoutManager.getOrientation();
        }
        return -1;
    }

    /**
     * Applies the reverse flag to whichever manager type exists and only logs otherwise.
     */
    private void setReverseLayout(boolean isReverse) {
        if (mLayoutManager instanceof FlexGridLayoutManager) {
            FlexGridLayoutManager gridLayoutManager = ((FlexGridLayoutManager) mLayoutManager);
            gridLayoutManager.setReverseLayout(isReverse);
        } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
            FlexStaggeredGridLayoutManager staggeredGridLayoutManager
                    = ((FlexStaggeredGridLayoutManager) mLayoutManager);
            staggeredGridLayoutManager.setReverseLayout(isReverse);
        } else {
            FastLogUtils.d(TAG, "illegal manager");
        }
    }

    /**
     * Paging is applied only to vertical lists; a horizontal list ignores the attribute. Without a
     * manager isHorizontal is false, so the host view's paging flag is still set.
     */
    private void setScrollPage(boolean needPaging) {
        if (!isHorizontal()) {
            mHost.setScrollPage(needPaging);
            if (mLayoutManager instanceof FlexGridLayoutManager) {
                FlexGridLayoutManager gridLayoutManager = ((FlexGridLayoutManager) mLayoutManager);
                gridLayoutManager.setPagingEnabled(needPaging);
            } else if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
                FlexStaggeredGridLayoutManager staggeredGridLayoutManager
                        = ((FlexStaggeredGridLayoutManager) mLayoutManager);
                staggeredGridLayoutManager.setPagingEnabled(needPaging);
            } else {
                FastLogUtils.d(TAG, "illegal layout manager.");
            }
        }
    }

    /**
     * The exposure tracker, when present, is told about resume, stop and configuration changes
     * after the base class handles them.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (exposure != null) {
            exposure.onResume();
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        if (exposure != null) {
            exposure.onStop();
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        if (exposure != null) {
            exposure.onConfigurationChanged();
        }
    }

    /**
     * The tracker is detached and its two listeners unregistered from the SDK instance before the
     * base destroy runs.
     */
    @Override
    public void destroy() {
        if (exposure != null) {
            exposure.detach();
            WXSDKInstance sdk = getInstance();
            if (sdk instanceof FastSdkInstance) {
                if (listScrollListener != null) {
                    ((FastSdkInstance) sdk).removeCardListener(listScrollListener);
                }
                if (listViewStateListener != null) {
                    ((FastSdkInstance) sdk).removeInstanceListener(listViewStateListener);
                }
            }
        }
        super.destroy();
    }

    /**
     * With quickCardRender set, evaluates the component's "${"-prefixed attribute and style
     * values, and any ExpressionBinding values, against the view model for the current row,
     * writing the results back into the component's maps. A "show" expression that yields null
     * becomes false. Any exception is logged and stops evaluation for this component.
     */
    private void render(WXComponent component) {
        try {
            Map attrs = component.getAttrsDomData();
            attrs.putAll(component.getmAttrsRepeatItemData());
            for (Map.Entry entry : (Set<Map.Entry>) attrs.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String && ((String) value).startsWith("${")) {
                    Object result = quickVm.evaluateValue((String) value);
                    if (key.equals("show") && result == null) {
                        result = Boolean.FALSE;
                    }
                    component.getAttrsDomData().put(key, result);
                }
                if (value instanceof ExpressionBinding) {
                    Object result = ((ExpressionBinding) value).evaluate();
                    component.getAttrsDomData().put(key, result);
                }
            }
            // Style data is keyed by state, and each value is a map of style names to values.
            // Expressions that use repeat variables are saved in mRepeatStyleDomData the first
            // time a state is seen and put back into the styles on later calls, so each repeated
            // row evaluates them again for its own index instead of keeping the previous row's
            // result.
            for (Map.Entry entry : (Set<Map.Entry>) component.getStyleDomData().entrySet()) {
                Map styles = (Map) entry.getValue();
                if (mRepeatStyleDomData.get(entry.getKey()) != null) {
                    styles.putAll(mRepeatStyleDomData.get(entry.getKey()));
                }
                // 保存需要随重复项重新计算的样式表达式
                Map repeatStyles = new HashMap<>();
                for (Map.Entry styleEntry : (Set<Map.Entry>) styles.entrySet()) {
                    String key = (String) styleEntry.getKey();
                    Object value = styleEntry.getValue();
                    if (value instanceof String && ((String) value).startsWith("${")) {
                        if (quickVm.usesRepeatVariables((String) value)) {
                            repeatStyles.put(key, value);
                        }
                        styles.put(key, quickVm.evaluateValue((String) value));
                    }
                    if (value instanceof ExpressionBinding) {
                        styles.put(key, ((ExpressionBinding) value).evaluate());
                    }
                }
                if (mRepeatStyleDomData.get(entry.getKey()) == null) {
                    ((Map) mRepeatStyleDomData).put(entry.getKey(), repeatStyles);
                }
            }
        } catch (Exception e) {
            FastLogUtils.d(TAG, "bind repeat expression data error.");
        }
    }

    /**
     * Reads the span from the item's columnSpan; a span wider than the current column count falls
     * back to 1. With 3 columns, span 2 stays 2 and span 4 becomes 1.
     */
    class FlexSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            int size;
            ListItem listItem = mAdapter.getItem(position);
            size = listItem.getColumnSpan();

            RecyclerView.LayoutManager orignalLayoutManager = mFlexRecyclerView.getLayoutManager();
            if (orignalLayoutManager instanceof FlexGridLayoutManager) {
                FlexGridLayoutManager manager = (FlexGridLayoutManager) orignalLayoutManager;
                int columns = manager.getSpanCount();
                if (columns < size) {
                    return 1;
                }
            }
            return size;
        }
    }

    static class ListViewHolder extends RecyclerView.ViewHolder {
        public ListViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Bridges mChildren to the RecyclerView and records which rows are visible so appear and
     * disappear events can be fired; stable ids are switched on in the constructor.
     */
    class ListAdapter
            extends RecyclerView.Adapter<List.ListViewHolder>
            implements ListItemView.VisibilityListener {

        public ListAdapter() {
            super();
            setHasStableIds(true);
        }

        /**
         * The visible set is updated on every call, but notifyVisibilityChanges is scheduled only
         * when an appear or disappear event is bound, 500 ms later through DelayedTaskRunner with
         * this adapter as the first argument.
         */
        @Override
        public void onItemVisibilityChanged(int position, boolean isVisible) {
            if (isVisible && !curVisiblePosition.contains(position)) {
                curVisiblePosition.add(position);
            }
            if (!isVisible && curVisiblePosition.contains(position)) {
                curVisiblePosition.remove((Integer) position);
            }
            if (!needNotifyDisappearEvent && !needNotifyAppearEvent)  {
                return;
            }
            DelayedTaskRunner.postDelayed(this, 500, new DelayedTaskRunner.DelayedTask() {
                @Override
                public void onDo() {
                    notifyVisibilityChanges();
                }
            });
        }

        /**
         * Compares the current visible positions with the last snapshot; showList receives
         * positions to announce as appearing and hideList positions to announce as disappearing.
         * The comparator orders null before any value, and null entries are skipped when
         * dispatching.
         */
        private void notifyVisibilityChanges() {
            // 计算可见区域变化
            ArrayList<Integer> showList = new ArrayList<>();
            ArrayList<Integer> hideList = new ArrayList<>();
            RootComponent.doubleListCompare(new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    if (o1 != null && o2 != null) {
                        return o1.compareTo(o2);
                    }
                    if (o1 != null) {
                        return 1;
                    } else if (o2 != null) {
                        return -1;
                    }

                    return 0;
                }
            }, true, curVisiblePosition, oldVisiblePosition, showList, hideList, null);

            for (Integer item : showList) {
                if (item != null) {
                    // 发送可见事件
                    dispatchVisibility(item, true);
                }
            }

            for (Integer item : hideList) {
                if (item != null) {
                    // 通知component进入不可见区域
                    dispatchVisibility(item, false);
                }
            }

            // 把新区域作为可见区域保存下来
            oldVisiblePosition = new ArrayList<>(curVisiblePosition);
        }

        /**
         * The adapter position is set as the view model's repeat index before the event fires, so
         * handlers reading that index see the row that changed; nothing fires without a view model
         * or when the matching event is unbound.
         */
        private void dispatchVisibility(int position, boolean isShowing) {
            if (isShowing && !needNotifyAppearEvent) {
                return;
            }

            if (!isShowing && !needNotifyDisappearEvent) {
                return;
            }

            QuickCardViewModel vm = getVm();
            if (vm == null) {
                return;
            }
            vm.setRepeatIndex(position);
            fireEvent(isShowing ? EVENT_ITEM_APPEAR : EVENT_ITEM_DISAPPEAR);
        }

        /**
         * Without quickCardRender this is simply the child count. Otherwise the last child with a
         * c_for attribute becomes the repeat row and is replaced by the length of its evaluated
         * array: [header, repeat, footer] with an array of 5 gives 3 + 5 - 1 = 7. A failed
         * evaluation drops the repeat row (count - 1); a result that is not a JSON array keeps it
         * as one row with repeatSize 0.
         */
        @Override
        public int getItemCount() {
            if (!quickCardRender) {
                return mChildren.size();
            } else {
                if (listItemCount != -1) {
                    return listItemCount;
                }
                int count = mChildren.size();
                repeatPosition = -1;
                repeatSize = 0;
                for (int i = 0; i < count; i++) {
                    WXComponent component = mChildren.get(i);
                    if (isRepeat(component)) {
                        repeatPosition = i;
                    }

                }
                if (repeatPosition != -1) {
                    Object cfor = mChildren.get(repeatPosition).getAttrsDomData().get("c_for");
                    // 处理c_for的逻辑.修改count值
                    Object result;
                    try {
                        result = quickVm.evaluateValue("${" + cfor + "}");
                    } catch (Exception e) {
                        FastLogUtils.w(TAG, "execute jexl expression error: " + "${" + cfor + "}");
                        repeatSize = 0;
                        listItemCount = count - 1;
                        return listItemCount;
                    }
                    if (result instanceof JSONArray) {
                        repeatSize = ((JSONArray) result).size();
                        count = count + repeatSize - 1;
                    }
                }
                listItemCount = count;
                return listItemCount;
            }
        }

        /**
         * With quickCardRender set the id is the position itself; otherwise it is the item's
         * hashCode.
         */
        @Override
        public long getItemId(int position) {
            if (quickCardRender) {
                // android recycle view 是按照view的类型进行复用的，item view 如果类型相同的话会进行复用
                return position;
            } else {
                ListItem item = getItem(position);
                return item.hashCode();
            }
        }

        /**
         * With quickCardRender set, rows of the same "type" attribute share one view type and so
         * share recycled holders; otherwise the item's hashCode is appended, giving each item its
         * own type. The position is recorded in itemTypes for onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            ListItem item = getItem(position);
            Object sub = item.getAttrsDomData().get("type");
            String typeStr = quickCardRender ? (sub != null ? sub : "").toString() : ((sub != null ? sub.toString() : "") + item.hashCode()).trim();
            int type = typeStr.hashCode();
            itemTypes.put(type, position);
            return type;
        }

        /**
         * With quickCardRender set the adapter position is first mapped to a child index, and an
         * index past the end falls back to the last child; the cast fails when that child is not a
         * ListItem.
         */
        public ListItem getItem(int position) {
            if (quickCardRender) {
                position = getChildComponentPosition(position);
                if (position >= mChildren.size()) {
                    FastLogUtils.w(TAG, "list-item index out of bounds.");
                    position = mChildren.size() - 1;
                }
            }
            return CommonUtils.castTo(mChildren.get(position), ListItem.class, true);
        }

        /**
         * Builds the view tree for a component depth-first and returns its host view; Floating
         * components return null. For rows inside the repeat block it adds state-change and
         * set-listener callbacks where missing. Nested Recycler containers are not descended into,
         * since they manage their own children.
         */
        private View bindComponentView(WXComponent item, int position) {
            if (item instanceof Floating) {
                return null;
            }
            if (!TextUtils.isEmpty(item.getBackgroundImg())) {
                item.setBackgroundImage(null);
            }
            item.lazyCreateView();
            if (quickCardRender && getPositionInRepeat(position) != -1) {
                if (item instanceof ListItem) {
                    ListItem listItem = (ListItem) item;
                    Object cfor = listItem.getAttrsDomData().get("c_for");
                    if (cfor != null && !TextUtils.isEmpty(cfor.toString())) {
                        setStateListeners(listItem);
                    }
                }

                if (item.getSetListenerCallback() == null) {
                    item.setSetListenerCallback(new ComponentSetListenerCallback(item));
                }
            }

            if (item instanceof WXVContainer && !(item instanceof Recycler)) {
                WXVContainer wxvContainer = (WXVContainer) item;
                for (int i = 0; i < wxvContainer.getChildCount(); i++) {
                    WXComponent component = wxvContainer.getChildAt(i);
                    View view = bindComponentView(component, position);
                    wxvContainer.addView(view, wxvContainer.getOffsetIndex(i));
                }
            }

            return item.getHostView();
        }

        /**
         * Breadth-first walk over the item's subtree, using the growing list as its queue; the
         * item itself is not given a listener, only its descendants, and only where none is set.
         * Nested Recycler containers are neither entered nor expanded.
         */
        private void setStateListeners(WXVContainer component) {
            if (component == null) {
                return;
            }
            ArrayList<WXVContainer> targetComponents = new ArrayList<>();
            targetComponents.add(component);
            for (int componentPosition = 0; componentPosition < targetComponents.size(); componentPosition++) {
                WXVContainer parentComponent = targetComponents.get(componentPosition);

                for (int childPosition = 0; childPosition < parentComponent.getChildCount(); childPosition++) {
                    WXComponent curComponent = parentComponent.getChildAt(childPosition);

                    if (curComponent != null && curComponent.getStateChangeListener() == null) {
                        curComponent.setStateChangeListener(new ComponentStateChangeListener(curComponent));
                    }

                    if (curComponent instanceof WXVContainer && !(curComponent instanceof Recycler)) {
                        targetComponents.add((WXVContainer) curComponent);
                    }
                }
            }
        }

        /**
         * In a staggered layout an item whose columnSpan equals the column count is marked
         * full-span so it occupies the whole row.
         */
        private void applyStaggeredSpan(View itemView) {
            // 瀑布流布局下，item的columnSpan等于总列数时占满整行
            if (mLayoutManager instanceof FlexStaggeredGridLayoutManager) {
                FlexStaggeredGridLayoutManager staggeredGridLayoutManager
                        = ((FlexStaggeredGridLayoutManager) mLayoutManager);
                int columnWidth = staggeredGridLayoutManager.getSpanCount();
                WXComponent component = null;
                if (itemView instanceof ComponentHost) {
                    component = ((ComponentHost) itemView).getComponent();
                }
                int columnSpan = component instanceof ListItem ? ((ListItem) component).getColumnSpan() : -1;
                if (columnSpan == columnWidth) {
                    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                    if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                        ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                    }
                }
            }
        }

        /**
         * For a row inside the repeat block, sets the view model's item and index variables for
         * that row. With c_for "list" and repeat index 2 the item expression is "${list[2]}" and
         * the index is 2.
         */
        private void prepareRepeatItem(WXVContainer item, int position) {
            if (!quickCardRender) {
                return;
            }
            int idx = getPositionInRepeat(position);
            if (idx == -1) {
                return;
            }
            String cfor = (String) item.getAttrsDomData().get("c_for");
            if (!TextUtils.isEmpty(cfor)) {
                quickVm.setListExpression(cfor);
                String repeatExp = "${" + cfor + "[" + idx + "]}";
                quickVm.getRepeatHelper().setItemVariable(repeatExp);
                quickVm.getRepeatHelper().setIndexVariable(idx);
            }
        }

        /**
         * Breadth-first render of the row's container tree, skipping Floating components. A child
         * view is built only when its slot is empty or the child has no host view, so a recycled
         * holder reuses the views already there; the host view is then reassigned from the slot
         * and the data applied.
         */
        private void renderTree(WXVContainer root, int position) {
            ArrayList<WXVContainer> vContainers = new ArrayList<>();
            vContainers.add(root);
            for (int i = 0; i < vContainers.size(); i++) {
                WXVContainer container = vContainers.get(i);
                if (container instanceof Floating) {
                    continue;
                }
                if (quickCardRender) {
                    render(container);
                }

                for (int j = 0; j < container.getChildCount(); j++) {
                    WXComponent wxComponent = container.getChildAt(j);
                    if (wxComponent instanceof Floating) {
                        continue;
                    }
                    if (quickCardRender) {
                        render(wxComponent);
                    }

                    // already bind ?
                    if (container.getChildViewAt(container.getOffsetIndex(j)) == null || wxComponent.getHostView() == null) {
                        View hostView = bindComponentView(wxComponent, position);
                        container.addView(hostView, container.getOffsetIndex(j));
                    }

                    wxComponent.setHostView(container.getChildViewAt(container.getOffsetIndex(j)));

                    wxComponent.lazyApplyData();

                    if (wxComponent instanceof WXVContainer && !(wxComponent instanceof Recycler)) {
                        vContainers.add((WXVContainer) wxComponent);
                    }
                }
            }
        }

        /**
         * RecyclerView passes only the view type, so itemTypes supplies the position whose item
         * builds the view; this relies on getItemViewType having run for that type first. Repeat
         * rows are tagged with their index in the repeat array.
         */
        @NotNull
        @Override
        public List.ListViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            ListItem item = getItem(itemTypes.get(viewType));
            View view = bindComponentView(item, itemTypes.get(viewType));
            List.ListViewHolder viewHolder = new List.ListViewHolder(view);
            View itemView = viewHolder.itemView;
            if (itemView instanceof ListItemView) {
                ((ListItemView) itemView).addVisibilityListener(this);
            }
            if (quickCardRender) {
                int idx = getPositionInRepeat(itemTypes.get(viewType));
                if (idx != -1) {
                    viewHolder.itemView.setTag(idx);
                }
            }
            return viewHolder;
        }

        /**
         * Order matters: the host view and data are applied first, stale views from removed
         * components are detached, then the repeat variables are set before the subtree is
         * rendered and the view model flushed. A ClassCastException means the row's type does not
         * match its DOM tree and is reported to the IDE log instead of crashing the list.
         */
        @Override
        public void onBindViewHolder(@NonNull List.ListViewHolder holder, int position) {

            ListItem item = getItem(position);
            item.setHostView(holder.itemView);
            item.lazyApplyData();

            if (quickCardRender) {
                int idx = getPositionInRepeat(position);
                if (idx != -1) {
                    holder.itemView.setTag(idx);
                }
            }

            // 有些对象已经移出dom树，但是还在可见范围内
            if (removeComponents.size() > 0) {
                for (int i = 0; i < removeComponents.size(); i++) {
                    View hostView = removeComponents.get(i).getHostView();
                    if (hostView != null && hostView.getParent() != null) {
                        (CommonUtils.castTo(hostView.getParent(), ViewGroup.class, false)).removeView(hostView);
                    }
                }
            }
            removeComponents.clear();
            try {
                prepareRepeatItem(item, position);
                renderTree(item, position);
                if (quickVm != null && (WXEnvironment.isApkLoader() || quickVm.isDirty())) {
                    quickVm.flush();
                }
            } catch (ClassCastException e) {
                String errorMsg = "list-item type [" + item.getAttrsDomData().get("type")
                        + "] do not match DOM tree.";
                FastLogUtils.print2Ide(Log.ERROR, errorMsg + "__ERROR");
            }
        }

        /**
         * Runs the component's attach handling against the list's host view and applies full-span
         * for staggered layouts each time a row reattaches.
         */
        @Override
        public void onViewAttachedToWindow(List.ListViewHolder holder) {
            View itemView = holder.itemView;
            if (itemView instanceof ComponentHost) {
                WXComponent component = ((ComponentHost) itemView).getComponent();
                component.onHostViewAttached((ViewGroup)mHost);
                applyStaggeredSpan(itemView);
            }
        }

        /**
         * Lets the component release its view state when RecyclerView recycles the holder.
         */
        @Override
        public void onViewRecycled(List.ListViewHolder holder) {
            View view = holder.itemView;
            if (view instanceof ComponentHost) {
                WXComponent component = ((ComponentHost) view).getComponent();
                component.recycleView();
            }
        }
    }

    /**
     * Holds the component weakly so the callback does not keep a discarded component alive; when
     * called, it sets the component's touch listener on its host if a host exists.
     */
    public static class ComponentSetListenerCallback implements WXComponent.SetListenerCallback {
        private WeakReference<WXComponent> componentRef;

        public ComponentSetListenerCallback(WXComponent component) {
            componentRef = new WeakReference<>(component);
        }

        @Override
        public void whenCheckListener() {
            WXComponent component = componentRef.get();
            if (component == null) {
                return;
            }
            if (component.getHost() != null) {
                component.getHost().setOnTouchListener(component.getHostViewOnTouchListener());
            }
        }
    }

    /**
     * Updates the pseudo-state helper for the touched view, then wraps the component's state
     * change in a begin and end update keyed by the view's hashCode; reset is allowed only when
     * the state becomes inactive.
     */
    public static class ComponentStateChangeListener implements WXComponent.StateChangeListener {
        private WeakReference<WXComponent> componentRef;

        public ComponentStateChangeListener(WXComponent component) {
            componentRef = new WeakReference<>(component);
        }

        @Override
        public void stateChangeOnTouch(View view, String state, boolean isActive) {
            if (view == null) {
                return;
            }
            WXComponent component = componentRef.get();
            if (component == null) {
                return;
            }
            int identity = view.hashCode();
            component.getCardPseudoUtil().updateState(view, isActive);
            component.getCardPseudoUtil().beginUpdate(identity);
            component.onStateChanged(state, isActive);
            component.getCardPseudoUtil().setResetEnabled(!isActive);
            component.getCardPseudoUtil().endUpdate(identity);
        }
    }

    /**
     * A child repeats when its c_for attribute is present and non-empty.
     */
    private boolean isRepeat(WXComponent component) {
        Object cfor = component.getAttrsDomData().get("c_for");
        if (cfor != null && !TextUtils.isEmpty(cfor.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the element of the c_for array behind an adapter row, or null when the row is not a
     * repeat row or the element is not a JSON object; the exposure tracker uses it as the row's
     * data.
     */
    private JSONObject getQuickCardOriginInfo(int adapderPosition) {
        String cfor = (String) mAdapter.getItem(adapderPosition).getAttrsDomData().get("c_for");
        if (TextUtils.isEmpty(cfor)) {
            return null;
        }
        int position = getPositionInRepeat(adapderPosition);
        String key = "${" + cfor + "[" + position + "]}";
        Object value = quickVm.evaluateValue(key);
        if (value == null) {
            return null;
        } else if (value instanceof JSONObject) {
            return (JSONObject) value;
        } else {
            return null;
        }
    }

    /**
     * Converts an adapter position to an index within the repeat block, or -1 outside it. With
     * repeatPosition 1 and repeatSize 5, positions 1 to 5 map to 0 to 4, while 0 and 6 map to -1.
     */
    private int getPositionInRepeat(int position) {
        if (repeatPosition == -1 || repeatSize == 0 || position < repeatPosition || position >= repeatPosition + repeatSize) {
            return -1;
        }
        return position - this.repeatPosition;
    }

    /**
     * Converts an adapter position back to a child index. With repeatPosition 1 and repeatSize 5,
     * position 0 stays 0, positions 1 to 5 map to child 1, and position 6 maps to child 2.
     */
    private int getChildComponentPosition(int position) {
        if (repeatPosition != -1) {
            if (repeatPosition <= position && position < repeatPosition + repeatSize) {
                position = repeatPosition;
            } else if (position >= repeatPosition + repeatSize) {
                position = position - repeatSize + 1;
            } else {
                FastLogUtils.d(TAG, "index before repeat");
            }
        }
        return position;
    }

    /**
     * The repeat child counts as repeatSize rows whether or not its view is shown; every other
     * child counts only when its host view is visible and has a non-zero width.
     */
    public int getVisibleChildSize() {
        int size = 0;
        for (int i = 0; i < mChildren.size(); i++) {
            View view = mChildren.get(i).getHostView();
            if (i == repeatPosition) {
                size += repeatSize;
                continue;
            }
            if ((view != null && view.getVisibility() == View.VISIBLE) && view.getWidth() != 0) {
                size++;
            } else {
                FastLogUtils.d(TAG, "child at " + i + " is not visible.");
            }
        }
        return size;
    }

    /**
     * Same count as getVisibleChildSize but without the visibility test, so it matches the
     * adapter's row count when quickCardRender is set.
     */
    private int getCompleteChildSize() {
        int size = 0;
        for (int i = 0; i < mChildren.size(); i++) {
            if (i == repeatPosition) {
                size += repeatSize;
            } else {
                size++;
            }
        }
        return size;
    }

    /**
     * The second argument selects the event: 0 for appear and 1 for disappear.
     */
    @Override
    public void bindAppearEvent(WXComponent component) {
        handleAppearEvent(component, 0, true);
    }

    @Override
    public void unbindAppearEvent(WXComponent component) {
        handleAppearEvent(component, 0, false);
    }

    @Override
    public void bindDisappearEvent(WXComponent component) {
        handleAppearEvent(component, 1, true);
    }

    @Override
    public void unbindDisappearEvent(WXComponent component) {
        handleAppearEvent(component, 1, false);
    }

    /**
     * An existing helper for the component just updates the watched event. A new helper is created
     * only when binding, and it records the index in mChildren of the list's direct child that
     * contains the component; a component not found under a list item is ignored.
     */
    private void handleAppearEvent(WXComponent component, int watchAppearEvent, boolean isSet) {
        Map<String, AppearanceHelper> appearanceComponents =
                getRootComponent().getAppearanceComponents();
        AppearanceHelper helper;
        Object coerceElement =
            appearanceComponents.get(component.getRef());
        if (coerceElement != null) {
            helper = (AppearanceHelper) CommonUtils.castTo(coerceElement,
                    AppearanceHelper.class, false);
            helper.setWatchEvent(watchAppearEvent, isSet);
        } else if (isSet) {
            int position = mChildren.indexOf(findList(component));
            if (position == -1) {
                return;
            }
            helper = new AppearanceHelper(component, position);
            helper.setWatchEvent(watchAppearEvent, true);
            appearanceComponents.put(component.getRef(), helper);

        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * Walks up the parents and returns the ancestor that is a direct child of the nearest List, or
     * null when no List is found above the component.
     */
    private WXComponent findList(WXComponent component) {
        if (component == null) {
            return null;
        }
        WXVContainer parent = component.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof List) {
            return component;
        }
        return findList(parent);
    }

    /**
     * Forwards window attach and detach from the SDK instance to the exposure tracker.
     */
    private static class ListViewStateListener implements ExposureStateListener {
        // 全局管理器，负责分发各种曝光事件
        private final ListExposureTracker exposure;

        ListViewStateListener(@NonNull ListExposureTracker exposure) {
            this.exposure = exposure;
        }

        @Override
        public void onWindowAttached() {
            exposure.onWindowAttached();
        }

        @Override
        public void onWindowDetached() {
            exposure.onWindowDetached();
        }
    }

    /**
     * Forwards the SDK instance's completion callback to the exposure tracker.
     */
    private static class ListScrollListener implements CompletionListener {
        // 全局管理器，负责分发各种曝光事件
        private final ListExposureTracker exposure;

        ListScrollListener(@NonNull ListExposureTracker exposure) {
            this.exposure = exposure;
        }

        @Override
        public void onCompleted() {
            exposure.onCompleted();
        }
    }

    /**
     * 初始化曝光回调
     */
    private void initExposure() {
        // Needs createViewImpl to have run, because the tracker attaches to the live RecyclerView
        // and adapter.
        if (mFlexRecyclerView == null || mAdapter == null) {
            return;
        }

        if (exposure == null) {
            exposure = new ListExposureTracker();
        } else {
            // 已存在时先解除绑定，再重新绑定
            exposure.detach();
        }

        // 设置日志tag
        exposure.setLogTag("ListExposure");

        // 曝光ID转换逻辑，此处就是获取repeatIndex
        exposure.setCallback(new IdConverter() {
            @NonNull
            @Override
            public Integer convert(@NonNull Integer from) {
                // Maps an adapter position to its index in the repeat array, giving -1 for rows
                // outside the repeat block.
                return getPositionInRepeat(from);
            }
        });

        // 取json数据逻辑
        exposure.setListener(new JsonProvider() {
            @Override
            public JSONObject getJson(int position) {
                // Supplies the array element behind the row, or null for rows that do not repeat.
                return getQuickCardOriginInfo(position);
            }
        });

        // 监听当前List各个View的attach和detach状态的逻辑
        exposure.attach(this, mFlexRecyclerView, mAdapter, new NameLookup() {
            @Override
            public String nameAt(int index) {
                // 用position作为id的唯一标识
                return String.valueOf(index);
            }
        });

        // Both listeners are kept in fields so destroy can unregister the same instances.
        listScrollListener = new ListScrollListener(exposure);
        listViewStateListener = new ListViewStateListener(exposure);
        {
            // The listeners are registered only when the instance is a FastSdkInstance; otherwise
            // the tracker still works but receives no card or window callbacks.
            WXSDKInstance sdk = getInstance();
            if (sdk instanceof FastSdkInstance) {
                ((FastSdkInstance) sdk).addCardListener(listScrollListener);
                ((FastSdkInstance) sdk).addInstanceListener(listViewStateListener);
            }
        }
    }
}

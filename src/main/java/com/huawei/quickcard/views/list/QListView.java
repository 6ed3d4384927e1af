/*
 * Maps card styles and scroll callbacks onto a RecyclerView. Each layout setter stores its value
 * and then rebuilds the layout manager from the three stored values, so the final layout does not
 * depend on the order of the setter calls. A single scroll listener, added in the constructor,
 * forwards RecyclerView callbacks to whichever handler fields are set at that moment. Setting a
 * handler replaces the previous one, and null turns it off.
 */
package com.huawei.quickcard.views.list;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The card's list (tag "list"): a RecyclerView whose layout follows the list styles (layoutType
 * "grid" or "stagger" with a number of columns, flexDirection "row" for a horizontal list, bounce
 * for the over-scroll glow) and which reports its scroll events to the handlers bound by the
 * scroll binders: every scroll (with the distances moved), reaching the top and the bottom, the end
 * of a scroll, and the finger leaving the list. The card can scroll it with scrollBy / scrollTo.
 */
public class QListView extends RecyclerView implements IQRecyclerView {
    private MapAction onScrollEvent;

    private Trigger onScrollTopEvent;

    private Trigger onScrollBottomEvent;

    private Notifier onScrollEndEvent;

    private ScrollTouchUpAction onScrollTouchUpEvent;

    private String layoutType = "";

    private int columns = 1;

    /**
     * Read by applyLayout to choose the orientation and by dispatchScrolled to choose which axis
     * the edge checks use.
     */
    private boolean horizontal;

    public QListView(Context context) {
        super(context);
        // Field initialisers have already run at this point, so the list starts with a vertical
        // LinearLayoutManager.
        applyLayout();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the change to idle counts as the end of a scroll; the dragging and settling
                // states are ignored.
                if (newState == SCROLL_STATE_IDLE && onScrollEndEvent != null) {
                    onScrollEndEvent.notifyListener();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                dispatchScrolled(dx, dy);
            }
        });
    }

    private void dispatchScrolled(int dx, int dy) {
        if (onScrollEvent != null) {
            Map<String, Object> event = new HashMap<>(3);
            event.put("scrollX", dx);
            event.put("scrollY", dy);
            // The state at callback time, for example SCROLL_STATE_SETTLING during a fling.
            event.put("scrollState", getScrollState());
            onScrollEvent.execute(event);
        }
        // RecyclerView can report zero distances after a layout pass. The scroll handler still
        // sees those callbacks, but the edge checks run only on real movement.
        if (dx == 0 && dy == 0) {
            return;
        }
        // canScroll with -1 asks for room toward the start. No earlier edge state is kept, so a
        // trigger fires on every moving callback that finds the list at that edge.
        boolean atStart = horizontal ? !canScrollHorizontally(-1) : !canScrollVertically(-1);
        boolean atEnd = horizontal ? !canScrollHorizontally(1) : !canScrollVertically(1);
        if (atStart && onScrollTopEvent != null) {
            onScrollTopEvent.fire();
        }
        if (atEnd && onScrollBottomEvent != null) {
            onScrollBottomEvent.fire();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The superclass handles the gesture first, so the scroll or fling has already started
        // when the touch-up handler runs.
        boolean handled = super.onTouchEvent(e);
        // ACTION_UP comes only when the last finger lifts; a cancelled gesture does not notify.
        if (e.getActionMasked() == MotionEvent.ACTION_UP && onScrollTouchUpEvent != null) {
            onScrollTouchUpEvent.execute();
        }
        return handled;
    }

    public void setOnScrollEvent(MapAction action) {
        this.onScrollEvent = action;
    }

    public void setOnScrollTopEvent(Trigger trigger) {
        this.onScrollTopEvent = trigger;
    }

    public void setOnScrollBottomEvent(Trigger trigger) {
        this.onScrollBottomEvent = trigger;
    }

    public void setOnScrollEndEvent(Notifier notifier) {
        this.onScrollEndEvent = notifier;
    }

    public void setOnScrollTouchUpEvent(ScrollTouchUpAction action) {
        this.onScrollTouchUpEvent = action;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType == null ? "" : layoutType;
        applyLayout();
    }

    public void setColumns(int columns) {
        // Zero or negative counts become 1, so the grid and staggered managers always get at least
        // one span.
        this.columns = Math.max(1, columns);
        applyLayout();
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        applyLayout();
    }

    public void setBounce(boolean bounce) {
        setOverScrollMode(bounce ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /**
     * Replaces the manager on every call. For example, layoutType "grid" with columns 3 gives a
     * 3-span grid; an unknown type falls back to linear, which ignores columns.
     */
    private void applyLayout() {
        int orientation = horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL;
        if ("grid".equals(layoutType)) {
            setLayoutManager(new GridLayoutManager(getContext(), columns, orientation, false));
        } else if ("stagger".equals(layoutType)) {
            setLayoutManager(new StaggeredGridLayoutManager(columns, orientation));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
    }

    /**
     * Scrolls by {"left": dx, "top": dy}, smoothly when "behavior" is "smooth".
     */
    @Override
    public void scrollBy(Object obj) {
        JSONObject params = toJson(obj);
        // A missing or non-numeric key counts as 0, so {"top": 120} moves only vertically, by 120
        // pixels.
        int dx = params.optInt("left", 0);
        int dy = params.optInt("top", 0);
        if ("smooth".equals(params.optString("behavior"))) {
            smoothScrollBy(dx, dy);
        } else {
            scrollBy(dx, dy);
        }
    }

    /**
     * Scrolls to the item {"index": n}, smoothly when "behavior" is "smooth".
     */
    @Override
    public void scrollTo(Object obj) {
        JSONObject params = toJson(obj);
        // When no index is given, the list goes to position 0.
        int index = params.optInt("index", 0);
        if ("smooth".equals(params.optString("behavior"))) {
            smoothScrollToPosition(index);
        } else {
            scrollToPosition(index);
        }
    }

    /**
     * Anything other than a JSONObject or a Map, null included, becomes an empty object, so every
     * parameter takes its default.
     */
    private static JSONObject toJson(Object obj) {
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        if (obj instanceof Map) {
            return new JSONObject((Map<?, ?>) obj);
        }
        return new JSONObject();
    }
}

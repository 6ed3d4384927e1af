// Stand-in for androidx.viewpager2.widget.ViewPager2 (androidx.viewpager2): shows its RecyclerView adapter's items as
// full-size pages in an inner RecyclerView (horizontal or vertical), one page at a time, and reports page changes
// to its callbacks; drags settle on the nearest page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private int currentItem;
    private boolean userInputEnabled = true;
    private int offscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;
    private int scrollState = SCROLL_STATE_IDLE;
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null && currentItem >= adapter.getItemCount()) {
                setCurrentItemInternal(Math.max(0, adapter.getItemCount() - 1), false);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(android.view.MotionEvent e) {
                return userInputEnabled && super.onInterceptTouchEvent(e);
            }

            @Override
            public boolean onTouchEvent(android.view.MotionEvent e) {
                return userInputEnabled && super.onTouchEvent(e);
            }
        };
        recyclerView.setId(View.generateViewId());
        layoutManager = new LinearLayoutManager(context, ORIENTATION_HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT || lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    throw new IllegalStateException("Pages must fill the whole ViewPager2 (use match_parent)");
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_IDLE) {
                    int page = nearestPage();
                    dispatchState(SCROLL_STATE_SETTLING);
                    setCurrentItemInternal(page, false);
                    dispatchState(SCROLL_STATE_IDLE);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dispatchState(SCROLL_STATE_DRAGGING);
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int size = pageSize();
                if (size <= 0) {
                    return;
                }
                int offset = layoutManager.getOrientation() == ORIENTATION_HORIZONTAL
                        ? rv.computeHorizontalScrollOffset() : rv.computeVerticalScrollOffset();
                int position = offset / size;
                int pixels = offset - position * size;
                for (OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                    c.onPageScrolled(position, (float) pixels / size, pixels);
                }
            }
        });
        addView(recyclerView);
    }

    private int pageSize() {
        return layoutManager.getOrientation() == ORIENTATION_HORIZONTAL
                ? recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()
                : recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
    }

    private int nearestPage() {
        int size = pageSize();
        if (size <= 0) {
            return currentItem;
        }
        int offset = layoutManager.getOrientation() == ORIENTATION_HORIZONTAL
                ? recyclerView.computeHorizontalScrollOffset() : recyclerView.computeVerticalScrollOffset();
        return (offset + size / 2) / size;
    }

    private void dispatchState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) {
            c.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(recyclerView, widthMeasureSpec, heightMeasureSpec);
        int width = recyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int height = recyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        recyclerView.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        layoutManager.scrollToPositionWithOffset(currentItem, 0);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        currentItem = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            if (adapter.getItemCount() > 0) {
                for (OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                    c.onPageSelected(0);
                }
            }
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setOrientation(int orientation) {
        layoutManager.setOrientation(orientation);
    }

    public int getOrientation() {
        return layoutManager.getOrientation();
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll);
    }

    void setCurrentItemInternal(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        layoutManager.scrollToPositionWithOffset(item, 0);
        if (changed) {
            for (OnPageChangeCallback c : new ArrayList<>(callbacks)) {
                c.onPageSelected(item);
            }
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setUserInputEnabled(boolean enabled) {
        userInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return userInputEnabled;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    public void setPageTransformer(PageTransformer transformer) {
    }

    public void requestTransform() {
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.removeItemDecoration(decor);
    }

    public boolean isFakeDragging() {
        return false;
    }
}

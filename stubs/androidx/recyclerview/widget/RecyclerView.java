// Stand-in for androidx.recyclerview.widget.RecyclerView (androidx.recyclerview): a ViewGroup that creates and
// binds a view holder for each item of its adapter and has its LayoutManager lay them out (linear, grid,
// staggered), scrolls them, draws item decorations and follows the adapter's notify calls. It keeps every
// item's view attached (no recycling of off-screen views).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int TOUCH_SLOP_DEFAULT = 0;
    public static final int TOUCH_SLOP_PAGING = 1;

    Adapter mAdapter;
    LayoutManager mLayout;
    final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    final ArrayList<OnChildAttachStateChangeListener> mChildAttachListeners = new ArrayList<>();
    OnScrollListener mScrollListener;
    OnItemTouchListener mActiveOnItemTouchListener;
    ItemAnimator mItemAnimator = new DefaultItemAnimator();
    RecycledViewPool mRecyclerPool;
    final Recycler mRecycler = new Recycler();
    final State mState = new State();
    final RecyclerViewDataObserver mObserver = new RecyclerViewDataObserver();
    OnFlingListener mOnFlingListener;
    final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    boolean mDataChanged = true;
    boolean mHasFixedSize;
    boolean mLayoutFrozen;
    boolean mIsComputingLayout;
    int mScrollState = SCROLL_STATE_IDLE;
    int mPendingScrollPosition = NO_POSITION;
    int mPendingScrollOffset = 0;
    boolean mClipToPadding = true;
    private final int mTouchSlop;
    private final int mMaxFling;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mInitialTouchX;
    private float mInitialTouchY;
    private VelocityTracker mVelocityTracker;
    private final Rect mTempRect = new Rect();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setFocusableInTouchMode(true);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        if (attrs != null) {
            String lm = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "layoutManager");
            if (lm != null) {
                createLayoutManager(context, lm);
            }
        }
    }

    private void createLayoutManager(Context context, String className) {
        String name = className.trim();
        if (name.startsWith(".")) {
            name = context.getPackageName() + name;
        } else if (!name.contains(".")) {
            name = RecyclerView.class.getPackage().getName() + "." + name;
        }
        try {
            Class<? extends LayoutManager> clazz = Class.forName(name, false, context.getClassLoader())
                    .asSubclass(LayoutManager.class);
            setLayoutManager(clazz.getConstructor(Context.class).newInstance(context));
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Could not instantiate the LayoutManager: " + name, e);
        }
    }

    // ---------------------------------------------------------------- adapter

    public void setAdapter(Adapter adapter) {
        setAdapterInternal(adapter);
        requestLayout();
    }

    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        setAdapterInternal(adapter);
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void setAdapterInternal(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAllHolders();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        mDataChanged = true;
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    private void removeAllHolders() {
        for (ViewHolder holder : mHolders) {
            if (mAdapter != null) {
                mAdapter.onViewDetachedFromWindow(holder);
                mAdapter.onViewRecycled(holder);
            }
            dispatchChildDetached(holder.itemView);
            holder.mOwnerRecyclerView = null;
            holder.mPosition = NO_POSITION;
        }
        mHolders.clear();
        removeAllViews();
    }

    @SuppressWarnings("unchecked")
    void syncHolders() {
        if (!mDataChanged || mAdapter == null) {
            if (mAdapter == null && !mHolders.isEmpty()) {
                removeAllHolders();
            }
            return;
        }
        mDataChanged = false;
        mIsComputingLayout = true;
        try {
            int count = mAdapter.getItemCount();
            ArrayList<ViewHolder> old = new ArrayList<>(mHolders);
            ArrayList<ViewHolder> next = new ArrayList<>(count);
            for (int pos = 0; pos < count; pos++) {
                int type = mAdapter.getItemViewType(pos);
                ViewHolder holder = null;
                if (mAdapter.hasStableIds()) {
                    long id = mAdapter.getItemId(pos);
                    for (int i = 0; i < old.size(); i++) {
                        ViewHolder h = old.get(i);
                        if (h.mItemId == id && h.mItemViewType == type) {
                            holder = old.remove(i);
                            break;
                        }
                    }
                } else if (!old.isEmpty() && old.get(0).mItemViewType == type) {
                    holder = old.remove(0);
                }
                if (holder == null) {
                    holder = getRecycledViewPool().getRecycledView(type);
                    if (holder == null) {
                        holder = mAdapter.createViewHolder(this, type);
                    }
                }
                holder.mOldPosition = holder.mPosition;
                holder.mPosition = pos;
                holder.mBindingAdapter = mAdapter;
                holder.mOwnerRecyclerView = this;
                if (holder.mNeedsBind || holder.mOldPosition != pos || true) {
                    holder.mNeedsBind = false;
                    mAdapter.bindViewHolder(holder, pos);
                }
                next.add(holder);
            }
            for (ViewHolder gone : old) {
                if (gone.itemView.getParent() == this) {
                    removeViewInLayout(gone.itemView);
                    mAdapter.onViewDetachedFromWindow(gone);
                    dispatchChildDetached(gone.itemView);
                }
                mAdapter.onViewRecycled(gone);
                gone.mPosition = NO_POSITION;
                gone.mOwnerRecyclerView = null;
                getRecycledViewPool().putRecycledView(gone);
            }
            mHolders.clear();
            mHolders.addAll(next);
            for (int i = 0; i < next.size(); i++) {
                ViewHolder holder = next.get(i);
                View view = holder.itemView;
                LayoutParams lp = ensureLayoutParams(view);
                lp.mViewHolder = holder;
                if (view.getParent() != this) {
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    addViewInLayout(view, Math.min(i, getChildCount()), lp, true);
                    mAdapter.onViewAttachedToWindow(holder);
                    dispatchChildAttached(view);
                } else if (indexOfChild(view) != i) {
                    detachViewFromParent(view);
                    attachViewToParent(view, Math.min(i, getChildCount()), lp);
                }
            }
            mState.mItemCount = count;
        } finally {
            mIsComputingLayout = false;
        }
    }

    private LayoutParams ensureLayoutParams(View view) {
        ViewGroup.LayoutParams vlp = view.getLayoutParams();
        LayoutParams lp;
        if (vlp == null) {
            lp = mLayout != null ? mLayout.generateDefaultLayoutParams()
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
        } else if (!(vlp instanceof LayoutParams)) {
            lp = mLayout != null ? mLayout.generateLayoutParams(vlp) : new LayoutParams(vlp);
            view.setLayoutParams(lp);
        } else if (mLayout != null && !mLayout.checkLayoutParams((LayoutParams) vlp)) {
            lp = mLayout.generateLayoutParams(vlp);
            lp.mViewHolder = ((LayoutParams) vlp).mViewHolder;
            view.setLayoutParams(lp);
        } else {
            lp = (LayoutParams) vlp;
        }
        return lp;
    }

    private void dispatchChildAttached(View child) {
        onChildAttachedToWindow(child);
        for (OnChildAttachStateChangeListener l : new ArrayList<>(mChildAttachListeners)) {
            l.onChildViewAttachedToWindow(child);
        }
    }

    private void dispatchChildDetached(View child) {
        onChildDetachedFromWindow(child);
        for (OnChildAttachStateChangeListener l : new ArrayList<>(mChildAttachListeners)) {
            l.onChildViewDetachedFromWindow(child);
        }
    }

    public void onChildAttachedToWindow(View child) {
    }

    public void onChildDetachedFromWindow(View child) {
    }

    void markDataChanged() {
        mDataChanged = true;
        mState.mStructureChanged = true;
        requestLayout();
        invalidate();
    }

    private class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            markDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (ViewHolder h : mHolders) {
                if (h.mPosition >= positionStart && h.mPosition < positionStart + itemCount) {
                    h.mNeedsBind = true;
                }
            }
            markDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            markDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (mAdapter != null && !mAdapter.hasStableIds()) {
                ArrayList<ViewHolder> kept = new ArrayList<>();
                ArrayList<ViewHolder> removed = new ArrayList<>();
                for (ViewHolder h : mHolders) {
                    if (h.mPosition >= positionStart && h.mPosition < positionStart + itemCount) {
                        removed.add(h);
                    } else {
                        kept.add(h);
                    }
                }
                mHolders.clear();
                mHolders.addAll(kept);
                mHolders.addAll(removed);
            }
            markDataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            markDataChanged();
        }
    }

    // ---------------------------------------------------------------- layout manager

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        if (mLayout != null) {
            mLayout.onDetachedFromWindow(this, mRecycler);
            mLayout.setRecyclerView(null);
        }
        mLayout = layout;
        mDataChanged = true;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout
                        + " is already attached to a RecyclerView: " + layout.mRecyclerView);
            }
            layout.setRecyclerView(this);
            if (isAttachedToWindow()) {
                layout.onAttachedToWindow(this);
            }
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        syncHolders();
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        syncHolders();
        if (mLayout == null) {
            return;
        }
        mIsComputingLayout = true;
        try {
            mState.mInPreLayout = false;
            mLayout.onLayoutChildren(mRecycler, mState);
            if (mPendingScrollPosition != NO_POSITION) {
                int pos = mPendingScrollPosition;
                int offset = mPendingScrollOffset;
                mPendingScrollPosition = NO_POSITION;
                mLayout.jumpToPosition(pos, offset);
            }
            mLayout.clampScroll();
            mLayout.onLayoutCompleted(mState);
        } finally {
            mIsComputingLayout = false;
        }
        mState.mStructureChanged = false;
        dispatchOnScrolled(0, 0);
    }

    @Override
    public void requestLayout() {
        if (!mLayoutFrozen) {
            super.requestLayout();
        }
    }

    public boolean isComputingLayout() {
        return mIsComputingLayout;
    }

    public boolean isLayoutSuppressed() {
        return mLayoutFrozen;
    }

    public void suppressLayout(boolean suppress) {
        mLayoutFrozen = suppress;
        if (!suppress) {
            requestLayout();
        }
    }

    @Deprecated
    public void setLayoutFrozen(boolean frozen) {
        suppressLayout(frozen);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return mHasFixedSize;
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        mClipToPadding = clipToPadding;
        super.setClipToPadding(clipToPadding);
    }

    public boolean getClipToPadding() {
        return mClipToPadding;
    }

    public void setItemViewCacheSize(int size) {
    }

    public boolean hasPendingAdapterUpdates() {
        return mDataChanged;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLayout != null) {
            mLayout.onAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLayout != null) {
            mLayout.onDetachedFromWindow(this, mRecycler);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (mLayout == null || mLayout.checkLayoutParams((LayoutParams) p));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout == null) {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return mLayout.generateDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (mLayout == null) {
            return new LayoutParams(getContext(), attrs);
        }
        return mLayout.generateLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (mLayout == null) {
            return new LayoutParams(p);
        }
        return mLayout.generateLayoutParams(p);
    }

    // ---------------------------------------------------------------- holders and positions

    public ViewHolder getChildViewHolder(View child) {
        if (child == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams) {
            return ((LayoutParams) lp).mViewHolder;
        }
        return null;
    }

    public static ViewHolder getChildViewHolderInt(View child) {
        if (child == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getAbsoluteAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    @Deprecated
    public int getChildPosition(View child) {
        return getChildAdapterPosition(child);
    }

    public long getChildItemId(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getItemId() : NO_ID;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        if (mDataChanged) {
            return null;
        }
        for (ViewHolder h : mHolders) {
            if (h.mPosition == position) {
                return h;
            }
        }
        return null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        for (ViewHolder h : mHolders) {
            if (h.mPosition == position) {
                return h;
            }
        }
        return null;
    }

    @Deprecated
    public ViewHolder findViewHolderForPosition(int position) {
        return findViewHolderForLayoutPosition(position);
    }

    public ViewHolder findViewHolderForItemId(long id) {
        for (ViewHolder h : mHolders) {
            if (h.mItemId == id) {
                return h;
            }
        }
        return null;
    }

    public View findContainingItemView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && parent != this && parent instanceof View) {
            view = (View) parent;
            parent = view.getParent();
        }
        return parent == this ? view : null;
    }

    public ViewHolder findContainingViewHolder(View view) {
        View itemView = findContainingItemView(view);
        return itemView == null ? null : getChildViewHolder(itemView);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx && y >= child.getTop() + ty
                    && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- decorations

    public void addItemDecoration(ItemDecoration decor) {
        addItemDecoration(decor, -1);
    }

    public void addItemDecoration(ItemDecoration decor, int index) {
        if (index < 0) {
            mItemDecorations.add(decor);
        } else {
            mItemDecorations.add(index, decor);
        }
        setWillNotDraw(false);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
    }

    public void removeItemDecorationAt(int index) {
        mItemDecorations.remove(index);
        requestLayout();
    }

    public ItemDecoration getItemDecorationAt(int index) {
        return mItemDecorations.get(index);
    }

    public int getItemDecorationCount() {
        return mItemDecorations.size();
    }

    public void invalidateItemDecorations() {
        requestLayout();
        invalidate();
    }

    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        for (ItemDecoration decor : mItemDecorations) {
            mTempRect.set(0, 0, 0, 0);
            decor.getItemOffsets(mTempRect, child, this, mState);
            insets.left += mTempRect.left;
            insets.top += mTempRect.top;
            insets.right += mTempRect.right;
            insets.bottom += mTempRect.bottom;
        }
        return insets;
    }

    public void getDecoratedBoundsWithMargins(View view, Rect outBounds) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        outBounds.set(view.getLeft() - insets.left - lp.leftMargin, view.getTop() - insets.top - lp.topMargin,
                view.getRight() + insets.right + lp.rightMargin, view.getBottom() + insets.bottom + lp.bottomMargin);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    // ---------------------------------------------------------------- animator, pool, listeners

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    public boolean isAnimating() {
        return false;
    }

    public RecycledViewPool getRecycledViewPool() {
        if (mRecyclerPool == null) {
            mRecyclerPool = new RecycledViewPool();
        }
        return mRecyclerPool;
    }

    public void setRecycledViewPool(RecycledViewPool pool) {
        mRecyclerPool = pool;
    }

    public void setViewCacheExtension(ViewCacheExtension extension) {
    }

    public void setRecyclerListener(RecyclerListener listener) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        mScrollListeners.clear();
    }

    @Deprecated
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.remove(listener);
        if (mActiveOnItemTouchListener == listener) {
            mActiveOnItemTouchListener = null;
        }
    }

    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mChildAttachListeners.add(listener);
    }

    public void removeOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
        mChildAttachListeners.remove(listener);
    }

    public void clearOnChildAttachStateChangeListeners() {
        mChildAttachListeners.clear();
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mOnFlingListener = listener;
    }

    public OnFlingListener getOnFlingListener() {
        return mOnFlingListener;
    }

    // ---------------------------------------------------------------- scrolling

    public int getScrollState() {
        return mScrollState;
    }

    void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (mLayout != null) {
            mLayout.onScrollStateChanged(state);
        }
        onScrollStateChanged(state);
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    public void onScrollStateChanged(int state) {
    }

    public void onScrolled(int dx, int dy) {
    }

    void dispatchOnScrolled(int dx, int dy) {
        onScrolled(dx, dy);
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, dx, dy);
        }
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // As the library: RecyclerView does not support scrolling to an absolute position.
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollByInternal(x, y);
    }

    boolean scrollByInternal(int x, int y) {
        if (mLayout == null || mLayoutFrozen) {
            return false;
        }
        int consumedX = 0;
        int consumedY = 0;
        if (x != 0 && mLayout.canScrollHorizontally()) {
            consumedX = mLayout.scrollHorizontallyBy(x, mRecycler, mState);
        }
        if (y != 0 && mLayout.canScrollVertically()) {
            consumedY = mLayout.scrollVerticallyBy(y, mRecycler, mState);
        }
        if (consumedX != 0 || consumedY != 0) {
            dispatchOnScrolled(consumedX, consumedY);
            invalidate();
            awakenScrollBars();
        }
        return consumedX != 0 || consumedY != 0;
    }

    public void scrollToPosition(int position) {
        if (mLayoutFrozen) {
            return;
        }
        stopScroll();
        if (mLayout == null) {
            return;
        }
        mLayout.scrollToPosition(position);
        awakenScrollBars();
    }

    public void smoothScrollToPosition(int position) {
        if (mLayoutFrozen || mLayout == null) {
            return;
        }
        mLayout.smoothScrollToPosition(this, mState, position);
    }

    public void smoothScrollBy(int dx, int dy) {
        smoothScrollBy(dx, dy, null);
    }

    public void smoothScrollBy(int dx, int dy, android.view.animation.Interpolator interpolator) {
        if (dx != 0 || dy != 0) {
            setScrollState(SCROLL_STATE_SETTLING);
            scrollByInternal(dx, dy);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    public void smoothScrollBy(int dx, int dy, android.view.animation.Interpolator interpolator, int duration) {
        smoothScrollBy(dx, dy, interpolator);
    }

    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) {
            return false;
        }
        if (!mLayout.canScrollHorizontally()) {
            velocityX = 0;
        }
        if (!mLayout.canScrollVertically()) {
            velocityY = 0;
        }
        if (velocityX == 0 && velocityY == 0) {
            return false;
        }
        if (mOnFlingListener != null && mOnFlingListener.onFling(velocityX, velocityY)) {
            return true;
        }
        // Distance a fling of this speed would travel in about a third of a second.
        smoothScrollBy(velocityX / 3, velocityY / 3);
        return true;
    }

    public void stopScroll() {
        setScrollState(SCROLL_STATE_IDLE);
    }

    public int getMinFlingVelocity() {
        return ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }

    public int getMaxFlingVelocity() {
        return mMaxFling;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mLayout == null || !mLayout.canScrollVertically()) {
            return false;
        }
        int offset = computeVerticalScrollOffset();
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (range <= 0) {
            return false;
        }
        return direction < 0 ? offset > 0 : offset < range;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mLayout == null || !mLayout.canScrollHorizontally()) {
            return false;
        }
        int offset = computeHorizontalScrollOffset();
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range <= 0) {
            return false;
        }
        return direction < 0 ? offset > 0 : offset < range;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollOffset(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollExtent(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollRange(mState) : 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollOffset(mState) : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollExtent(mState) : 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollRange(mState) : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayoutFrozen) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mActiveOnItemTouchListener = null;
        }
        for (OnItemTouchListener l : new ArrayList<>(mOnItemTouchListeners)) {
            if (l.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mActiveOnItemTouchListener = l;
                return true;
            }
        }
        if (mLayout == null) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mInitialTouchX;
                float dy = e.getY() - mInitialTouchY;
                boolean start = false;
                if (mLayout.canScrollHorizontally() && Math.abs(dx) > mTouchSlop) {
                    start = true;
                }
                if (mLayout.canScrollVertically() && Math.abs(dy) > mTouchSlop) {
                    start = true;
                }
                if (start) {
                    mLastTouchX = e.getX();
                    mLastTouchY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener l : mOnItemTouchListeners) {
            l.onRequestDisallowInterceptTouchEvent(disallow);
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayoutFrozen) {
            return false;
        }
        if (mActiveOnItemTouchListener != null) {
            mActiveOnItemTouchListener.onTouchEvent(this, e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mActiveOnItemTouchListener = null;
            }
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialTouchX = mLastTouchX = e.getX();
                mInitialTouchY = mLastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (mLastTouchX - e.getX());
                int dy = (int) (mLastTouchY - e.getY());
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    boolean start = (mLayout.canScrollHorizontally() && Math.abs(e.getX() - mInitialTouchX) > mTouchSlop)
                            || (mLayout.canScrollVertically() && Math.abs(e.getY() - mInitialTouchY) > mTouchSlop);
                    if (start) {
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mLastTouchX = e.getX();
                    mLastTouchY = e.getY();
                    scrollByInternal(mLayout.canScrollHorizontally() ? dx : 0, mLayout.canScrollVertically() ? dy : 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                int vx = (int) -mVelocityTracker.getXVelocity();
                int vy = (int) -mVelocityTracker.getYVelocity();
                mVelocityTracker.clear();
                if (mScrollState == SCROLL_STATE_DRAGGING && (Math.abs(vx) > getMinFlingVelocity()
                        || Math.abs(vy) > getMinFlingVelocity())) {
                    fling(vx, vy);
                }
                setScrollState(SCROLL_STATE_IDLE);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.clear();
                setScrollState(SCROLL_STATE_IDLE);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    // ================================================================ nested types

    public abstract static class Adapter<VH extends ViewHolder> {
        private final AdapterDataObservable mObservable = new AdapterDataObservable();
        private boolean mHasStableIds = false;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created.");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            if (hasStableIds()) {
                holder.mItemId = getItemId(position);
            }
            holder.mItemViewType = getItemViewType(position);
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public void setHasStableIds(boolean hasStableIds) {
            if (hasObservers()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            mHasStableIds = hasStableIds;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public abstract int getItemCount();

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public void onViewRecycled(VH holder) {
        }

        public boolean onFailedToRecycleView(VH holder) {
            return false;
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public final boolean hasObservers() {
            return mObservable.hasObservers();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.registerObserver(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.unregisterObserver(observer);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            mObservable.notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            mObservable.notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mObservable.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            mObservable.notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            mObservable.notifyItemMoved(fromPosition, toPosition);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            mObservable.notifyItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            mObservable.notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            mObservable.notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    static class AdapterDataObservable extends android.database.Observable<AdapterDataObserver> {
        boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        void notifyItemMoved(int fromPosition, int toPosition) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeMoved(fromPosition, toPosition, 1);
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mOldPosition = NO_POSITION;
        long mItemId = NO_ID;
        int mItemViewType = INVALID_TYPE;
        boolean mNeedsBind = true;
        boolean mRecyclable = true;
        RecyclerView mOwnerRecyclerView;
        Adapter mBindingAdapter;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final int getBindingAdapterPosition() {
            if (mOwnerRecyclerView == null || mOwnerRecyclerView.mDataChanged) {
                return mOwnerRecyclerView == null ? NO_POSITION : mPosition;
            }
            return mPosition;
        }

        public final int getAbsoluteAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final Adapter getBindingAdapter() {
            return mBindingAdapter;
        }

        public final int getOldPosition() {
            return mOldPosition;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final void setIsRecyclable(boolean recyclable) {
            mRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mRecyclable;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode()) + " position=" + mPosition
                    + " id=" + mItemId + "}";
        }
    }

    public static class LayoutParams extends android.view.ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder != null ? mViewHolder.getLayoutPosition() : NO_POSITION;
        }

        public int getViewAdapterPosition() {
            return mViewHolder != null ? mViewHolder.getBindingAdapterPosition() : NO_POSITION;
        }

        public int getAbsoluteAdapterPosition() {
            return mViewHolder != null ? mViewHolder.getAbsoluteAdapterPosition() : NO_POSITION;
        }

        public boolean isItemRemoved() {
            return false;
        }

        public boolean isItemChanged() {
            return false;
        }

        public boolean isViewInvalid() {
            return false;
        }
    }

    public static class State {
        int mItemCount;
        boolean mStructureChanged;
        boolean mInPreLayout;
        int mTargetPosition = NO_POSITION;
        private SparseArray<Object> mData;

        public int getItemCount() {
            return mItemCount;
        }

        public boolean isPreLayout() {
            return mInPreLayout;
        }

        public boolean willRunPredictiveAnimations() {
            return false;
        }

        public boolean willRunSimpleAnimations() {
            return false;
        }

        public boolean didStructureChange() {
            return mStructureChanged;
        }

        public boolean isMeasuring() {
            return false;
        }

        public int getTargetScrollPosition() {
            return mTargetPosition;
        }

        public boolean hasTargetScrollPosition() {
            return mTargetPosition != NO_POSITION;
        }

        public int getRemainingScrollHorizontal() {
            return 0;
        }

        public int getRemainingScrollVertical() {
            return 0;
        }

        @SuppressWarnings("unchecked")
        public <T> T get(int resourceId) {
            return mData == null ? null : (T) mData.get(resourceId);
        }

        public void put(int resourceId, Object data) {
            if (mData == null) {
                mData = new SparseArray<>();
            }
            mData.put(resourceId, data);
        }

        public void remove(int resourceId) {
            if (mData != null) {
                mData.remove(resourceId);
            }
        }
    }

    public final class Recycler {
        public View getViewForPosition(int position) {
            syncHolders();
            ViewHolder holder = findViewHolderForLayoutPosition(position);
            if (holder == null) {
                throw new IndexOutOfBoundsException("Invalid item position " + position);
            }
            return holder.itemView;
        }

        public void recycleView(View view) {
        }

        public void clear() {
        }

        public int convertPreLayoutPositionToPostLayout(int position) {
            return position;
        }

        public List<ViewHolder> getScrapList() {
            return Collections.emptyList();
        }

        public void setViewCacheSize(int viewCount) {
        }
    }

    public static class RecycledViewPool {
        private final SparseArray<ArrayList<ViewHolder>> mScrap = new SparseArray<>();
        private final SparseArray<Integer> mMax = new SparseArray<>();

        public void clear() {
            mScrap.clear();
        }

        public void setMaxRecycledViews(int viewType, int max) {
            mMax.put(viewType, max);
            ArrayList<ViewHolder> list = mScrap.get(viewType);
            while (list != null && list.size() > max) {
                list.remove(list.size() - 1);
            }
        }

        public int getRecycledViewCount(int viewType) {
            ArrayList<ViewHolder> list = mScrap.get(viewType);
            return list == null ? 0 : list.size();
        }

        public ViewHolder getRecycledView(int viewType) {
            ArrayList<ViewHolder> list = mScrap.get(viewType);
            if (list == null || list.isEmpty()) {
                return null;
            }
            ViewHolder holder = list.remove(list.size() - 1);
            holder.mNeedsBind = true;
            return holder;
        }

        public void putRecycledView(ViewHolder scrap) {
            if (!scrap.isRecyclable()) {
                return;
            }
            int type = scrap.getItemViewType();
            ArrayList<ViewHolder> list = mScrap.get(type);
            if (list == null) {
                list = new ArrayList<>();
                mScrap.put(type, list);
            }
            Integer max = mMax.get(type);
            if (list.size() < (max == null ? 5 : max)) {
                list.add(scrap);
            }
        }
    }

    public abstract static class ViewCacheExtension {
        public abstract View getViewForPositionAndType(Recycler recycler, int position, int type);
    }

    public interface RecyclerListener {
        void onViewRecycled(ViewHolder holder);
    }

    public interface OnChildAttachStateChangeListener {
        void onChildViewAttachedToWindow(View view);

        void onChildViewDetachedFromWindow(View view);
    }

    public abstract static class OnFlingListener {
        public abstract boolean onFling(int velocityX, int velocityY);
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class SimpleOnItemTouchListener implements OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            onDraw(c, parent);
        }

        @Deprecated
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            onDrawOver(c, parent);
        }

        @Deprecated
        public void onDrawOver(Canvas c, RecyclerView parent) {
        }

        @Deprecated
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            getItemOffsets(outRect, ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition(), parent);
        }
    }

    public abstract static class ItemAnimator {
        public static final int FLAG_CHANGED = 2;
        public static final int FLAG_REMOVED = 8;
        public static final int FLAG_INVALIDATED = 4;
        public static final int FLAG_MOVED = 2048;
        public static final int FLAG_APPEARED_IN_PRE_LAYOUT = 4096;

        private long mAddDuration = 120;
        private long mRemoveDuration = 120;
        private long mMoveDuration = 250;
        private long mChangeDuration = 250;

        public interface ItemAnimatorFinishedListener {
            void onAnimationsFinished();
        }

        public long getMoveDuration() {
            return mMoveDuration;
        }

        public void setMoveDuration(long moveDuration) {
            mMoveDuration = moveDuration;
        }

        public long getAddDuration() {
            return mAddDuration;
        }

        public void setAddDuration(long addDuration) {
            mAddDuration = addDuration;
        }

        public long getRemoveDuration() {
            return mRemoveDuration;
        }

        public void setRemoveDuration(long removeDuration) {
            mRemoveDuration = removeDuration;
        }

        public long getChangeDuration() {
            return mChangeDuration;
        }

        public void setChangeDuration(long changeDuration) {
            mChangeDuration = changeDuration;
        }

        public abstract void runPendingAnimations();

        public abstract void endAnimation(ViewHolder item);

        public abstract void endAnimations();

        public abstract boolean isRunning();

        public final boolean isRunning(ItemAnimatorFinishedListener listener) {
            if (listener != null) {
                listener.onAnimationsFinished();
            }
            return false;
        }

        public boolean canReuseUpdatedViewHolder(ViewHolder viewHolder) {
            return true;
        }
    }

    // ---------------------------------------------------------------- LayoutManager

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        SmoothScroller mSmoothScroller;
        boolean mAutoMeasure = true;
        private boolean mMeasurementCacheEnabled = true;
        private boolean mItemPrefetchEnabled = true;
        int mScrollX;
        int mScrollY;
        int mContentWidth;
        int mContentHeight;

        public interface LayoutPrefetchRegistry {
            void addPosition(int layoutPosition, int pixelDistance);
        }

        public static class Properties {
            public int orientation;
            public int spanCount;
            public boolean reverseLayout;
            public boolean stackFromEnd;
        }

        public static Properties getProperties(Context context, AttributeSet attrs, int defStyleAttr,
                int defStyleRes) {
            Properties properties = new Properties();
            properties.orientation = VERTICAL;
            properties.spanCount = 1;
            if (attrs != null) {
                String ns = "http://schemas.android.com/apk/res-auto";
                String o = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation");
                if ("horizontal".equals(o) || "0".equals(o)) {
                    properties.orientation = HORIZONTAL;
                }
                properties.spanCount = attrs.getAttributeIntValue(ns, "spanCount", 1);
                properties.reverseLayout = attrs.getAttributeBooleanValue(ns, "reverseLayout", false);
                properties.stackFromEnd = attrs.getAttributeBooleanValue(ns, "stackFromEnd", false);
            }
            return properties;
        }

        void setRecyclerView(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
            mScrollX = 0;
            mScrollY = 0;
        }

        public abstract LayoutParams generateDefaultLayoutParams();

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) {
                return new LayoutParams((LayoutParams) lp);
            } else if (lp instanceof MarginLayoutParams) {
                return new LayoutParams((MarginLayoutParams) lp);
            } else {
                return new LayoutParams(lp);
            }
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }

        public boolean isAttachedToWindow() {
            return mRecyclerView != null && mRecyclerView.isAttachedToWindow();
        }

        public void onAttachedToWindow(RecyclerView view) {
        }

        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
            onDetachedFromWindow(view);
        }

        @Deprecated
        public void onDetachedFromWindow(RecyclerView view) {
        }

        public boolean isAutoMeasureEnabled() {
            return mAutoMeasure;
        }

        @Deprecated
        public void setAutoMeasureEnabled(boolean enabled) {
            mAutoMeasure = enabled;
        }

        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        public final void setItemPrefetchEnabled(boolean enabled) {
            mItemPrefetchEnabled = enabled;
        }

        public final boolean isItemPrefetchEnabled() {
            return mItemPrefetchEnabled;
        }

        public void setMeasurementCacheEnabled(boolean measurementCacheEnabled) {
            mMeasurementCacheEnabled = measurementCacheEnabled;
        }

        public boolean isMeasurementCacheEnabled() {
            return mMeasurementCacheEnabled;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public void onScrollStateChanged(int state) {
        }

        public void onLayoutCompleted(State state) {
        }

        public void onAdapterChanged(Adapter oldAdapter, Adapter newAdapter) {
        }

        public void onItemsChanged(RecyclerView recyclerView) {
        }

        public int getItemCount() {
            Adapter a = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            return a != null ? a.getItemCount() : 0;
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public int getItemViewType(View view) {
            ViewHolder holder = getChildViewHolderInt(view);
            return holder != null ? holder.getItemViewType() : INVALID_TYPE;
        }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (getPosition(child) == position) {
                    return child;
                }
            }
            return null;
        }

        public View findContainingItemView(View view) {
            return mRecyclerView == null ? null : mRecyclerView.findContainingItemView(view);
        }

        public int getWidth() {
            return mRecyclerView != null ? mRecyclerView.getWidth() : 0;
        }

        public int getHeight() {
            return mRecyclerView != null ? mRecyclerView.getHeight() : 0;
        }

        public int getWidthMode() {
            return View.MeasureSpec.EXACTLY;
        }

        public int getHeightMode() {
            return View.MeasureSpec.EXACTLY;
        }

        public int getPaddingLeft() {
            return mRecyclerView != null ? mRecyclerView.getPaddingLeft() : 0;
        }

        public int getPaddingTop() {
            return mRecyclerView != null ? mRecyclerView.getPaddingTop() : 0;
        }

        public int getPaddingRight() {
            return mRecyclerView != null ? mRecyclerView.getPaddingRight() : 0;
        }

        public int getPaddingBottom() {
            return mRecyclerView != null ? mRecyclerView.getPaddingBottom() : 0;
        }

        public int getPaddingStart() {
            return mRecyclerView != null ? mRecyclerView.getPaddingStart() : 0;
        }

        public int getPaddingEnd() {
            return mRecyclerView != null ? mRecyclerView.getPaddingEnd() : 0;
        }

        public boolean getClipToPadding() {
            return mRecyclerView != null && mRecyclerView.mClipToPadding;
        }

        public int getLayoutDirection() {
            return mRecyclerView != null ? mRecyclerView.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
        }

        public boolean isFocused() {
            return mRecyclerView != null && mRecyclerView.isFocused();
        }

        public boolean hasFocus() {
            return mRecyclerView != null && mRecyclerView.hasFocus();
        }

        public View getFocusedChild() {
            return mRecyclerView == null ? null : mRecyclerView.getFocusedChild();
        }

        public int getMinimumWidth() {
            return mRecyclerView != null ? mRecyclerView.getMinimumWidth() : 0;
        }

        public int getMinimumHeight() {
            return mRecyclerView != null ? mRecyclerView.getMinimumHeight() : 0;
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
        }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(dy);
            }
        }

        public void measureChild(View child, int widthUsed, int heightUsed) {
            measureChildWithMargins(child, widthUsed, heightUsed);
        }

        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            widthUsed += insets.left + insets.right;
            heightUsed += insets.top + insets.bottom;
            int widthSpec = getChildMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width,
                    canScrollHorizontally());
            int heightSpec = getChildMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height,
                    canScrollVertically());
            child.measure(widthSpec, heightSpec);
        }

        public static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension,
                boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) {
                return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
            }
            if (canScroll) {
                return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                return View.MeasureSpec.makeMeasureSpec(size, parentMode == View.MeasureSpec.UNSPECIFIED
                        ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
            }
            return View.MeasureSpec.makeMeasureSpec(size, parentMode == View.MeasureSpec.UNSPECIFIED
                    ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.AT_MOST);
        }

        public int getDecoratedMeasuredWidth(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredWidth() + insets.left + insets.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredHeight() + insets.top + insets.bottom;
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            child.layout(left + insets.left, top + insets.top, right - insets.right, bottom - insets.bottom);
        }

        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            child.layout(left + insets.left + lp.leftMargin, top + insets.top + lp.topMargin,
                    right - insets.right - lp.rightMargin, bottom - insets.bottom - lp.bottomMargin);
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - getLeftDecorationWidth(child);
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - getTopDecorationHeight(child);
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + getRightDecorationWidth(child);
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + getBottomDecorationHeight(child);
        }

        public int getTopDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.top;
        }

        public int getBottomDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.bottom;
        }

        public int getLeftDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.left;
        }

        public int getRightDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.right;
        }

        public void getDecoratedBoundsWithMargins(View view, Rect outBounds) {
            mRecyclerView.getDecoratedBoundsWithMargins(view, outBounds);
        }

        public void calculateItemDecorationsForChild(View child, Rect outRect) {
            if (mRecyclerView == null) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            outRect.set(mRecyclerView.getItemDecorInsetsForChild(child));
        }

        public void addView(View child) {
        }

        public void addView(View child, int index) {
        }

        public void removeView(View child) {
        }

        public void removeAndRecycleAllViews(Recycler recycler) {
        }

        public void detachAndScrapAttachedViews(Recycler recycler) {
        }

        public void removeAndRecycleView(View child, Recycler recycler) {
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            RecyclerView rv = mRecyclerView;
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int width = View.MeasureSpec.getSize(widthSpec);
            int height = View.MeasureSpec.getSize(heightSpec);
            if (widthMode != View.MeasureSpec.EXACTLY || heightMode != View.MeasureSpec.EXACTLY) {
                int availW = widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : width;
                int availH = heightMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : height;
                int[] content = measureContent(availW, widthMode, availH, heightMode);
                if (widthMode != View.MeasureSpec.EXACTLY) {
                    int w = content[0] + rv.getPaddingLeft() + rv.getPaddingRight();
                    width = widthMode == View.MeasureSpec.AT_MOST ? Math.min(w, width) : w;
                }
                if (heightMode != View.MeasureSpec.EXACTLY) {
                    int h = content[1] + rv.getPaddingTop() + rv.getPaddingBottom();
                    height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(h, height) : h;
                }
            }
            width = Math.max(width, rv.getSuggestedMinimumWidth());
            height = Math.max(height, rv.getSuggestedMinimumHeight());
            setMeasuredDimension(width, height);
        }

        public void setMeasuredDimension(int widthSize, int heightSize) {
            mRecyclerView.setMeasuredDimensionPublic(widthSize, heightSize);
        }

        /** Measures the items as if laid out in the given space; returns {content width, content height}. */
        int[] measureContent(int availWidth, int widthMode, int availHeight, int heightMode) {
            int maxW = 0;
            int maxH = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                mRecyclerView.getItemDecorInsetsForChild(child);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.measure(getChildMeasureSpec(availWidth, widthMode, 0, lp.width, false),
                        getChildMeasureSpec(availHeight, heightMode, 0, lp.height, false));
                maxW = Math.max(maxW, getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin);
                maxH = Math.max(maxH, getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
            }
            return new int[] {maxW, maxH};
        }

        public void onLayoutChildren(Recycler recycler, State state) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                measureChildWithMargins(child, 0, 0);
                layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + getDecoratedMeasuredWidth(child) + ((LayoutParams) child.getLayoutParams()).leftMargin
                                + ((LayoutParams) child.getLayoutParams()).rightMargin,
                        getPaddingTop() + getDecoratedMeasuredHeight(child) + ((LayoutParams) child.getLayoutParams()).topMargin
                                + ((LayoutParams) child.getLayoutParams()).bottomMargin);
            }
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            int max = Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
            int next = Math.max(0, Math.min(max, mScrollX + dx));
            int consumed = next - mScrollX;
            if (consumed != 0) {
                mScrollX = next;
                offsetChildrenHorizontal(-consumed);
            }
            return consumed;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            int max = Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
            int next = Math.max(0, Math.min(max, mScrollY + dy));
            int consumed = next - mScrollY;
            if (consumed != 0) {
                mScrollY = next;
                offsetChildrenVertical(-consumed);
            }
            return consumed;
        }

        void clampScroll() {
            if (canScrollVertically()) {
                int max = Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
                if (mScrollY > max) {
                    offsetChildrenVertical(mScrollY - max);
                    mScrollY = max;
                }
            }
            if (canScrollHorizontally()) {
                int max = Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
                if (mScrollX > max) {
                    offsetChildrenHorizontal(mScrollX - max);
                    mScrollX = max;
                }
            }
        }

        /** Scrolls so that the item at position starts offset pixels from the start edge. */
        void jumpToPosition(int position, int offset) {
            View target = findViewByPosition(position);
            if (target == null) {
                return;
            }
            Recycler recycler = mRecyclerView.mRecycler;
            State state = mRecyclerView.mState;
            if (canScrollVertically()) {
                int delta = getDecoratedTop(target) - ((LayoutParams) target.getLayoutParams()).topMargin
                        - getPaddingTop() - offset;
                scrollVerticallyBy(delta, recycler, state);
            }
            if (canScrollHorizontally()) {
                int delta = getDecoratedLeft(target) - ((LayoutParams) target.getLayoutParams()).leftMargin
                        - getPaddingLeft() - offset;
                scrollHorizontallyBy(delta, recycler, state);
            }
        }

        public void scrollToPosition(int position) {
            if (mRecyclerView == null) {
                return;
            }
            mRecyclerView.mPendingScrollPosition = position;
            mRecyclerView.mPendingScrollOffset = 0;
            if (!mRecyclerView.isLayoutRequested() && !mRecyclerView.mDataChanged) {
                mRecyclerView.mPendingScrollPosition = NO_POSITION;
                int before = canScrollVertically() ? mScrollY : mScrollX;
                jumpToPosition(position, 0);
                int after = canScrollVertically() ? mScrollY : mScrollX;
                if (after != before) {
                    mRecyclerView.dispatchOnScrolled(canScrollVertically() ? 0 : after - before,
                            canScrollVertically() ? after - before : 0);
                }
            } else {
                requestLayout();
            }
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            mSmoothScroller = smoothScroller;
            smoothScroller.start(mRecyclerView, this);
        }

        public boolean isSmoothScrolling() {
            return mSmoothScroller != null && mSmoothScroller.isRunning();
        }

        public int computeHorizontalScrollOffset(State state) {
            return mScrollX;
        }

        public int computeHorizontalScrollExtent(State state) {
            return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        }

        public int computeHorizontalScrollRange(State state) {
            return mContentWidth;
        }

        public int computeVerticalScrollOffset(State state) {
            return mScrollY;
        }

        public int computeVerticalScrollExtent(State state) {
            return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        }

        public int computeVerticalScrollRange(State state) {
            return mContentHeight;
        }

        public Parcelable onSaveInstanceState() {
            return null;
        }

        public void onRestoreInstanceState(Parcelable state) {
        }

        public View onFocusSearchFailed(View focused, int direction, Recycler recycler, State state) {
            return null;
        }

        public View onInterceptFocusSearch(View focused, int direction) {
            return null;
        }

        public boolean isViewPartiallyVisible(View child, boolean completelyVisible, boolean acceptEndPointInclusion) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            int cl = getDecoratedLeft(child);
            int ct = getDecoratedTop(child);
            int cr = getDecoratedRight(child);
            int cb = getDecoratedBottom(child);
            if (completelyVisible) {
                return cl >= left && cr <= right && ct >= top && cb <= bottom;
            }
            return cl < right && cr > left && ct < bottom && cb > top;
        }
    }

    void setMeasuredDimensionPublic(int w, int h) {
        setMeasuredDimension(w, h);
    }

    // ---------------------------------------------------------------- SmoothScroller

    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;
        private RecyclerView mRecyclerView;
        private LayoutManager mLayoutManager;
        private boolean mRunning;

        public interface ScrollVectorProvider {
            android.graphics.PointF computeScrollVectorForPosition(int targetPosition);
        }

        public static class Action {
            public static final int UNDEFINED_DURATION = Integer.MIN_VALUE;
            private int mDx;
            private int mDy;
            private int mDuration;
            private android.view.animation.Interpolator mInterpolator;

            public Action(int dx, int dy) {
                this(dx, dy, UNDEFINED_DURATION, null);
            }

            public Action(int dx, int dy, int duration) {
                this(dx, dy, duration, null);
            }

            public Action(int dx, int dy, int duration, android.view.animation.Interpolator interpolator) {
                mDx = dx;
                mDy = dy;
                mDuration = duration;
                mInterpolator = interpolator;
            }

            public void update(int dx, int dy, int duration, android.view.animation.Interpolator interpolator) {
                mDx = dx;
                mDy = dy;
                mDuration = duration;
                mInterpolator = interpolator;
            }

            public int getDx() {
                return mDx;
            }

            public int getDy() {
                return mDy;
            }

            public int getDuration() {
                return mDuration;
            }

            public void setDx(int dx) {
                mDx = dx;
            }

            public void setDy(int dy) {
                mDy = dy;
            }

            public void setDuration(int duration) {
                mDuration = duration;
            }

            public android.view.animation.Interpolator getInterpolator() {
                return mInterpolator;
            }

            public void setInterpolator(android.view.animation.Interpolator interpolator) {
                mInterpolator = interpolator;
            }

            public void jumpTo(int targetPosition) {
            }
        }

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return mTargetPosition;
        }

        public LayoutManager getLayoutManager() {
            return mLayoutManager;
        }

        public boolean isPendingInitialRun() {
            return false;
        }

        public boolean isRunning() {
            return mRunning;
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public int getChildPosition(View view) {
            return mRecyclerView.getChildLayoutPosition(view);
        }

        public View findViewByPosition(int position) {
            return mRecyclerView.mLayout.findViewByPosition(position);
        }

        public android.graphics.PointF computeScrollVectorForPosition(int targetPosition) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof ScrollVectorProvider) {
                return ((ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(targetPosition);
            }
            return null;
        }

        /** Runs the scroll at once: the target view is found, onTargetFound computes the action, which is applied. */
        void start(RecyclerView recyclerView, LayoutManager layoutManager) {
            mRecyclerView = recyclerView;
            mLayoutManager = layoutManager;
            if (mTargetPosition == NO_POSITION) {
                throw new IllegalArgumentException("Invalid target position");
            }
            mRunning = true;
            recyclerView.mState.mTargetPosition = mTargetPosition;
            onStart();
            recyclerView.setScrollState(SCROLL_STATE_SETTLING);
            recyclerView.syncHolders();
            View target = findViewByPosition(mTargetPosition);
            if (target != null) {
                Action action = new Action(0, 0);
                onTargetFound(target, recyclerView.mState, action);
                if (action.getDx() != 0 || action.getDy() != 0) {
                    recyclerView.scrollByInternal(action.getDx(), action.getDy());
                } else {
                    layoutManager.scrollToPosition(mTargetPosition);
                }
            } else {
                layoutManager.scrollToPosition(mTargetPosition);
            }
            stop();
        }

        protected final void stop() {
            if (!mRunning) {
                return;
            }
            mRunning = false;
            onStop();
            if (mRecyclerView != null) {
                mRecyclerView.mState.mTargetPosition = NO_POSITION;
                mRecyclerView.setScrollState(SCROLL_STATE_IDLE);
            }
            if (mLayoutManager != null && mLayoutManager.mSmoothScroller == this) {
                mLayoutManager.mSmoothScroller = null;
            }
        }

        protected void normalize(android.graphics.PointF scrollVector) {
            float magnitude = (float) Math.sqrt(scrollVector.x * scrollVector.x + scrollVector.y * scrollVector.y);
            scrollVector.x /= magnitude;
            scrollVector.y /= magnitude;
        }

        protected void onChildAttachedToWindow(View child) {
        }

        protected abstract void onStart();

        protected abstract void onStop();

        protected abstract void onSeekTargetStep(int dx, int dy, State state, Action action);

        protected abstract void onTargetFound(View targetView, State state, Action action);
    }
}

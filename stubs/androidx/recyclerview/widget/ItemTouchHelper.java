// Stand-in for androidx.recyclerview.widget.ItemTouchHelper (androidx.recyclerview): drags a held item of a
// RecyclerView with the finger and asks its Callback to move it over the items it passes; swipes are reported
// when the item is flung past the swipe threshold.
package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnChildAttachStateChangeListener {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    public static final int ANIMATION_TYPE_SWIPE_SUCCESS = 1 << 1;
    public static final int ANIMATION_TYPE_SWIPE_CANCEL = 1 << 2;
    public static final int ANIMATION_TYPE_DRAG = 1 << 3;

    static final int ACTION_MODE_IDLE_MASK = (1 << 8) - 1;
    static final int ACTION_MODE_SWIPE_MASK = ACTION_MODE_IDLE_MASK << 8;
    static final int ACTION_MODE_DRAG_MASK = ACTION_MODE_SWIPE_MASK << 8;

    Callback mCallback;
    RecyclerView mRecyclerView;
    RecyclerView.ViewHolder mSelected;
    int mActionState = ACTION_STATE_IDLE;
    float mInitialTouchX;
    float mInitialTouchY;
    float mDx;
    float mDy;

    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mInitialTouchX = event.getX();
                mInitialTouchY = event.getY();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                select(null, ACTION_STATE_IDLE);
            }
            return mSelected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            if (mSelected == null) {
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mDx = event.getX() - mInitialTouchX;
                    mDy = event.getY() - mInitialTouchY;
                    applyTranslation();
                    if (mActionState == ACTION_STATE_DRAG) {
                        moveIfNecessary();
                    }
                    mRecyclerView.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    select(null, ACTION_STATE_IDLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept) {
                select(null, ACTION_STATE_IDLE);
            }
        }
    };

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
            mRecyclerView.removeOnChildAttachStateChangeListener(this);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(mOnItemTouchListener);
            recyclerView.addOnChildAttachStateChangeListener(this);
        }
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (!mCallback.hasDragFlag(mRecyclerView, viewHolder) || viewHolder.itemView.getParent() != mRecyclerView) {
            return;
        }
        mDx = mDy = 0f;
        select(viewHolder, ACTION_STATE_DRAG);
    }

    public void startSwipe(RecyclerView.ViewHolder viewHolder) {
        if (!mCallback.hasSwipeFlag(mRecyclerView, viewHolder) || viewHolder.itemView.getParent() != mRecyclerView) {
            return;
        }
        mDx = mDy = 0f;
        select(viewHolder, ACTION_STATE_SWIPE);
    }

    void select(RecyclerView.ViewHolder selected, int actionState) {
        if (selected == mSelected && actionState == mActionState) {
            return;
        }
        RecyclerView.ViewHolder previous = mSelected;
        int previousState = mActionState;
        if (previous != null) {
            if (previousState == ACTION_STATE_SWIPE) {
                int flags = mCallback.getAbsoluteMovementFlags(mRecyclerView, previous);
                int swipeDirs = (flags & ACTION_MODE_SWIPE_MASK) >> 8;
                float threshold = mCallback.getSwipeThreshold(previous);
                int dir = 0;
                if (Math.abs(mDx) > previous.itemView.getWidth() * threshold) {
                    dir = mDx > 0 ? RIGHT : LEFT;
                } else if (Math.abs(mDy) > previous.itemView.getHeight() * threshold) {
                    dir = mDy > 0 ? DOWN : UP;
                }
                if (dir != 0 && (swipeDirs & dir) != 0) {
                    mCallback.onSwiped(previous, dir);
                }
            }
            mSelected = null;
            previous.itemView.setTranslationX(0f);
            previous.itemView.setTranslationY(0f);
            mCallback.clearView(mRecyclerView, previous);
        }
        mActionState = actionState;
        if (selected != null) {
            mSelected = selected;
        }
        if (mRecyclerView != null && mRecyclerView.getParent() != null) {
            mRecyclerView.getParent().requestDisallowInterceptTouchEvent(mSelected != null);
        }
        mCallback.onSelectedChanged(mSelected, mActionState);
        if (mRecyclerView != null) {
            mRecyclerView.invalidate();
        }
    }

    void applyTranslation() {
        if (mSelected == null) {
            return;
        }
        int flags = mCallback.getAbsoluteMovementFlags(mRecyclerView, mSelected);
        int dirs = mActionState == ACTION_STATE_DRAG ? (flags & ACTION_MODE_DRAG_MASK) >> 16
                : (flags & ACTION_MODE_SWIPE_MASK) >> 8;
        float dx = (dirs & (LEFT | RIGHT)) != 0 ? mDx : 0f;
        float dy = (dirs & (UP | DOWN)) != 0 ? mDy : 0f;
        mSelected.itemView.setTranslationX(dx);
        mSelected.itemView.setTranslationY(dy);
    }

    void moveIfNecessary() {
        RecyclerView.ViewHolder viewHolder = mSelected;
        if (viewHolder == null || mRecyclerView == null) {
            return;
        }
        View itemView = viewHolder.itemView;
        int curX = (int) (itemView.getLeft() + itemView.getTranslationX());
        int curY = (int) (itemView.getTop() + itemView.getTranslationY());
        float threshold = mCallback.getMoveThreshold(viewHolder);
        if (Math.abs(itemView.getTranslationY()) < itemView.getHeight() * threshold
                && Math.abs(itemView.getTranslationX()) < itemView.getWidth() * threshold) {
            return;
        }
        List<RecyclerView.ViewHolder> swapTargets = new ArrayList<>();
        int left = curX;
        int top = curY;
        int right = left + itemView.getWidth();
        int bottom = top + itemView.getHeight();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View other = mRecyclerView.getChildAt(i);
            if (other == itemView) {
                continue;
            }
            if (other.getBottom() < top || other.getTop() > bottom || other.getRight() < left
                    || other.getLeft() > right) {
                continue;
            }
            RecyclerView.ViewHolder otherVh = mRecyclerView.getChildViewHolder(other);
            if (otherVh != null && mCallback.canDropOver(mRecyclerView, viewHolder, otherVh)) {
                swapTargets.add(otherVh);
            }
        }
        if (swapTargets.isEmpty()) {
            return;
        }
        RecyclerView.ViewHolder target = mCallback.chooseDropTarget(viewHolder, swapTargets, curX, curY);
        if (target == null) {
            return;
        }
        int toPosition = target.getAbsoluteAdapterPosition();
        int fromPosition = viewHolder.getAbsoluteAdapterPosition();
        if (mCallback.onMove(mRecyclerView, viewHolder, target)) {
            mCallback.onMoved(mRecyclerView, viewHolder, fromPosition, target, toPosition, curX, curY);
            mInitialTouchX += target.itemView.getLeft() - itemView.getLeft();
            mInitialTouchY += target.itemView.getTop() - itemView.getTop();
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mSelected != null && mSelected.itemView == view) {
            select(null, ACTION_STATE_IDLE);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSelected != null) {
            mCallback.onChildDraw(c, parent, mSelected, mSelected.itemView.getTranslationX(),
                    mSelected.itemView.getTranslationY(), mActionState, true);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSelected != null) {
            mCallback.onChildDrawOver(c, parent, mSelected, mSelected.itemView.getTranslationX(),
                    mSelected.itemView.getTranslationY(), mActionState, true);
        }
    }

    public abstract static class Callback {
        public static final int DEFAULT_DRAG_ANIMATION_DURATION = 200;
        public static final int DEFAULT_SWIPE_ANIMATION_DURATION = 250;
        private static final int ABS_HORIZONTAL_DIR_FLAGS = START | END | ((START | END) << 8) | ((START | END) << 16);
        private static final int RELATIVE_DIR_FLAGS = START | END | ((START | END) << 8) | ((START | END) << 16);

        public static int convertToRelativeDirection(int flags, int layoutDirection) {
            return flags;
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags) | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * 8);
        }

        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            int masked = flags & RELATIVE_DIR_FLAGS;
            if (masked == 0) {
                return flags;
            }
            flags &= ~masked;
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                flags |= masked >> 2;
            } else {
                flags |= (masked >> 1) & ~RELATIVE_DIR_FLAGS;
                flags |= ((masked >> 1) & RELATIVE_DIR_FLAGS) >> 2;
            }
            return flags;
        }

        final int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flags = getMovementFlags(recyclerView, viewHolder);
            return convertToAbsoluteDirection(flags, recyclerView.getLayoutDirection());
        }

        boolean hasDragFlag(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flags = getAbsoluteMovementFlags(recyclerView, viewHolder);
            return (flags & ACTION_MODE_DRAG_MASK) != 0;
        }

        boolean hasSwipeFlag(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flags = getAbsoluteMovementFlags(recyclerView, viewHolder);
            return (flags & ACTION_MODE_SWIPE_MASK) != 0;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                RecyclerView.ViewHolder target) {
            return true;
        }

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public int getBoundingBoxMargin() {
            return 0;
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public float getSwipeEscapeVelocity(float defaultValue) {
            return defaultValue;
        }

        public float getSwipeVelocityThreshold(float defaultValue) {
            return defaultValue;
        }

        public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected,
                List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
            int right = curX + selected.itemView.getWidth();
            int bottom = curY + selected.itemView.getHeight();
            RecyclerView.ViewHolder winner = null;
            int winnerScore = -1;
            int dx = curX - selected.itemView.getLeft();
            int dy = curY - selected.itemView.getTop();
            for (RecyclerView.ViewHolder target : dropTargets) {
                int score = 0;
                if (dx > 0 && target.itemView.getRight() - right < 0 && target.itemView.getRight() > selected.itemView.getRight()) {
                    score = Math.abs(target.itemView.getRight() - right);
                }
                if (dx < 0 && target.itemView.getLeft() - curX > 0 && target.itemView.getLeft() < selected.itemView.getLeft()) {
                    score = Math.max(score, Math.abs(target.itemView.getLeft() - curX));
                }
                if (dy < 0 && target.itemView.getTop() - curY > 0 && target.itemView.getTop() < selected.itemView.getTop()) {
                    score = Math.max(score, Math.abs(target.itemView.getTop() - curY));
                }
                if (dy > 0 && target.itemView.getBottom() - bottom < 0 && target.itemView.getBottom() > selected.itemView.getBottom()) {
                    score = Math.max(score, Math.abs(target.itemView.getBottom() - bottom));
                }
                if (score > winnerScore) {
                    winnerScore = score;
                    winner = target;
                }
            }
            return winnerScore > 0 ? winner : null;
        }

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                RecyclerView.ViewHolder target, int toPos, int x, int y) {
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx,
                float animateDy) {
            return animationType == ANIMATION_TYPE_DRAG ? DEFAULT_DRAG_ANIMATION_DURATION
                    : DEFAULT_SWIPE_ANIMATION_DURATION;
        }

        public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
                int totalSize, long msSinceStartScroll) {
            int direction = (int) Math.signum(viewSizeOutOfBounds);
            return direction * Math.min(Math.abs(viewSizeOutOfBounds), 20);
        }
    }

    public abstract static class SimpleCallback extends Callback {
        private int mDefaultSwipeDirs;
        private int mDefaultDragDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            mDefaultSwipeDirs = swipeDirs;
            mDefaultDragDirs = dragDirs;
        }

        public void setDefaultSwipeDirs(int defaultSwipeDirs) {
            mDefaultSwipeDirs = defaultSwipeDirs;
        }

        public void setDefaultDragDirs(int defaultDragDirs) {
            mDefaultDragDirs = defaultDragDirs;
        }

        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mDefaultSwipeDirs;
        }

        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mDefaultDragDirs;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(getDragDirs(recyclerView, viewHolder), getSwipeDirs(recyclerView, viewHolder));
        }
    }
}

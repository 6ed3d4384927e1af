/*
 * Drives drag-only reordering and grouping in a RecyclerView whose item view types are plain
 * numbers, and only types 1 and 3 can be dragged. During a drag, canDropOver and onChildDraw keep
 * updating moveState. When the item is released, onSelectedChanged reads moveState to choose
 * between onDropOnto, onDragToTop and onDragCancelled, then clears all drag state. onMove reports
 * type 1 onto type 3 as onMoveIntoGroup and type 3 onto type 3 as onMoveWithinGroup.
 * chooseDropTarget replaces the default target choice with edge-overlap rules, and clearView
 * always ends with onDragFinished.
 */
package com.huawei.fastapp.app.management.view;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 * 快应用管理平台列表栏拖动工具类
 *
 */
public class DragTouchCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "DragTouchCallBack";
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_DRAGGING = 2;
    private DragEventListener listener;
    /**
     * Set when a drag starts and cleared on release. It is the holder passed to the release
     * callbacks.
     */
    private ViewHolder selectedViewHolder;
    /**
     * The target most recently checked by canDropOver for a type 1 drag. It is passed to
     * onDropOnto on release.
     */
    private ViewHolder targetViewHolder;
    // value: 2
    private int actionState = ItemTouchHelper.ACTION_STATE_DRAG;

    private static final int TYPE_FOOTER = 9;

    // moveState=0，默认状态，对应快应用列表排序；moveState=1，对应快应用分组操作；moveState=2，对应快应用的从分组中移出。
    private int moveState = STATE_IDLE;

    /**
     * A translationY threshold in pixels. It stays 0 until setRemoveToTopDistance is called.
     */
    private int removeToTopDistance;

    public DragTouchCallback(@NonNull DragEventListener listener) {
        this.listener = listener;
    }

    public void setRemoveToTopDistance(int removeDist) {
        this.removeToTopDistance = removeDist;
    }

    /**
     * onMove
     * @param recyclerView RecyclerView
     * @param viewHolder ViewHolder
     * @param target ViewHolder
     * @return boolean
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
        FastLogUtils.d(TAG, "onMove" + target.getAdapterPosition() + "target.getItemViewType() = "
            + target.getItemViewType() + "viewHolder.getItemViewType() = " + viewHolder.getItemViewType());
        // Returning true tells ItemTouchHelper the move was handled. Any other pairing, such as
        // type 1 onto type 1, returns false and leaves the list unchanged.
        if (viewHolder.getItemViewType() == 1) {
            // 从快应用app拖动到group
            if (target.getItemViewType() == 3) {
                listener.onMoveIntoGroup(recyclerView, viewHolder, target);
                return true;
            }
        } else if (viewHolder.getItemViewType() == 3) {
            if (target.getItemViewType() == 3) {
                listener.onMoveWithinGroup(recyclerView, viewHolder, target);
                return true;
            }
        } else {
            FastLogUtils.i(TAG, "onMove other case");
        }
        return false;
    }

    /**
     * onSwiped
     */
    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
    }

    /**
     * Long press is disabled, so drags begin only through ItemTouchHelper.startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
        FastLogUtils.d(TAG, "onSelectedChanged : actionState" + actionState);
        super.onSelectedChanged(viewHolder, actionState);
        // Stored so onChildDraw can check whether a drag is the current action.
        this.actionState = actionState;
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            this.selectedViewHolder = viewHolder;
            listener.onDragStarted(viewHolder);
        } else {
            // On release, the state left by canDropOver or onChildDraw picks the callback: 1 means
            // a drop onto the target, 2 means a drag to the top, and anything else is a cancel.
            if (moveState == STATE_ACTIVE) {
                listener.onDropOnto(selectedViewHolder, targetViewHolder);
            } else if (moveState == STATE_DRAGGING) {
                listener.onDragToTop(selectedViewHolder);
            } else {
                listener.onDragCancelled(selectedViewHolder);
            }
            // Reset so that the next drag starts from the default state with no stale holders.
            moveState = STATE_IDLE;
            selectedViewHolder = null;
            targetViewHolder = null;
        }
    }

    /**
     * canDropOver
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, ViewHolder current, ViewHolder target) {
        FastLogUtils.d(TAG,
            "canDropOver : target.getAdapterPosition() = " + target.getAdapterPosition()
                + "viewHolder.getItemViewType() = " + current.getItemViewType()
                + "target.getItemViewType() = " + target.getItemViewType()
                + "drag y= " + current.itemView.getTranslationY()
                + " mReMoveToTopDistance = " + this.removeToTopDistance
                + "moveState = " + moveState);
        boolean canDropOver = false;
        // For type 1 drags, each candidate is checked in turn and both fields are updated as a
        // side effect.
        if (current.getItemViewType() == 1) {
            this.targetViewHolder = target;
            // Type 4 is marked for a drop-onto on release but refused as a swap target, so no
            // reordering happens.
            if (target.getItemViewType() == 4) {
                // wrap table事件不处理，更新排序
                moveState = STATE_ACTIVE;
                return false;
            }
            // Targets outside types 2, 6, 7 and 9 reset the state. Over those types, the state
            // becomes 2 once the item sits at or below the threshold. For example, translationY
            // 300 with a distance of 200 over type 7 gives state 2 and returns true.
            if (target.getItemViewType() != 2
                && target.getItemViewType() != 7
                && target.getItemViewType() != 9
                && target.getItemViewType() != 6) {
                moveState = STATE_IDLE;
            } else if (current.itemView.getTranslationY() >= this.removeToTopDistance) {
                // 移出分组事件处理，更新全局列表
                moveState = STATE_DRAGGING;
            }
            canDropOver = (target.getItemViewType() == 3
                || target.getItemViewType() == 5
                || target.getItemViewType() == 9
                || target.getItemViewType() == 7)
                ? true
                : false;
        } else if (current.getItemViewType() == 3) {
            if (target.getItemViewType() == 3) {
                canDropOver = true;
            } else {
                canDropOver = false;
            }
        }

        return canDropOver;
    }

    @Override
    public ViewHolder chooseDropTarget(ViewHolder selected, List<ViewHolder> dropTargets, int curX, int curY) {
        FastLogUtils.d(TAG,
            "dropTargets = " + dropTargets + "curX = " + curX + "curY = " + curY
                + " chooseDropTarget = " + super.chooseDropTarget(selected, dropTargets, curX, curY));
        // An empty list gives the default (null) result.
        if (dropTargets.size() == 0) {
            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }
        // curX and curY are the dragged view's current left and top, so right and bottom are its
        // moved edges. dx and dy are its offset from its laid-out position.
        int right = curX + selected.itemView.getWidth();
        int bottom = curY + selected.itemView.getHeight();
        int winningScore = -1;
        ViewHolder bestTarget = null;
        final int dx = curX - selected.itemView.getLeft();
        final int dy = curY - selected.itemView.getTop();
        final int targetsSize = dropTargets.size();
        // Each direction check scores a qualifying target by |diff|, and the highest score wins. A
        // diagonal drag can compare targets across two directions.
        for (int idx = 0; idx < targetsSize; idx++) {
            ViewHolder target = dropTargets.get(idx);
            // For example, width 100 at left 0 and curX 80 give right 180. A target spanning 100
            // to 200 gives diff 200-50-180 = -30, so it qualifies with score 30. With curX 40,
            // diff is 10 and the target is skipped.
            if (dx > 0) {
                int diff = target.itemView.getRight() - selected.itemView.getWidth() / 2
                    - right;
                if ((diff < 0) && (target.itemView.getRight()
                    > selected.itemView.getRight())) {
                    final int score = Math.abs(diff);
                    if (score > winningScore) {
                        winningScore = score;
                        bestTarget = target;
                    }
                }
            }

            // Moving left, a target further left qualifies while curX is less than its left edge
            // plus 40% of the dragged width.
            if (dx < 0) {
                int diff = target.itemView.getLeft()
                    + (int) (selected.itemView.getWidth() * 0.4) - curX;
                if ((diff > 0) && (target.itemView.getLeft()
                    < selected.itemView.getLeft())) {
                    final int score = Math.abs(diff);
                    if (score > winningScore) {
                        winningScore = score;
                        bestTarget = target;
                    }
                }
            }
            // Moving up, the target must sit higher, with curY inside 20% of the item height below
            // its top. curX must be less than 20% of the width past the target's left edge, and
            // the moved right edge must be less than one width from that left edge.
            if (dy < 0) {
                int diff = target.itemView.getTop() + (int) (selected.itemView.getHeight() * 0.2) - curY;
                int diff10 = curX - target.itemView.getLeft() - (int) (selected.itemView.getWidth() * 0.2);
                int diff11 = Math.abs(right - target.itemView.getLeft()) - selected.itemView.getWidth();
                if ((diff > 0) && (target.itemView.getTop() < selected.itemView.getTop())
                    && (diff10 < 0) && (diff11 < 0)) {
                    final int score = Math.abs(diff);
                    if (score > winningScore) {
                        winningScore = score;
                        bestTarget = target;
                    }
                }
            }

            // Moving down, the moved bottom edge must pass the target's bottom minus 20% of the
            // item height.
            if (dy > 0) {
                int diff = target.itemView.getBottom()
                    - (int) (selected.itemView.getHeight() * 0.2) - bottom;
                if ((diff < 0) && (target.itemView.getBottom()
                    > selected.itemView.getBottom())) {
                    final int score = Math.abs(diff);
                    if (score > winningScore) {
                        winningScore = score;
                        bestTarget = target;
                    }
                }
            }
        }
        // A null result means no target qualified, so no move happens this frame.
        return bestTarget;
    }

    /**
     * 拖拽事件的回调
     */
    public interface DragEventListener {
        /**
         * Called on every DRAG selection. onDragFinished comes from clearView, and onHoverAboveTop
         * comes from onChildDraw while a type 1 item is above the threshold.
         */
        void onDragStarted(ViewHolder selected);

        void onDragFinished(RecyclerView recyclerView, ViewHolder selected);

        void onDropOnto(ViewHolder selected, ViewHolder target);

        void onDragCancelled(ViewHolder selected);

        void onDragToTop(ViewHolder selected);

        void onHoverAboveTop(RecyclerView recyclerView, ViewHolder selected);

        void onMoveIntoGroup(RecyclerView recyclerView, ViewHolder selected, ViewHolder target);

        void onMoveWithinGroup(RecyclerView recyclerView, ViewHolder selected, ViewHolder target);
    }

    @Override
    public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        FastLogUtils.d(TAG, "clearView : mActionState" + actionState);
        super.clearView(recyclerView, viewHolder);
        // Called after every drag ends, including cancelled drags, and after the release callback
        // from onSelectedChanged.
        listener.onDragFinished(recyclerView, viewHolder);
    }

    /**
     * getMoveThreshold
     */
    @Override
    public float getMoveThreshold(ViewHolder viewHolder) {
        // ItemTouchHelper looks for swap targets only after the item moves this fraction of its
        // size. For example, a 100px-wide item must move 60px sideways. onChildDraw reuses this
        // value.
        return 0.6f;
    }

    /**
     * getMovementFlags, only item types 1 and 3 can be dragged
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        int itemViewType = viewHolder.getItemViewType();
        // Other types get no drag or swipe flags, so they can never be picked up. Swipe flags are
        // always 0, so onSwiped is never reached.
        if (itemViewType != 1 && itemViewType != 3) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
        // up, down, start and end
        return ItemTouchHelper.Callback.makeMovementFlags(51, 0);
    }

    /**
     * Only logs and keeps the default auto-scroll speed.
     */
    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
        int totalSize, long msSinceStartScroll) {
        FastLogUtils.d(TAG, "interpolateOutOfBoundsScroll");
        return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize,
            msSinceStartScroll);
    }

    /**
     * Only logs and keeps the default margin.
     */
    @Override
    public int getBoundingBoxMargin() {
        FastLogUtils.d(TAG, "getBoundingBoxMargin = " + super.getBoundingBoxMargin());
        return super.getBoundingBoxMargin();
    }

    /**
     * onChildDraw
     */
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY,
        int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Runs only for a type 1 item that is being actively dragged, not during the settle
        // animation after release.
        if (isCurrentlyActive && this.actionState == ItemTouchHelper.ACTION_STATE_DRAG
            && viewHolder.getItemViewType() == 1) {
            FastLogUtils.d(TAG,
                "viewHolder mReMoveToTopDistance = " + this.removeToTopDistance
                    + "viewHolder.itemView.getTranslationY() = " + viewHolder.itemView.getTranslationY());
            // A pending drop onto type 4 is dropped if the item comes back within 60% of its width
            // and height from its start. For example, dX 50 on a 100px item resets it, so a
            // release near the start is not a drop.
            if (moveState == STATE_ACTIVE
                && Math.abs(dX) < viewHolder.itemView.getWidth() * getMoveThreshold(viewHolder)
                && Math.abs(dY) < viewHolder.itemView.getHeight() * getMoveThreshold(viewHolder)) {
                moveState = STATE_IDLE;
            }
            // Above the threshold, any pending outcome is cleared and onHoverAboveTop fires on
            // every drawn frame. canDropOver sets state 2 only at or below the threshold, so the
            // two checks do not overlap.
            if (viewHolder.itemView.getTranslationY() < removeToTopDistance) {
                // 预备移出分组事件处理，更新全局列表
                moveState = STATE_IDLE;
                listener.onHoverAboveTop(recyclerView, viewHolder);
            }
        }
    }

}

/*
 * Runs drag-only reordering for a RecyclerView through ItemTouchHelper and reports each phase to a
 * DragListener. While an item of view type 1 is dragged, canDropOver records the hovered target
 * and sets moveState, and onChildDraw sets it back to 0 whenever the item sits above
 * removeToTopDistance. When the drag ends, onSelectedChanged reads moveState to choose between the
 * dropped, released and restored callbacks, then clears the shared fields. onMove passes accepted
 * moves on to the listener, and chooseDropTarget replaces the default choice of target with
 * thresholds that depend on the drag direction.
 */
package com.huawei.fastapp.app.management.view;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;

public class ItemDragCallback extends ItemTouchHelper.Callback {
    private static final String TAG = "DragTouchCallBack";
    /**
     * STATE_IDLE and STATE_DRAGGING hold the same values as ItemTouchHelper's idle and drag action
     * states, so they can be compared directly with the actionState the helper passes in.
     */
    private static final int STATE_IDLE = 0;
    private static final int TYPE_ITEM = 1;
    private static final int STATE_DRAGGING = 2;
    /**
     * Set from every onSelectedChanged call, and read by onChildDraw so that the reset check runs
     * only during a drag.
     */
    private int actionState = STATE_DRAGGING;
    private ViewHolder selectedViewHolder;
    /**
     * The last target that canDropOver saw for a view type 1 item. onItemDropped receives it when
     * moveState is 1.
     */
    private ViewHolder targetViewHolder;
    private DragListener listener;
    // 0: restore, 1: dropped over a view type 4 item, 2: dragged past the remove distance over a view type 2 item
    private int moveState=STATE_IDLE;
    /**
     * Compared in pixels against itemView.getTranslationY(). It stays 0 until
     * setRemoveToTopDistance is called.
     */
    private int removeToTopDistance;



    public ItemDragCallback(@NonNull DragListener listener) {
        this.listener = listener;
    }

    public void setRemoveToTopDistance(int distance) {
        this.removeToTopDistance = distance;
    }

    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
        FastAppLog.debug(TAG, "onMove" + target.getAdapterPosition() + "target.getItemViewType() = " +
                target.getItemViewType() + "viewHolder.getItemViewType() = " + viewHolder.getItemViewType());
        // A move is reported only for view type 1 onto 3, which goes to onItemMoved, and for 3
        // onto 3, which goes to onItemSwapped. Returning true tells ItemTouchHelper the move took
        // place. Type 1 onto 5 passes canDropOver but still returns false here.
        if (viewHolder.getItemViewType() == TYPE_ITEM) {
            if(target.getItemViewType() == 3){
                listener.onItemMoved(recyclerView, viewHolder, target);
                return true;
            }
        } else if (viewHolder.getItemViewType() == 3) {
            if (target.getItemViewType() == 3) {
                listener.onItemSwapped(recyclerView, viewHolder, target);
                return true;
            }
        } else {
            FastAppLog.info(TAG, "onMove other case");
            return false;
        }
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        // Swiping is always off. Only view types 1 and 3 get drag directions, and every other type
        // gets 0 flags, so it cannot be dragged.
        int swipeFlags = 0;
        int viewType = viewHolder.getItemViewType();
        if(viewType!=TYPE_ITEM&&viewType!=3) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, swipeFlags);
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, ViewHolder current, ViewHolder target) {
        FastAppLog.debug(TAG, "canDropOver : target.getAdapterPosition() = " + target.getAdapterPosition() +
                "viewHolder.getItemViewType() = " + current.getItemViewType() +
                "target.getItemViewType() = " + target.getItemViewType() +
                "drag y= " + current.itemView.getTranslationY() +
                " mReMoveToTopDistance = " + removeToTopDistance + "moveState = " + moveState);
        if(current.getItemViewType() ==TYPE_ITEM) {
            this.targetViewHolder = target;
            // Hovering over type 4 records state 1 and returns false, so the target is kept for
            // the drop but is never used for a reorder. Over type 2, state 2 is set only past the
            // distance: with a distance of 200 and a translationY of 250, moveState becomes 2.
            // Below the distance, the earlier state stays as it was.
            if (target.getItemViewType() == 4) {
                moveState = 1;
                return false;
            } else if (target.getItemViewType() == 2) {
                if (current.itemView.getTranslationY() >= removeToTopDistance) {
                    moveState = 2;
                }
            }else{
                moveState = 0;
            }
            return target.getItemViewType() == 3 ||
                    target.getItemViewType() == 5;
        }else if (current.getItemViewType() == 3){
            return target.getItemViewType() == 3;
        }else{
            return false;
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // This runs each frame while the item is actively dragged. If the item is above the
        // distance, any recorded state goes back to 0 and onItemReset is called.
        if (isCurrentlyActive && this.actionState == STATE_DRAGGING && viewHolder.getItemViewType() == TYPE_ITEM) {
            FastAppLog.debug(TAG, "viewHolder mReMoveToTopDistance = " + removeToTopDistance + "viewHolder.itemView.getTranslationY() = " + viewHolder.itemView.getTranslationY());
            if (viewHolder.itemView.getTranslationY() < removeToTopDistance) {
                moveState = 0;
                listener.onItemReset(recyclerView, viewHolder);
            }
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag never starts on a long press, so it has to be started explicitly through
        // ItemTouchHelper.
        return false;
    }

    @Override
    public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
        FastAppLog.debug(TAG, "onSelectedChanged : actionState" + actionState);
        super.onSelectedChanged(viewHolder, actionState);
        this.actionState = actionState;
        // A drag start remembers the held item. Any other state ends the drag, and moveState then
        // picks one callback before all three fields are cleared for the next drag.
        if (actionState == STATE_DRAGGING) {
            selectedViewHolder = viewHolder;
            listener.onItemSelected(viewHolder);
        } else {
            if (moveState == 1) {
                listener.onItemDropped(selectedViewHolder, targetViewHolder);
            } else if(moveState==2){
                listener.onItemReleased(selectedViewHolder);
            }else {
                listener.onItemRestored(selectedViewHolder);
            }
            moveState = 0;
            selectedViewHolder = null;
            targetViewHolder = null;
        }
    }


    @Override
    public float getMoveThreshold(ViewHolder viewHolder) {
        // The item must be dragged across 60% of its size before it counts as moved, instead of
        // the default 50%.
        return 0.6F;
    }


    @Override
    public int getBoundingBoxMargin() {
        FastAppLog.debug(TAG, "getBoundingBoxMargin = " + super.getBoundingBoxMargin());
        return super.getBoundingBoxMargin();
    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
                                            int totalSize, long msSinceStartScroll) {
        FastAppLog.debug(TAG, "interpolateOutOfBoundsScroll");
        return super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds,
                totalSize, msSinceStartScroll);
    }

    @Override
    public ViewHolder chooseDropTarget(ViewHolder selected, List<ViewHolder> dropTargets, int curX, int curY) {
        FastAppLog.debug(TAG, "dropTargets = " + dropTargets + "curX = " + curX + "curY = " + curY + " chooseDropTarget = " + super.chooseDropTarget(selected, dropTargets, curX, curY));
        // With no candidates, the choice goes back to the default behaviour.
        if (dropTargets.size() == 0) {
            return super.chooseDropTarget(selected, dropTargets, curX, curY);
        }
        int right = curX + selected.itemView.getWidth();
        int bottom = curY + selected.itemView.getHeight();
        ViewHolder winner = null;
        int winnerScore = -1;
        // dx and dy are the offsets from the item's laid-out position, and their signs decide
        // which of the checks below apply. A target can qualify in more than one check. The
        // highest absolute diff found across all targets wins, and null is returned if no target
        // qualifies.
        final int dx = curX - selected.itemView.getLeft();
        final int dy = curY - selected.itemView.getTop();
        final int targetsSize = dropTargets.size();

        // pick the target that is overlapped the most in the drag direction
        for (int i = 0; i < targetsSize; i++) {
            final ViewHolder target = dropTargets.get(i);
            if (dx > 0) {
                // Moving right, the dragged right edge must pass the target's right edge minus
                // half a width. For example, with width 100, curX 160 (right 260) and a target
                // right of 300, diff is -10 and the score is 10.
                int diff = target.itemView.getRight() - selected.itemView.getWidth() / 2 - right;
                if (diff < 0 && target.itemView.getRight() > selected.itemView.getRight()) {
                    final int score = Math.abs(diff);
                    if (score > winnerScore) {
                        winnerScore = score;
                        winner = target;
                    }
                }
            }

            if (dx < 0) {
                // Moving left, curX must fall below the target's left edge plus 40% of the width.
                int diff = target.itemView.getLeft() + (int) (selected.itemView.getWidth() * 0.4) - curX;
                if (diff > 0 && target.itemView.getLeft() < selected.itemView.getLeft()) {
                    final int score = Math.abs(diff);
                    if (score > winnerScore) {
                        winnerScore = score;
                        winner = target;
                    }
                }
            }

            if (dy < 0) {
                // Moving up, curY must fall below the target top plus 20% of the height. curX must
                // also be less than the target left plus 20% of the width, and the gap from the
                // dragged right edge to the target left must be under one width.
                int diff = target.itemView.getTop() + (int) (selected.itemView.getHeight() * 0.2) - curY;
                int diffL = curX - target.itemView.getLeft() - (int) (selected.itemView.getWidth() * 0.2);
                int diffR = Math.abs(right - target.itemView.getLeft()) - selected.itemView.getWidth();
                if (diff > 0 && target.itemView.getTop() < selected.itemView.getTop() && diffL < 0 && diffR < 0) {
                    final int score = Math.abs(diff);
                    if (score > winnerScore) {
                        winnerScore = score;
                        winner = target;
                    }
                }
            }

            if (dy > 0) {
                // Moving down, the dragged bottom must pass the target's bottom minus 20% of the
                // height.
                int diff = target.itemView.getBottom() - (int) (selected.itemView.getHeight() * 0.2) - bottom;
                if (diff < 0 && target.itemView.getBottom() > selected.itemView.getBottom()) {
                    final int score = Math.abs(diff);
                    if (score > winnerScore) {
                        winnerScore = score;
                        winner = target;
                    }
                }
            }
        }
        return winner;
    }

    @Override
    public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        FastAppLog.debug(TAG, "clearView : mActionState" + actionState);
        super.clearView(recyclerView, viewHolder);
        // This runs after the default view reset, whatever the outcome of the drag.
        listener.onItemCleared(recyclerView, viewHolder);
    }

    public interface DragListener {
        void onItemSelected(ViewHolder viewHolder);

        void onItemReleased(ViewHolder viewHolder);

        void onItemRestored(ViewHolder viewHolder);

        void onItemReset(RecyclerView recyclerView, ViewHolder viewHolder);

        void onItemCleared(RecyclerView recyclerView, ViewHolder selected);

        void onItemDropped(ViewHolder selected, ViewHolder target);

        void onItemSwapped(RecyclerView recyclerView, ViewHolder selected, ViewHolder target);

        void onItemMoved(RecyclerView recyclerView, ViewHolder selected, ViewHolder target);
    }
}

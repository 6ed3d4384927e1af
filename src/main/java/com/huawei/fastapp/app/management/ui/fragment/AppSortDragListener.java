/*
 * Keeps the mine page list in step with drag-and-drop gestures by moving, inserting and removing
 * items in the fragment's adapter. Moves within the lower list are mirrored into the adapter's
 * my-apps record list and into a JSON sort order kept in preferences. State is shared with the
 * fragment through the isEditMode and isNotifyBoxAllowed flags, the adapter's lists and maps, and
 * three handlers that receive delayed messages. The index field carries the slot returned by
 * restoreMyAppSlot or swapDuplicateMyApp to HolderFlyBackRunnable, which reads it later, when it
 * runs. onStart turns edit mode on and enlarges the dragged item, and clearView turns edit mode
 * off and restores the item's look.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.app.management.ui.adapter.MineListAdapter;
import com.huawei.fastapp.app.management.view.ItemDragCallback;
import com.huawei.fastapp.app.model.MineListItem;
import com.huawei.fastapp.app.model.MyAppRecord;
import com.huawei.fastapp.app.storage.prefs.AppPreferences;
import com.huawei.fastapp.utils.LogUtils;

import java.util.Iterator;

/**
 * Handles the drag callbacks used to sort and move apps on the mine page.
 */
class AppSortDragListener implements ItemDragCallback.DragListener {
    /**
     * Compared with getItemViewType in onNormalEnd and onTopMoveToBottom, and set on the copy that
     * onTopMoveToBottom inserts at the source position.
     */
    private static final int UPPER_VIEW_TYPE = 1;

    /**
     * Type given to the placeholder items inserted by onTopToEmpty and onTopToBlank; onTopToBlank
     * deletes every item of this type before adding a new one when index is positive.
     */
    private static final int HISTORY_BLANK = 5;

    MineFragment fragment;
    /**
     * A positive value means a slot was found and starts the fly-back animation;
     * HolderFlyBackRunnable reads this field when it runs, so a later assignment made before then
     * changes the position it animates.
     */
    int index = 0;

    AppSortDragListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the holder and lets the item at the current index fly back from the holder's place.
     *
     * @param viewHolder  holder
     * @param dataChanged dataChanged or not
     */
    private void animateFakeHolder(RecyclerView.ViewHolder viewHolder, boolean dataChanged) {
        // The dragged view is hidden so that only the flying copy shows, and its screen position
        // becomes the start point of the fly-back.
        viewHolder.itemView.setVisibility(View.INVISIBLE);
        int[] location = new int[2];
        viewHolder.itemView.getLocationOnScreen(location);
        float translationX = location[0];
        float translationY = location[1];
        LogUtils.d("FragMine", "viewHolder: " + " translationX:" + translationX + "  translationY:" + translationY);

        // Posting defers the fly-back to a later turn of the current thread's looper, after the
        // adapter changes made by the calling callback.
        new Handler().post(new HolderFlyBackRunnable(this, dataChanged, translationX, translationY, 200));
    }

    @Override
    public void onRemoveDuplicate(RecyclerView recyclerView, RecyclerView.ViewHolder source) {
        // Layout position is used; a negative value, as for a holder without a position, ends the
        // call without changes.
        int adapterPosition = source.getLayoutPosition();
        if (adapterPosition < 0) {
            return;
        }
        MineListItem item = fragment.adapter.getItem(adapterPosition);

        // A negative result means nothing is removed.
        int existedPosition = fragment.findMyAppPosition(item);
        if (existedPosition < 0) {
            return;
        }

        // Removal is only announced to the adapter when removeItemAt actually returned an item.
        MineListItem myAppHistory = fragment.adapter.removeItemAt(existedPosition);
        if (myAppHistory != null) {
            fragment.adapter.notifyItemRemoved(existedPosition);
        }
    }

    @Override
    public void onStart(RecyclerView.ViewHolder viewHolder) {
        // Tips stay off until onNormalEnd re-enables them; the 1.1 scale and 0.85 alpha set here
        // are reset by clearView.
        fragment.isEditMode = true;
        fragment.adapter.setTipsEnabled(false);
        LogUtils.d("FragMine", "onStart: viewHolder.getAdapterPosition(): " + viewHolder.getAdapterPosition());
        MineListAdapter.AppViewHolder holder = (MineListAdapter.AppViewHolder) viewHolder;
        holder.nameView.setVisibility(View.INVISIBLE);
        holder.itemView.animate().scaleX(1.1f).scaleY(1.1f).alpha(0.85f).setDuration(100).start();
        // Set at every drag start; onTopMoveToBottom clears it after inserting one upper copy, and
        // onNormalEnd takes its fuller path only once it is false.
        fragment.isNotifyBoxAllowed = true;
    }

    @Override
    public void onBottomMoveToBottom(RecyclerView recyclerView, RecyclerView.ViewHolder source,
        RecyclerView.ViewHolder target) {
        LogUtils.d("FragMine",
            "onBottomMoveToBottom: viewHolder.getAdapterPosition(): " + source.getAdapterPosition()
                + " target.getAdapterPosition(): " + target.getAdapterPosition());
        int viewHolderPos = source.getLayoutPosition();
        int targetAdapterPosition = target.getLayoutPosition();
        // Remove then insert at the target position; the move is only announced when an item was
        // removed.
        MineListItem historyItem = fragment.adapter.removeItemAt(viewHolderPos);

        if (historyItem != null) {
            fragment.adapter.addItem(targetAdapterPosition, historyItem);
            fragment.adapter.notifyItemMoved(viewHolderPos, targetAdapterPosition);
        }
        int sourceSortIndex;
        int targetSortIndex;
        // Turns adapter positions into indexes of the my-apps list: without ensure items the
        // offset is 1, otherwise ensureItems size plus 2; with 3 ensure items, a move from
        // position 7 to 9 gives sort indexes 2 and 4.
        if (CollectionUtils.isEmpty(fragment.adapter.ensureItems())) {
            sourceSortIndex = viewHolderPos - 1;
            targetSortIndex = targetAdapterPosition - 1;
        } else {
            sourceSortIndex = viewHolderPos - fragment.adapter.ensureItems().size() - 2;
            targetSortIndex = targetAdapterPosition - fragment.adapter.ensureItems().size() - 2;
        }
        // saveSortOrder checks both indexes against the stored array itself, so it runs before the
        // in-memory list's own range check below.
        saveSortOrder(sourceSortIndex, targetSortIndex, "");
        if (sourceSortIndex < 0 || targetSortIndex < 0 || sourceSortIndex >= fragment.adapter.getMyApps().size()) {
            return;
        }
        // Applies the same remove-then-insert move to the record list so its order matches the
        // adapter.
        MyAppRecord record = fragment.adapter.getMyApps().remove(sourceSortIndex);
        fragment.adapter.getMyApps().add(targetSortIndex, record);
    }

    @Override
    public void onTopToEmpty(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The target view is hidden before any check, so it stays hidden even when the early
        // return below is taken.
        target.itemView.setVisibility(View.GONE);

        MineListItem item = fragment.adapter.getItem(source.getAdapterPosition());
        if (item == null || item.getAppInfo() == null || item.getAppInfo().getDetail() == null) {
            return;
        }
        MineListItem myAppHistory = new MineListItem();
        myAppHistory.setAppInfo(item.getAppInfo());
        myAppHistory.setDetail(item.getAppInfo().getDetail());
        myAppHistory.setType(HISTORY_BLANK);
        if (myAppHistory.getAppInfo() == null || myAppHistory.getAppInfo().getDetail() == null) {
            return;
        }
        myAppHistory.setDetail(myAppHistory.getAppInfo().getDetail());
        // Exposure time is kept as a millisecond string keyed by package name.
        fragment.adapter.historyExposureTimes.put(myAppHistory.getAppInfo().getPackageName(),
            "" + System.currentTimeMillis());

        // insert before the last item
        int adapterPosition = fragment.adapter.getItems().size() - 1;
        // With 10 items the placeholder goes to position 9 and the former last item moves to 10.
        fragment.adapter.addItem(adapterPosition, myAppHistory);
        fragment.adapter.notifyItemInserted(adapterPosition);

        // A positive slot starts the fly-back from the source; otherwise the source position is
        // only rebound.
        index = fragment.restoreMyAppSlot();
        LogUtils.d("FragMine",
            "onTopToEmpty: index = " + index + " getData = " + fragment.adapter.getItems().size());
        if (index > 0) {
            animateFakeHolder(source, false);
        } else {
            fragment.adapter.notifyItemChanged(source.getLayoutPosition());
        }
        // The reveal handler is bound to the source and bottom navigation and gets message 0 after
        // 400 ms, as in the other end callbacks.
        if (fragment.itemRevealHandler != null) {
            fragment.itemRevealHandler.bindHolder(source, fragment.bottomNavigationView);
            fragment.itemRevealHandler.sendEmptyMessageDelayed(0, 400);
        }

        Message msg = new Message();
        // The what code sent to the sort handler tells the paths apart: 0 from onNormalEnd, 1 from
        // onTopToBlank, 2 from here.
        msg.what = 2;
        msg.arg1 = index;
        fragment.sortHandler.sendMessageDelayed(msg, 100);
    }

    @Override
    public void onNormalEnd(RecyclerView.ViewHolder source) {
        LogUtils.d("FragMine",
            "onNormalEnd: viewHolder.getAdapterPosition(): " + source.getAdapterPosition() + "index = " + index
                + " isFirstExchangeHistory = " + fragment.isNotifyBoxAllowed);
        // Items of any other view type, and drags where no upper copy was inserted (flag still
        // true), only schedule the reveal.
        if (source.getItemViewType() != UPPER_VIEW_TYPE || fragment.isNotifyBoxAllowed) {
            if (fragment.itemRevealHandler != null) {
                fragment.itemRevealHandler.bindHolder(source, fragment.bottomNavigationView);
                fragment.itemRevealHandler.sendEmptyMessageDelayed(0, 400);
            }
            return;
        }

        // For a positive slot the fly-back runs with notifyChanged true, so the runnable rebinds
        // that position before locating its holder.
        index = fragment.swapDuplicateMyApp();
        LogUtils.d("FragMine", "onNormalEnd: index = " + index + " getData = " + fragment.adapter.getItems().size());
        if (index > 0) {
            animateFakeHolder(source, true);
            // The remove message leaves what at its default 0 and carries the slot; the sort and
            // reveal messages follow with 100 and 400 ms delays against this one's 300 ms.
            Message message = new Message();
            message.arg1 = index;
            if (fragment.removeHandler != null) {
                fragment.removeHandler.sendMessageDelayed(message, 300);
            }
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = index;
            if (fragment.sortHandler != null) {
                fragment.sortHandler.sendMessageDelayed(msg, 100);
            }
            if (fragment.itemRevealHandler != null) {
                fragment.itemRevealHandler.bindHolder(source, fragment.bottomNavigationView);
                fragment.itemRevealHandler.sendEmptyMessageDelayed(0, 400);
            }
            // Exposure is recorded under the holder's package name, and my apps are refreshed,
            // only for AppViewHolder sources.
            if (source instanceof MineListAdapter.AppViewHolder) {
                fragment.adapter.myExposureTimes.put(((MineListAdapter.AppViewHolder) source).packageName,
                    "" + System.currentTimeMillis());
                fragment.refreshMyApps();
            }
            fragment.adapter.setTipsEnabled(true);
        }
    }

    @Override
    public void onTopToBlank(RecyclerView.ViewHolder source) {
        LogUtils.d("FragMine", "onTopToBlank: viewHolder.getAdapterPosition(): " + source.getAdapterPosition());
        MineListItem item = fragment.adapter.getItem(source.getAdapterPosition());
        if (item == null || item.getAppInfo() == null || item.getAppInfo().getDetail() == null) {
            return;
        }

        // position counts only the items kept, so each removal is announced at its current
        // position: types [1, 5, 5, 3] give two removals at position 1.
        if (index > 0) {
            int position = 0;
            Iterator<MineListItem> iterator = fragment.adapter.getItems().iterator();
            while (iterator.hasNext()) {
                MineListItem next = iterator.next();
                if (next.getType() == HISTORY_BLANK) {
                    iterator.remove();
                    fragment.adapter.notifyItemRemoved(position);
                } else {
                    position += 1;
                }
            }
        }
        MineListItem myAppHistory = new MineListItem();
        myAppHistory.setAppInfo(item.getAppInfo());
        myAppHistory.setDetail(item.getAppInfo().getDetail());
        myAppHistory.setType(HISTORY_BLANK);

        // Placeholder goes after the ensure items, the my apps and 2 further rows: 2 ensure items
        // and 4 my apps give position 8.
        int adapterPosition = fragment.adapter.ensureItems().size() + fragment.adapter.getMyApps().size() + 2;
        fragment.adapter.addItem(adapterPosition, myAppHistory);
        fragment.adapter.notifyItemInserted(adapterPosition);
        // index is replaced here, after the check above used the value from an earlier callback.
        index = fragment.restoreMyAppSlot();
        LogUtils.i("FragMine", "onTopToBlank: index = " + index + " getData = " + fragment.adapter.getItems().size());
        if (index > 0) {
            animateFakeHolder(source, false);
        } else {
            // remove history blank item
            fragment.adapter.removeItemAt(adapterPosition);
            fragment.adapter.notifyItemRemoved(adapterPosition);
        }

        Message message = new Message();
        message.arg1 = index;
        if (fragment.removeHandler != null) {
            fragment.removeHandler.sendMessageDelayed(message, 300);
        }
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = index;
        // arg2 carries the my-apps size after the placeholder changes.
        msg.arg2 = fragment.adapter.getMyApps().size();
        fragment.sortHandler.sendMessageDelayed(msg, 100);

        if (fragment.itemRevealHandler != null) {
            fragment.itemRevealHandler.bindHolder(source, fragment.bottomNavigationView);
            fragment.itemRevealHandler.sendEmptyMessageDelayed(0, 400);
        }
        LogUtils.d("FragMine", "on TopToBlank size = " + fragment.adapter.getItems().size());
    }

    @Override
    public void onTopMoveToBottom(RecyclerView recyclerView, RecyclerView.ViewHolder source,
        RecyclerView.ViewHolder target) {
        LogUtils.d("FragMine",
            "onTopMoveToBottom: viewHolder.getAdapterPosition(): " + source.getAdapterPosition()
                + " target.getAdapterPosition(): " + target.getAdapterPosition());
        int viewHolderPos = source.getLayoutPosition();
        // The dragged item is read before its removal so that its my-app entry can still be looked
        // up.
        MineListItem historyItem = fragment.adapter.getItem(viewHolderPos);
        int targetAdapterPosition = target.getLayoutPosition();
        MineListItem historyItemTarget = fragment.adapter.removeItemAt(viewHolderPos);
        // Looked up after the removal but before the reinsertion, which shifts the entry by one
        // when it lies at or after the target: source 2, target 5 and entry 6 give 7.
        int posInMyApp = fragment.findMyAppPosition(historyItem);

        if (historyItemTarget != null) {
            fragment.adapter.addItem(targetAdapterPosition, historyItemTarget);
            fragment.adapter.notifyItemMoved(viewHolderPos, targetAdapterPosition);
            if (posInMyApp >= targetAdapterPosition) {
                posInMyApp += 1;
            }
        }
        if (posInMyApp >= 0) {
            MineListItem myAppItem = fragment.adapter.removeItemAt(posInMyApp);
            if (myAppItem != null) {
                // Inserting at the target puts the my-app entry first and pushes the moved item to
                // the next position, keeping the pair together.
                fragment.adapter.addItem(targetAdapterPosition, myAppItem);
                fragment.adapter.notifyItemMoved(posInMyApp, targetAdapterPosition);
            }
        }

        // Runs at most once per drag, because the flag is cleared here; the new upper-type copy
        // refills the source position.
        if (source.getItemViewType() == UPPER_VIEW_TYPE && fragment.isNotifyBoxAllowed) {
            fragment.isNotifyBoxAllowed = false;
            MineListItem historyItemUpper = new MineListItem();
            historyItemUpper.setRecord(new MyAppRecord(historyItem.getAppInfo()));
            historyItemUpper.setDetail(historyItem.getAppInfo().getDetail());
            historyItemUpper.setAppInfo(historyItem.getAppInfo());
            historyItemUpper.setType(UPPER_VIEW_TYPE);
            fragment.adapter.addItem(viewHolderPos, historyItemUpper);
            fragment.adapter.notifyItemInserted(viewHolderPos);
        }
    }

    /**
     * Reads the JSON array under key_flag_my_app_sort (default empty array) and writes it back
     * only when both indexes lie inside it. An empty package name moves an entry, and a removed
     * non-string entry is not re-added, so it drops out of the saved array; a non-empty name is
     * inserted at the target instead. Nothing happens while the fragment has no context.
     */
    private void saveSortOrder(int sourceIndex, int targetIndex, String newInsertPackName) {
        if (fragment.getContext() == null) {
            return;
        }
        JSONArray sortArray = JSON
            .parseArray(AppPreferences.getInstance(fragment.getContext()).getString("key_flag_my_app_sort", "[]"));
        if (sourceIndex >= 0 && targetIndex >= 0 && sourceIndex < sortArray.size()
            && targetIndex < sortArray.size()) {
            if (TextUtils.isEmpty(newInsertPackName)) {
                Object target = sortArray.remove(sourceIndex);
                if (target instanceof String) {
                    sortArray.add(targetIndex, target);
                }
            } else {
                sortArray.add(targetIndex, newInsertPackName);
            }
            String sort = sortArray.toString();
            LogUtils.d("FragMine", "onBottomMoveToBottom : sort = " + sort);
            AppPreferences.getInstance(fragment.getContext()).putString("key_flag_my_app_sort", sort);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LogUtils.d("FragMine", "clearView: viewHolder.getAdapterPosition(): " + viewHolder.getLayoutPosition());
        // Undoes onStart's edit mode, hidden label, scale and alpha.
        fragment.isEditMode = false;
        if (viewHolder instanceof MineListAdapter.AppViewHolder) {
            MineListAdapter.AppViewHolder holder = (MineListAdapter.AppViewHolder) viewHolder;
            holder.nameView.setVisibility(View.VISIBLE);
            holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(100).start();
        }
        if (fragment.bottomNavigationView != null) {
            fragment.bottomNavigationView.setVisibility(View.VISIBLE);
        }
        if (fragment.notifyBoxView == null) {
            return;
        }
        // The notify box is shown only for state 0; any other state leaves its visibility as it
        // is.
        if (fragment.getNotifyBoxState() == 0) {
            fragment.notifyBoxView.setVisibility(View.VISIBLE);
        }
    }
}

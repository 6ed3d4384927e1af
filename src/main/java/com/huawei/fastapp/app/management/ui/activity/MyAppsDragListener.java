/*
 * Reacts to drag callbacks from DragTouchCallback by editing MineActivity's adapter rows, as a
 * history item is dragged into the my-apps area or a my-apps item is reordered. placeholderIndex
 * is shared with FakeHolderRunnable and records the row that a drop turned into a my-apps item.
 * Each drop edits rows at once, then posts a ListUpdateHandler message after 100 ms and, where
 * needed, a DuplicateHandler message after 300 ms, so duplicate cleanup runs after the insert. The
 * sort order is a JSON array of package names kept in preferences.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.view.DragTouchCallback;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.FastUtils;
import com.huawei.fastapp.NetworkTypeUtil;
import com.huawei.fastapp.MineBean;
import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.MyAppsAdapter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Iterator;

/**
 * 处理历史应用与我的应用之间的拖拽事件
 */
class MyAppsDragListener implements DragTouchCallback.DragEventListener {

    final MineActivity activity;

    /**
     * Row that the last conversion turned from a placeholder into a my-apps item, or -1 when the
     * conversion found none. It starts at 0; a value above 0 makes onDragToTop clear leftover
     * type-5 rows first.
     */
    int placeholderIndex;

    MyAppsDragListener(MineActivity mActivity) {
        activity = mActivity;
        placeholderIndex = 0;
    }

    /**
     * 隐藏拖拽的 ViewHolder，并让替换后的 ViewHolder 从该位置动画移回
     * @param viewHolder 历史应用的ViewHolder
     * @param animate 是否先刷新替换位置的数据
     */
    private void animateFakeHolder(RecyclerView.ViewHolder viewHolder, boolean animate) {
        // Hidden rather than removed, so the row keeps its slot while the replacement holder
        // animates out from this spot.
        viewHolder.itemView.setVisibility(View.INVISIBLE);
        int[] locationOnScreen = new int[2];
        viewHolder.itemView.getLocationOnScreen(locationOnScreen);

        float x = (float) locationOnScreen[0];
        float y = (float) locationOnScreen[1];
        final float originX = x;
        final float originY = y;
        FastLogUtils.d("MineActivity", "viewHolder: " + " translationX:"
                + x + "  translationY:" + y);

        // Posting defers the holder lookup in FakeHolderRunnable until after this drag callback
        // returns. 200 is the animation duration in milliseconds.
        new Handler().post(new FakeHolderRunnable(this,animate,originX,originY,200));
    }

    /**
     * Edits the JSON sort array in preferences. With an empty value it moves the entry at
     * sourcePos to targetPos; otherwise it inserts value at targetPos. Example: [a, b, c] with
     * source 0, target 2 and an empty value: removing a leaves [b, c], and inserting at 2 gives
     * [b, c, a].
     */
    private void updateMyAppSort(int sourcePos, int targetPos, String value) {

        if (activity.getApplicationContext() == null) {
            return;
        }
        String defValue = "[]";
        FastAppPreferences sharedPre =
                FastAppPreferences.getInstance(activity.getApplicationContext());
        JSONArray sort = JSON.parseArray(
                sharedPre.getString("key_flag_my_app_sort", defValue));
        // A negative index, or a source beyond the stored array, leaves the stored order
        // untouched.
        if ((sourcePos < 0) || (targetPos < 0) || (sourcePos >= sort.size()) ) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            // 将应用移动到我的应用排序中的目标位置
            Object jsonObject = sort.remove(sourcePos);
            // A removed entry that is not a string is dropped rather than reinserted.
            if (jsonObject instanceof String) {
                sort.add(targetPos, jsonObject);
            }
        } else {
            sort.add(targetPos, value);
        }
        String sortValue = sort.toString();
        FastLogUtils.d("MineActivity", "onBottomMoveToBottom : sort = " + sortValue);
        FastAppPreferences.getInstance(activity.getApplicationContext())
                .putString("key_flag_my_app_sort", sortValue);

    }

    @Override
    public void onDragToTop(RecyclerView.ViewHolder viewHolder) {

        FastLogUtils.d("MineActivity", "onTopToBlank: viewHolder.getAdapterPosition(): "
                + viewHolder.getAdapterPosition());

        // Only a history row with an app name can be dropped. Anything else ends the callback with
        // no change.
        MineBean mineBean = activity.adapter.getItem(viewHolder.getAdapterPosition());
        if (null == mineBean || mineBean.getHistoryInfo() == null || mineBean.getHistoryInfo().getAppName()==null) {
            return;
        }
        // 移除上次留下的占位项
        if (placeholderIndex > 0) {
            // A placeholder from an earlier drop is still recorded, so every type-5 row is removed
            // before a new one is added.
            int position = 0;
            Iterator<MineBean> iter = activity.adapter.getData().iterator();
            while (iter.hasNext()) {
                MineBean entity = iter.next();
                if (entity.getItemType() == 5) {
                    iter.remove();
                    activity.adapter.notifyItemRemoved(position);
                }
                position++;
            }
        }
        // 在我的应用末尾添加一个占位符
        MineBean mineBean2 = new MineBean();
        mineBean2.setHistoryInfo(mineBean.getHistoryInfo());
        mineBean2.setName(mineBean.getHistoryInfo().getAppName());
        mineBean2.setItemType(5);
        // The placeholder overwrites the row just after my apps, counting the favorites plus two
        // extra rows. Example: 3 favorites and 5 my apps give position 10.
        int lastIndex = activity.adapter.getFavoriteItems().size()
                + activity.adapter.getRecentItems().size() + 2;
        activity.adapter.setItem(lastIndex, mineBean2);
        activity.adapter.notifyItemChanged(lastIndex);
        // 记录脚标
        placeholderIndex = activity.fillBlankSlot();
        FastLogUtils.e("MineActivity", "onTopToBlank: index = "
                + placeholderIndex + " getData = "
                + activity.adapter.getData().size());
        // fillBlankSlot returns -1 when no type-5 row exists. In that case the row written above
        // is removed again instead of animating.
        if (placeholderIndex > 0) {
            animateFakeHolder(viewHolder, false);
        } else {
            activity.adapter.removeItem(lastIndex);
            activity.adapter.notifyItemRemoved(lastIndex);
        }

        // 移除重复的我的应用项
        Message message = new Message();
        // Runs 300 ms later, after the 100 ms insert below, and drops any other my-apps row with
        // the same package as the new one.
        message.arg1 = placeholderIndex;
        if (activity.duplicateHandler != null) {
            activity.duplicateHandler.sendMessageDelayed(message, 300L);
        }
        // 将该应用加入我的应用
        Message listUpdateMessage = new Message();
        // Code 1 makes ListUpdateHandler run insertMyApp for the converted row.
        listUpdateMessage.what = 1;
        listUpdateMessage.arg1 = placeholderIndex;
        activity.listUpdateHandler.sendMessageDelayed(listUpdateMessage, 100L);

        FastLogUtils.d("MineActivity", "on TopToBlank size = "
                + activity.adapter.getData().size());
    }

    @Override
    public void onDropOnto(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        FastLogUtils.d("MineActivity", "onTopToEmpty");
        //手机网络
        if (!NetworkTypeUtil.isNetworkAvailable(activity.getApplicationContext())) {
            // Without a network the drop is refused with a toast, and no row changes.
            Toast.makeText(activity.getApplicationContext(),
                    activity.getResources().getString(
                            R.string.no_available_network_prompt_toast),Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        FastLogUtils.d("MineActivity", "onTopToEmpty1");
        target.itemView.setVisibility(View.GONE);
        MineBean mineBean = activity.adapter.getItem(viewHolder.getAdapterPosition());

        if (null == mineBean || mineBean.getHistoryInfo() == null || mineBean.getHistoryInfo().getAppName() == null) {
            return;
        }
        MineBean mineBean2 = new MineBean();
        mineBean2.setHistoryInfo(mineBean.getHistoryInfo());
        mineBean2.setName(mineBean.getHistoryInfo().getAppName());
        mineBean2.setItemType(5);
        if (mineBean2.getHistoryInfo() == null || mineBean2.getHistoryInfo().getAppName()==null) {
            return;
        }
        mineBean2.setName(mineBean2.getHistoryInfo().getAppName());
        // The placeholder goes just before the final row. Example: with 15 rows it is placed at
        // 14, and the final row moves to 15.
        int fillPosition = activity.adapter.getData().size() - 1;
        activity.adapter.addItem(fillPosition, mineBean2);

        activity.adapter.notifyItemInserted(fillPosition);

        // 替换
        placeholderIndex = activity.fillBlankSlot();
        FastLogUtils.d("MineActivity", "onTopToEmpty: index = " + placeholderIndex + " getData = " + activity.adapter.getData().size());
        if (placeholderIndex > 0) {
            animateFakeHolder(viewHolder, false);
        } else {
            // When no placeholder was converted, the dragged row is rebound to restore it.
            activity.adapter.notifyItemChanged(viewHolder.getLayoutPosition());
        }

        // 加入我的应用末尾
        final Message message = new Message();
        // Code 2 makes ListUpdateHandler remove trailing type-4 rows and append the app to my
        // apps.
        message.what = 2;
        message.arg1 = placeholderIndex;
        activity.listUpdateHandler.sendMessageDelayed(message, 100L);
    }

    @Override
    public void onDragCancelled(RecyclerView.ViewHolder viewHolder) {
        FastLogUtils.d("MineActivity", "onNormalEnd: viewHolder.getAdapterPosition(): "
                + viewHolder.getAdapterPosition() + "index = " + placeholderIndex
                + " isFirstExchangeHistory = " + activity.firstExchangeHistory);
        //还原ViewHolder
        if (viewHolder.getItemViewType() == 1
                && !activity.firstExchangeHistory)  {
            // Runs only for a history row that moved into the my-apps group at least once during
            // this drag. replaceBlankWithHistory turns the copy left at the source back into
            // history and converts the moved row into a my-apps item.
            placeholderIndex = activity.replaceBlankWithHistory();
            FastLogUtils.d("MineActivity", "onNormalEnd: index = " + placeholderIndex + " getData = " + activity.adapter.getData().size());
            if (placeholderIndex > 0) {
                animateFakeHolder(viewHolder, true);

                Message message = new Message();
                message.arg1 = placeholderIndex;
                if (activity.duplicateHandler != null){
                    activity.duplicateHandler.sendMessageDelayed(
                            message, 300L);
                }
                // 将历史应用添加至我的应用排序
                Message listUpdateMessage = new Message();
                // Code 0 runs insertHistoryItem for the converted row.
                listUpdateMessage.what = 0;
                listUpdateMessage.arg1 = placeholderIndex;
                if (activity.listUpdateHandler != null){
                    activity.listUpdateHandler.sendMessageDelayed(
                            listUpdateMessage, 100L);
                }
                // 记录曝光时间并刷新我的应用包名列表
                if (viewHolder instanceof MyAppsAdapter.AppViewHolder) {
                    // Stamps the package's exposure start time in the adapter and rebuilds the
                    // exposure package list.
                    activity.adapter.exposureTimes.put(((MyAppsAdapter.AppViewHolder) viewHolder).packageName, "" + System.currentTimeMillis());
                    activity.refreshMyAppSlots();
                }
                activity.adapter.setItemClickEnabled(true);
            }
        }
    }


    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {

        // Clicks are disabled here. onDragFinished, and onDragCancelled after a successful
        // restore, enable them again.
        activity.isDragging = true;
        activity.adapter.setItemClickEnabled(false);
        FastLogUtils.d("MineActivity", "onStart: viewHolder.getAdapterPosition(): " + viewHolder.getAdapterPosition());
        if (viewHolder instanceof MyAppsAdapter.AppViewHolder) {
            MyAppsAdapter.AppViewHolder tmpHolder = (MyAppsAdapter.AppViewHolder) viewHolder;
            tmpHolder.nameView.setVisibility(View.INVISIBLE);
            tmpHolder.itemView.animate().scaleX(1.1f)
                    .scaleY(1.1f).alpha(0.85f).setDuration(100L).start();

        }
        // A new drag starts with no exchange done, so its first move into the group inserts a
        // source copy.
        activity.firstExchangeHistory = true;
    }

    @Override
    public void onMoveIntoGroup(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                                       RecyclerView.ViewHolder target) {

        FastLogUtils.d("MineActivity", "onTopMoveToBottom: viewHolder.getAdapterPosition(): "
                + viewHolder.getAdapterPosition()+" target.getAdapterPosition(): "
                + target.getAdapterPosition());

        int sourcePos = viewHolder.getLayoutPosition();
        MineBean source = (MineBean) activity.adapter.getItem(sourcePos);
        int targetPos = target.getLayoutPosition();
        MineBean sm = (MineBean) activity.adapter.removeItem(sourcePos);

        // findBlankSlot runs on the list after the dragged row was removed. If a placeholder with
        // the same name exists, it is also moved to targetPos, which places it ahead of the
        // dragged row.
        int index = activity.findBlankSlot(source);
        if (sm != null) {
            activity.adapter.addItem(targetPos, sm);
            activity.adapter.notifyItemMoved(sourcePos, targetPos);

        }
        if (index >= 0) {
            sm = (MineBean) activity.adapter.removeItem(index);
            if (sm != null) {
                activity.adapter.addItem(targetPos, sm);
                activity.adapter.notifyItemMoved(index, targetPos);
            }
        }

        // 在原位置补回历史应用, 如果是首次从顶部拖拽移动至底部
        if (viewHolder.getItemViewType() == 1
                && activity.firstExchangeHistory) {
            // On the first exchange of a history drag, a copy carrying both history and my-apps
            // info is put back at the source position. replaceBlankWithHistory later recognises
            // the row by exactly that pair.
            activity.firstExchangeHistory = false;
            MineBean mineBean = new MineBean();
            mineBean.setMyAppInfo(new RpkInfo(source.getHistoryInfo()));
            mineBean.setName(source.getHistoryInfo().getAppName());
            mineBean.setHistoryInfo(source.getHistoryInfo());
            mineBean.setItemType(1);
            activity.adapter.addItem(sourcePos, mineBean);
            activity.adapter.notifyItemInserted(sourcePos);
        }
    }

    @Override
    public void onMoveWithinGroup(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {

        FastLogUtils.d("MineActivity", "onBottomMoveToBottom:"
                + " viewHolder.getAdapterPosition(): "
                + viewHolder.getAdapterPosition() + " target.getAdapterPosition(): "
                + target.getAdapterPosition());

        int sourcePos = viewHolder.getLayoutPosition();
        int targetPos = target.getLayoutPosition();

        // 调整列表顺序
        MineBean sm = (MineBean) activity.adapter.removeItem(sourcePos);
        if (sm != null) {
            activity.adapter.addItem(targetPos, sm);
            activity.adapter.notifyItemMoved(sourcePos,targetPos);
        }

        // 更新数据顺序
        int sourcePosition = 0;
        int targetPosition = 0;
        // Converts layout positions into my-apps indexes with the same offsets as toMyAppIndex.
        // Example: with 2 favorites, a move from 6 to 8 gives indexes 2 and 4.
        if (FastUtils.isListEmpty(activity.adapter.getFavoriteItems())) {
            sourcePosition = sourcePos - 1;
            targetPosition = targetPos - 1;
        } else {
            sourcePosition = sourcePos - activity.adapter.getFavoriteItems().size() - 2;
            targetPosition = targetPos - activity.adapter.getFavoriteItems().size() - 2;
        }
        // The sort array is updated first; updateMyAppSort ignores negative indexes.
        updateMyAppSort(sourcePosition, targetPosition, "");
        // 同步更新我的应用列表
        if ((sourcePosition >= 0) && targetPosition >= 0 && sourcePosition < activity.adapter.getRecentItems().size()) {
            // The in-memory my-apps list is reordered the same way, then the exposure package list
            // is rebuilt.
            final RpkInfo rpkInfo = activity.adapter.getRecentItems().remove(sourcePosition);
            activity.adapter.getRecentItems().add(targetPosition, rpkInfo);
            activity.refreshMyAppSlots();
        }
    }

    @Override
    public void onDragFinished(RecyclerView target, RecyclerView.ViewHolder viewHolder) {

        FastLogUtils.d("MineActivity", "clearView: viewHolder.getAdapterPosition(): " + viewHolder.getLayoutPosition());
        // Ends the dragging state, enables clicks again, and restores the holder's size, alpha and
        // name.
        activity.isDragging = false;
        activity.adapter.setItemClickEnabled(true);
        if (viewHolder instanceof MyAppsAdapter.AppViewHolder) {
            MyAppsAdapter.AppViewHolder tmpHolder = (MyAppsAdapter.AppViewHolder) viewHolder;
            tmpHolder.nameView.setVisibility(View.VISIBLE);
            tmpHolder.itemView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(
                    100L).start();
        }
    }

    @Override
    public void onHoverAboveTop(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // A negative layout position means the holder is no longer laid out, and the hover is
        // ignored.
        int sourcePos = viewHolder.getLayoutPosition();
        if (sourcePos < 0) {
            return;
        }
        MineBean source = (MineBean) activity.adapter.getItem(sourcePos);

        // While the dragged item hovers above the top area, the placeholder that matches its name
        // is removed.
        int index = activity.findBlankSlot(source);
        if (index < 0) {
            return;
        }
        MineBean sm = (MineBean) activity.adapter.removeItem(index);
        if (sm != null) {
            activity.adapter.notifyItemRemoved(index);
        }
    }
}

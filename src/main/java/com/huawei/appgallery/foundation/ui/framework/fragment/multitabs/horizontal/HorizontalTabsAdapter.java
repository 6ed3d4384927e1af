/*
 * Shows tab titles as a row of toggle buttons in a RecyclerView and tracks which one is selected.
 * A click on a holder's button goes back through a weak adapter reference to onItemClick, which
 * updates mSelectPosition, tells the listener, and redraws the affected rows. Binding checks only
 * the row whose index equals mSelectPosition. Call setItemList before setDefaultPosition, because
 * the range check uses the current list. Neither setter calls a notify method.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsSelectListener;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.CardTabInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HorizontalTabsAdapter extends RecyclerView.Adapter<HorizontalTabsAdapter.ViewHolder> {
    private static final String TAG = "HorizontalTabsAdapter";
    private ArrayList<CardTabInfo> itemList = new ArrayList<>();
    /**
     * Index of the checked tab. It starts at 0 and is changed only by setDefaultPosition and by
     * clicks.
     */
    private int mSelectPosition;
    private MultiTabsSelectListener mSelectListener;

    /**
     * A click on a different tab redraws both the old and new rows. The listener gets onTabSelect
     * for the new index before onTabUnSelect for the old one. A click on the current tab only
     * sends onTabReSelect. Either way the clicked row is redrawn last.
     */
    private void onItemClick(int position) {
        int oldPosition = this.mSelectPosition;
        mSelectPosition = position;
        if (oldPosition != position) {
            notifyItemChanged(oldPosition);
            if (mSelectListener != null) {
                mSelectListener.onTabSelect(position);
                mSelectListener.onTabUnSelect(oldPosition);
            }
        } else {
            if (mSelectListener != null) {
                mSelectListener.onTabReSelect(position);
            }
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public int getSelectedPosition() {
        return mSelectPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The same string is set as on, off and current text, so the label stays the same when the
        // toggle flips.
        String title = itemList.get(position).getIconUrl();
        viewHolder.getToggleButton().setTextOn(title);
        viewHolder.getToggleButton().setTextOff(title);
        viewHolder.getToggleButton().setText(title);
        // Checked state comes only from mSelectPosition, not from the button's own toggling. A
        // rebind therefore undoes any toggle the user made on a row that is not selected.
        viewHolder.getToggleButton().setChecked((position == mSelectPosition));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.hiappbase_multi_tabs_horizon_tab_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view, this);
        return viewHolder;
    }

    /**
     * Out-of-range values fall back to 0. For example, with 3 items a position of 3 or -1 becomes
     * 0. With an empty list every position becomes 0.
     */
    public void setDefaultPosition(int position) {
        if (position < 0 || position > (itemList.size() - 1)) {
            mSelectPosition = 0;
        } else {
            mSelectPosition = position;
        }
    }

    public void setItemList(ArrayList<CardTabInfo> itemList) {
        // Null becomes an empty list, so getItemCount and binding never see null.
        this.itemList = itemList == null ? new ArrayList<>() : itemList;
    }

    public void setSelectListener(MultiTabsSelectListener listener) {
        mSelectListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ToggleButton toggleButton;
        /**
         * Weak so the holder's click listener does not keep the adapter alive. Clicks are ignored
         * once it has been collected.
         */
        private WeakReference<HorizontalTabsAdapter> weakAdapter;

        ViewHolder(View viewHolder, HorizontalTabsAdapter adapter) {
            super(viewHolder);
            weakAdapter = new WeakReference<>(adapter);
            toggleButton = viewHolder.findViewById(R.id.toggle);
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HorizontalTabsAdapter adapter = weakAdapter.get();
                    if (adapter != null) {
                        adapter.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        public ToggleButton getToggleButton() {
            return toggleButton;
        }
    }
}

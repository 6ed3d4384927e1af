/*
 * Shifts every plugin row down by one adapter position whenever a tip is shown. tipCount() is 1
 * for non-empty tip text and 0 otherwise, and getItemCount, getItemViewType and getItem all apply
 * that offset. Rows are built in code, with no layout file. setTip redraws everything, while
 * setData tells a replaced list apart from one updated in place. A click on an action uses the
 * status seen at bind time and the row's position at click time.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.management.bean.PluginInfo;

import java.util.List;

/**
 * The plugin list of the discover guide: an optional tip row, then one row per plugin with its
 * name, slogan and an action. The action asks the ActionCallback to add the plugin (mode 1) or to
 * remove it (mode 2), with the row's adapter position; while a plugin is being added
 * (PluginInfo.getPluginStatus() == 2) the action is disabled.
 */
public class PluginListAdapter extends BaseRecyclerViewAdapter<PluginInfo, RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_TIP = 0;

    private static final int VIEW_TYPE_PLUGIN = 1;

    private static final int MODE_ADD = 1;

    private static final int MODE_REMOVE = 2;

    /**
     * Plugin status meaning an add is still running; it shows the adding text and disables the
     * action.
     */
    private static final int STATUS_ADDING = 2;

    private static final int PADDING_DP = 12;

    private String tip = "";

    public PluginListAdapter(Context context) {
        super(context);
    }

    /**
     * The text of the tip row; an empty tip hides the row.
     */
    public void setTip(String tip) {
        // A null tip is stored as "" so tipCount() hides it; the full refresh is needed because
        // showing or hiding the tip moves every plugin row by one.
        this.tip = tip == null ? "" : tip;
        notifyDataSetChanged();
    }

    public List<PluginInfo> getData() {
        return getItems();
    }

    /**
     * Shows the plugins. A new list replaces the shown one; otherwise the shown list was updated
     * in place (install states) and only its rows are redrawn.
     */
    public void setData(List<PluginInfo> list, boolean isNewList) {
        // The list is compared by identity, so a different list object replaces the data even when
        // isNewList is false. Passing the same object with isNewList false only redraws its rows,
        // e.g. positions 1 to 3 for a tip and 3 plugins.
        if (isNewList || list != getItems()) {
            setItems(list);
        } else {
            notifyItemRangeChanged(tipCount(), list == null ? 0 : list.size());
        }
    }

    private int tipCount() {
        return TextUtils.isEmpty(tip) ? 0 : 1;
    }

    @Override
    public PluginInfo getItem(int position) {
        // Maps an adapter position to a list index; with a tip shown, position 1 reads index 0.
        // onBindViewHolder returns for the tip row before reaching this.
        return super.getItem(position - tipCount());
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + tipCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < tipCount() ? VIEW_TYPE_TIP : VIEW_TYPE_PLUGIN;
    }

    @Override
    protected boolean shouldHandleClick(RecyclerView.ViewHolder holder, int position) {
        // Only plugin rows return true; the tip row never does.
        return getItemViewType(position) == VIEW_TYPE_PLUGIN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 12 dp converted to pixels for the screen density, e.g. 36 px at a density of 3.0; both
        // row kinds use it.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
            parent.getResources().getDisplayMetrics());
        if (viewType == VIEW_TYPE_TIP) {
            TextView tipView = new TextView(parent.getContext());
            tipView.setPadding(padding, padding, padding, padding);
            tipView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TipHolder(tipView);
        }
        return new PluginHolder(parent.getContext(), padding);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof TipHolder) {
            ((TipHolder) holder).tipView.setText(tip);
            return;
        }
        PluginInfo info = getItem(position);
        if (info == null || !(holder instanceof PluginHolder)) {
            return;
        }
        PluginHolder pluginHolder = (PluginHolder) holder;
        pluginHolder.nameView.setText(info.getPluginName());
        pluginHolder.sloganView.setText(info.getPluginSlogan());
        // The status is fixed when the row is bound, so a click acts on the state the row shows; a
        // newer status takes effect only after the row is bound again.
        final int status = info.getPluginStatus();
        if (status == STATUS_ADDING) {
            pluginHolder.actionView.setText(R.string.plugin_action_adding);
        } else if (status == PluginInfo.STATUS_ACTIVE) {
            pluginHolder.actionView.setText(R.string.plugin_action_remove);
        } else {
            pluginHolder.actionView.setText(R.string.plugin_action_add);
        }
        // While adding (status 2) the action is disabled, so its click listener does not fire
        // until the row is bound with another status.
        pluginHolder.actionView.setEnabled(status != STATUS_ADDING);
        pluginHolder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows can move after binding;
                // NO_POSITION means the row is gone or not yet placed, and the click is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // An active plugin asks for removal; every other status asks for an add.
                dispatchAction(status == PluginInfo.STATUS_ACTIVE ? MODE_REMOVE : MODE_ADD, adapterPosition);
            }
        });
    }

    private static final class TipHolder extends RecyclerView.ViewHolder {
        final TextView tipView;

        TipHolder(TextView tipView) {
            super(tipView);
            this.tipView = tipView;
        }
    }

    private static final class PluginHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        final TextView sloganView;

        final TextView actionView;

        PluginHolder(Context context, int padding) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            nameView = new TextView(context);
            sloganView = new TextView(context);
            texts.addView(nameView);
            texts.addView(sloganView);
            // Zero width with weight 1 gives the name and slogan column all the width the action
            // leaves.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            actionView = new TextView(context);
            actionView.setPadding(padding, 0, 0, 0);
            row.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

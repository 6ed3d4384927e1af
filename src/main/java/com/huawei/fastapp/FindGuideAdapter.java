/*
 * Drives a RecyclerView list with a header image at position 0, a tips title at position 1 and
 * plugin entries after that. Adapter positions therefore run two ahead of list indexes, and every
 * override that maps between them adds or subtracts getHeaderCount(). Submitted items can be
 * shuffled by weighted random order. Binding an entry fills its views, chooses a rounded
 * background from its neighbours and schedules a delayed fetchServiceInfo. A successful response
 * fills the PluginInfo and redraws its row through notifyBeanChanged, while error code 1 runs
 * LocalBeanTask on TaskExecutor to fill the entry from the locally stored record. Add clicks and
 * refreshes leave through dispatchEvent.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.bi.BiReport;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.view.PluginAssociateAppsView;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the find guide list.
 */
public class FindGuideAdapter extends BaseRecyclerAdapter<PluginInfo, RecyclerView.ViewHolder> {

    /**
     * Add button clicked.
     */
    public static final int ACTION_ADD = 1;

    /**
     * Refresh item.
     */
    public static final int ACTION_REFRESH = 2;

    private static final String TAG = "FindGuideAdapter";

    /**
     * View types follow position alone: 0 is the header, 1 the title, and any other position, even
     * one outside the list, is an item.
     */
    private static final int VIEW_TYPE_HEADER = 0;

    private static final int VIEW_TYPE_TITLE = 1;

    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * Null is turned into an empty string the first time the title row is bound.
     */
    private String tipsText;

    /**
     * Creates the adapter.
     *
     * @param context Context.
     */
    public FindGuideAdapter(Context context) {
        super(context);
    }

    @Override
    public PluginInfo getItem(int position) {
        // Takes an adapter position and converts it to a list index, so position 2 reads items[0];
        // passing a plain list index would read the wrong entry.
        return super.getItem(position - getHeaderCount());
    }

    /**
     * Sets the list of guide information and attempts to reorder the list by weight.
     *
     * @param items Items.
     * @param isStore whether to reorder the items by weight.
     */
    public void submitListSorted(List<PluginInfo> items, boolean isStore) {
        // Reordering happens only for store lists that have entries; otherwise the list is stored
        // as given.
        if (isStore && !CollectionUtils.isListEmpty(items)) {
            // Two weights are added per item, the item's own weight followed by 1, so weights 5,
            // 3, 1 become the array [5, 1, 3, 1, 1, 1].
            List<Integer> weightAndRecommendApp = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                weightAndRecommendApp.add(items.get(i).getWeight());
                weightAndRecommendApp.add(1);
            }
            int[] weight = new int[weightAndRecommendApp.size()];
            for (int i = 0; i < weightAndRecommendApp.size(); i++) {
                weight[i] = weightAndRecommendApp.get(i);
            }
            int[] order = WeightRandom.randomOrderByWeight(weight);
            // The random order is applied only when it is non-null and has exactly one index per
            // item; in any other case the original order is kept.
            if (null != order && order.length == items.size()) {
                List<PluginInfo> newInfo = new ArrayList<>();
                for (int i = 0; i < order.length; i++) {
                    FastLogUtils.d(TAG, "order------>" + order[i]);
                    // Each order value is used as an index into the submitted list, building a new
                    // list in the chosen sequence.
                    newInfo.add(items.get(order[i]));
                }
                items = newInfo;
            }
        }
        super.setItems(items);
    }

    @Override
    public void setItem(int position, PluginInfo data) {
        // Same header offset as getItem: the caller passes an adapter position.
        super.setItem(position - getHeaderCount(), data);
    }

    /**
     * Set tip for view.
     *
     * @param tipsText tipsText.
     */
    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    @Override
    public int getHeaderCount() {
        return 2;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows at all, not even the header, while an empty list still shows
        // the header and the title.
        return items == null ? 0 : items.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (position == 1) {
            return VIEW_TYPE_TITLE;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            final PluginInfo plugin = getItem(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            FastLogUtils.d(TAG, "itemPosition:" + (position - getHeaderCount())
                    + ",position:" + position
                    + ",getItemCount() - getHeaderCount():" + (getItemCount() - getHeaderCount()));

            // Set the layout background.
            int dimension = (int) context.getResources().getDimension(R.dimen.padding_s);
            // Positions beyond the end still report VIEW_TYPE_ITEM, so nextContainer is an item
            // for every entry and the last-row test falls to the position check.
            int lastContainer = getItemViewType(position - 1);
            int nextContainer = getItemViewType(position + 1);
            // First entry, at position 2: when it is also the last row, which happens with one
            // item and a count of 3, it gets a fully rounded card; otherwise it gets rounded top
            // corners and no bottom padding.
            if (lastContainer == VIEW_TYPE_TITLE) {
                if (nextContainer == VIEW_TYPE_ITEM) {
                    if (position >= (getItemCount() - 1)) {
                        itemViewHolder.containerLayout.setBackgroundResource(
                                R.drawable.aguikit_card_panel_bg);
                        itemViewHolder.containerLayout.setPaddingRelative(
                                dimension, dimension, dimension, dimension);
                    } else {
                        itemViewHolder.containerLayout.setBackgroundResource(
                                R.drawable.aguikit_card_panel_bg_top_corner);
                        itemViewHolder.containerLayout.setPaddingRelative(
                                dimension, dimension, dimension, 0);
                    }
                } else {
                    FastLogUtils.d(TAG, "");
                }
            }
            // Later entries: the last row gets rounded bottom corners and the rest get none. With
            // three items, a count of 5, position 3 is a middle row and position 4 is the bottom
            // row.
            if (lastContainer == VIEW_TYPE_ITEM) {
                if (nextContainer == VIEW_TYPE_ITEM) {
                    if (position >= (getItemCount() - 1)) {
                        itemViewHolder.containerLayout.setBackgroundResource(
                                R.drawable.aguikit_card_panel_bg_bottom_corner);
                        itemViewHolder.containerLayout.setPaddingRelative(
                                dimension, 0, dimension, dimension);
                    } else {
                        itemViewHolder.containerLayout.setBackgroundResource(
                                R.drawable.aguikit_card_panel_bg_no_corner);
                        itemViewHolder.containerLayout.setPaddingRelative(
                                dimension, 0, dimension, 0);
                    }
                } else {
                    FastLogUtils.d(TAG, "");
                }
            }

            // Query the service information, delayed by the position.
            long interval = 3L;
            // The delay grows by 3 per adapter position, so position 2 waits 6 and position 5
            // waits 15, in the unit ThreadHelper.postDelayed uses, which staggers the requests.
            long seconds = position * interval;
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchServiceInfo(plugin);
                }
            }, seconds);

            // Set the icon.
            if (!TextUtils.isEmpty(plugin.getPluginIcon())) {
                Glide.with(getContext())
                        .load(plugin.getPluginIcon())
                        .transform(new RoundCornerTransform())
                        .placeholder(R.drawable.icon_placeholder_bg)
                        .into(itemViewHolder.iconView);
            } else {
                itemViewHolder.iconView.setImageDrawable(null);
            }

            // Set one sentence.
            itemViewHolder.oneSentenceText.setText(plugin.getPluginSlogan());

            // Set the warning information.
            if (plugin.isInstalled()
                    && (plugin.getPriority() == 1
                    || plugin.getPriority() == 2)) {
                itemViewHolder.warnIcon.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.warnIcon.setVisibility(View.GONE);
            }

            // Dispatch the add event when the button is clicked.
            itemViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the row was bound, so
                    // the event carries the holder's current adapter position, header offset
                    // included.
                    dispatchEvent(ACTION_ADD, holder.getAdapterPosition());
                }
            });

            // Set the name.
            itemViewHolder.nameText.setText(plugin.getPluginName());

            // Show the icon and set the add button status.
            if ((plugin.getPluginStatus() == 2)
                    || (plugin.getPluginStatus() == 1)) {
                itemViewHolder.iconView.setVisibility(View.VISIBLE);
                if (plugin.getPluginStatus() == 2) {
                    itemViewHolder.addButton.setText(getString(R.string.button_adding));
                    itemViewHolder.addButton.setEnabled(false);
                } else {
                    itemViewHolder.addButton.setText(getString(R.string.button_added));
                    itemViewHolder.addButton.setEnabled(false);
                }
            } else {
                itemViewHolder.iconView.setVisibility(View.VISIBLE);
                itemViewHolder.addButton.setText(getString(R.string.button_add));
                itemViewHolder.addButton.setEnabled(true);
            }

            // Add service Rpk icon.
            PluginAssociateAppsView serviceRpkViewRtl;
            // In right-to-left layouts the Ltr container is shown, otherwise the Rtl one; only the
            // container that is shown receives the icons.
            if (LayoutDirectionUtils.isRtl(context)) {
                itemViewHolder.associateRtlLayout.setVisibility(View.GONE);
                itemViewHolder.associateLtrLayout.setVisibility(View.VISIBLE);
                serviceRpkViewRtl = itemViewHolder.associateRpkLtr;
            } else {
                itemViewHolder.associateRtlLayout.setVisibility(View.VISIBLE);
                itemViewHolder.associateLtrLayout.setVisibility(View.GONE);
                serviceRpkViewRtl = itemViewHolder.associateRpkRtl;
            }
            serviceRpkViewRtl.setIcons(plugin.getServicePackageName());

            // Set the divider line. The first item has no divider line.
            int itemPosition = position - getHeaderCount();
            ImageView divider = itemViewHolder.divider;
            if (itemPosition > 0) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        } else if (holder instanceof HeaderViewHolder) {
            // The header height follows the column layout. With 8 total columns the width is the
            // width of 8 columns plus the content margin; otherwise it is the suggested width.
            HwColumnSystem columnSystem = new HwColumnSystem(context, -1);
            columnSystem.setColumnType(0);
            columnSystem.updateConfigation(context);
            int width = 0;
            if (columnSystem.getTotalColumnCount() == 8) {
                width = (int) columnSystem.getColumnWidth(8)
                        + ColumnSystemUtils.getContentMargin(context);
            } else {
                width = columnSystem.getSuggestWidth();
            }
            // A width of zero or less leaves the image's existing layout params in place.
            if (width > 0) {
                android.widget.FrameLayout.LayoutParams params =
                        new android.widget.FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                float heightRate = 0.428F;
                // Height is 0.428 of the width, so a width of 1000 gives a height of 428.
                params.height = (int) (width * heightRate);
                ((HeaderViewHolder) holder).headerImage.setLayoutParams(params);
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            // The null check overwrites the field itself, so later binds see the empty string.
            if (tipsText == null) {
                tipsText = "";
            }
            titleHolder.tipsView.setText(tipsText);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.list_find_guide_header, parent,
                    false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.list_find_guide_title, parent,
                    false);
            return new TitleViewHolder(view);
        } else {
            // Both item layouts must contain every view ID that ItemViewHolder looks up.
            View view = LayoutInflater.from(context).inflate(
                    TextSizeUtils.isLargeFontScale(context)
                            ? R.layout.list_find_guide_large_font_item
                            : R.layout.list_find_guide_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Runs the local bean task.
     *
     * @param pluginInfo pluginInfo to be ran.
     */
    private void runLocalBeanTask(@NonNull PluginInfo pluginInfo) {
        // The task does a database query, so it runs on TaskExecutor rather than in the caller.
        LocalBeanTask localBeanTask = new LocalBeanTask(this, pluginInfo);
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        taskExecutor.execute(localBeanTask);
    }

    /**
     * Requests the application simplified information.
     *
     * @param pluginInfo Application information.
     */
    private void fetchServiceInfo(@NonNull final PluginInfo pluginInfo) {
        // Both callbacks set installed to true unless the activity was destroyed, so this check
        // also stops later binds from requesting the same entry again.
        if (pluginInfo.isInstalled()) {
            return;
        }
        RpkInfoRequest rpkInfoRequest = RpkInfoRequest.create(context);
        rpkInfoRequest.requestRpkInfo(pluginInfo.getPackageName(), new BaseHttpRequest.NoOpCallback<ShareInfoResponse>() {
            @Override
            public void onSuccess(ShareInfoResponse shareInfoResponse) {
                // A response arriving after the activity is destroyed is dropped without changing
                // the entry.
                if (ContextUtils.isActivityDestroyed(context)) {
                    return;
                }
                pluginInfo.setInstalled(true);
                if (null != shareInfoResponse) {
                    pluginInfo.setPluginName(shareInfoResponse.getAppName());

                    // Priority 2 replaces the server slogan with the not-available text.
                    if (pluginInfo.getPriority() == 2) {
                        pluginInfo.setPluginSlogan(getString(R.string.service_not_available));
                    } else {
                        pluginInfo.setPluginSlogan(shareInfoResponse.getSlogan());
                    }
                    pluginInfo.setPluginIcon(shareInfoResponse.getIconUrl());
                    // Path, URL and author also hold the app name, slogan and icon URL;
                    // LocalBeanTask reads author back as the icon and path as the name.
                    pluginInfo.setPluginPath(shareInfoResponse.getAppName());
                    pluginInfo.setPluginUrl(shareInfoResponse.getSlogan());
                    pluginInfo.setPluginAuthor(shareInfoResponse.getIconUrl());
                    notifyBeanChanged(pluginInfo);
                    // The refresh event goes out with position 0 and the updated plugin.
                    dispatchEvent(ACTION_REFRESH, 0, pluginInfo);
                }
            }

            @Override
            public void onError(int error, String errorMessage) {
                super.onError(error, errorMessage);
                if (ContextUtils.isActivityDestroyed(context)) {
                    return;
                }
                pluginInfo.setInstalled(true);

                SceneInfo info = new SceneInfo();
                info.setDpPackageName(pluginInfo.getPackageName());
                // Error code 1 starts the local record lookup and reports exception type 8; any
                // other code only reports type 7.
                if (1 == error) {
                    runLocalBeanTask(pluginInfo);
                    BiReport.getInstance().reportCardException(
                            getContext(), info, 8, "");
                } else {
                    BiReport.getInstance().reportCardException(
                            getContext(), info, 7, "");
                }
            }
        });
    }

    final void notifyBeanChanged(final PluginInfo pluginInfo) {
        // The index is computed now, and the row to redraw is that index plus the header offset.
        // An item that is no longer in the list, giving an index below zero, posts nothing.
        final int index = indexOfItem(pluginInfo);
        if (index >= 0) {
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    if (ContextUtils.isActivityDestroyed(context)) {
                        return;
                    }
                    notifyItemChanged(index + getHeaderCount());
                }
            });
        }
    }

    /**
     * View holder of an item.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;

        private ImageView iconView;

        private LinearLayout associateRtlLayout;

        private LinearLayout associateLtrLayout;

        private ImageView warnIcon;

        private HwButton addButton;

        private TextView nameText;

        private TextView oneSentenceText;

        private PluginAssociateAppsView associateRpkRtl;

        private PluginAssociateAppsView associateRpkLtr;

        private ImageView divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.llContainer);
            iconView = itemView.findViewById(R.id.ivIcon);
            associateRtlLayout = itemView.findViewById(R.id.llAssociateRtl);
            associateLtrLayout = itemView.findViewById(R.id.llAssociateLtr);
            warnIcon = itemView.findViewById(R.id.ivWarn);
            addButton = itemView.findViewById(R.id.btAdd);
            nameText = itemView.findViewById(R.id.tvName);
            oneSentenceText = itemView.findViewById(R.id.tvOneSentence);
            associateRpkRtl = itemView.findViewById(R.id.llAssociateRpkContainerRtl);
            associateRpkLtr = itemView.findViewById(R.id.llAssociateRpkContainerLtr);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * View holder of the title.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;

        private TextView tipsView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.llContainer);
            tipsView = itemView.findViewById(R.id.tvTips);
            ScreenUiHelper.setViewLayoutPadding(containerLayout);
        }
    }

    /**
     * View holder of the header.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.ivHeader);
        }
    }

    /**
     * Keeps its own adapter reference and reads context and strings through it.
     */
    class LocalBeanTask implements Runnable {
        final FindGuideAdapter adapter;

        final PluginInfo item;

        LocalBeanTask(FindGuideAdapter adapter, PluginInfo item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void run() {
            PluginInfoDao pluginInfoDao = new PluginInfoDao(adapter.context);
            List<PluginInfo> localServiceList = pluginInfoDao.queryByPackageName(item.getPackageName());

            // Only the first stored record for the package is used. Setting priority 1 makes the
            // warning icon show, because the error callback has already marked the entry
            // installed.
            if (!CollectionUtils.isListEmpty(localServiceList)) {
                PluginInfo localInfo = localServiceList.get(0);
                FastLogUtils.d(TAG, "local bean : " + localInfo);
                item.setPriority(1);
                item.setPluginIcon(localInfo.getPluginAuthor());
                item.setPluginSlogan(adapter.getString(R.string.service_stopped));
                item.setPluginName(localInfo.getPluginPath());
                item.setServicePackageName(localInfo.getServicePackageName());

                // run executes on TaskExecutor, so the row refresh is handed back through
                // ThreadHelper.post.
                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyBeanChanged(item);
                    }
                });
            }
        }
    }
}

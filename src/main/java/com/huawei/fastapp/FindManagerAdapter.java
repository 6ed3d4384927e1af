/*
 * Backs a RecyclerView that lists plugins in two groups under one fixed header row: plugins with
 * status 1, then all others. setItems splits the input into two lists, and rebuildItems flattens
 * them into the base adapter's item list. It inserts a PluginInfo whose package name is
 * GROUP_TITLE_KEY as a title row before each non-empty group, so adapter positions are item
 * indices shifted by one. Binding an item row schedules fetchBeanInfo, which fills in name, icon
 * and slogan from a remote response or, on error code 1, from LocalBeanLoader. It then redraws
 * that row through notifyBeanChanged, and user actions reach listeners as ACTION_* codes through
 * dispatchEvent.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务管理适配器
 */
public class FindManagerAdapter extends BaseRecyclerViewAdapter<PluginInfo, RecyclerView.ViewHolder> {

    /**
     *  分组标题key
     */
    public static final String GROUP_TITLE_KEY = "group_title";

    /**
     *  点击添加
     */
    public static final int ACTION_ADD = 1;

    /**
     *  点击删除
     */
    public static final int ACTION_REMOVE = 2;

    /**
     *  清除足迹
     */
    public static final int ACTION_CLEAR_FOOTPRINT = 3;

    /**
     * 点击是否接收通知
     */
    public static final int ACTION_TOGGLE_NOTIFICATION = 4;


    /**
     * 单个数据设置完成
     */
    public static final int ACTION_REFRESH = 5;

    /**
     * 点击管理按钮
     */
    public static final int ACTION_MANAGE = 6;

    private static final String LOG_TAG = "FindManagerAdapter";

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder; TYPE_HEADER
     * only ever occurs at position 0.
     */
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_SUB_HEADER = 1;

    private static final int TYPE_ITEM = 2;

    /**
     * Text for the header row's tips view; it is applied on the next bind of the header, and null
     * is shown as empty.
     */
    private String headerText;

    /**
     *  已经安装列表
     */
    private List<PluginInfo> installedPlugins = new ArrayList<>();

    /**
     *  未安装列表
     */
    private List<PluginInfo> availablePlugins = new ArrayList<>();

    /**
     * 构造方法
     * @param context 上下文
     */
    public FindManagerAdapter(Context context) {
        super(context);
    }

    /**
     * Rebuilds the flat item list from installedPlugins and availablePlugins and redraws
     * everything. With 2 installed and 3 available plugins the list is [installed title, i1, i2,
     * available title, a1, a2, a3], shown at adapter positions 1 to 7 below the header. An empty
     * group gets no title row, and needSort only affects the available group.
     */
    private void rebuildItems(boolean needSort) {
        // 已经安装
        List<PluginInfo> installed = new ArrayList<PluginInfo>();
        if (!FastUtils.isListEmpty(installedPlugins)) {
            PluginInfo installedSubHeader = new PluginInfo();
            installedSubHeader.setPackageName(GROUP_TITLE_KEY);
            installedSubHeader.setPluginName(context.getString(R.string.already_added_plugin));
            installed.add(0, installedSubHeader);
            installed.addAll(installedPlugins);
        }

        // 未安装
        List<PluginInfo> available = new ArrayList<PluginInfo>();
        if (!FastUtils.isListEmpty(availablePlugins)) {
            // 排序
            if (needSort) {
                // The weight array interleaves each plugin's weight with a 1, so weights 5, 2 and
                // 8 become [5, 1, 2, 1, 8, 1], twice the plugin count.
                List<Integer> weightList = new ArrayList<>();
                for (int i = 0; i < availablePlugins.size(); i++) {
                    weightList.add(availablePlugins.get(i).getWeight());
                    weightList.add(1);
                }
                int[] intArray = new int[weightList.size()];
                for (int i = 0; i < weightList.size(); i++) {
                    intArray[i] = weightList.get(i);
                }
                int[] order = WeightRandom.randomOrderByWeight(intArray);
                // The returned array is used as indices into availablePlugins, and only when its
                // length equals the plugin count; otherwise the current order is kept. Assigning
                // the reordered list back keeps this order for later installPlugin and
                // uninstallPlugin calls, which rebuild without sorting.
                if (order != null && order.length == availablePlugins.size()) {
                    List<PluginInfo> list = new ArrayList<>();
                    for (int i = 0; i < order.length; i++) {
                        FastLogUtils.d(LOG_TAG, "order------>" + order[i]);
                        list.add(availablePlugins.get(order[i]));
                    }
                    availablePlugins = list;
                }
            }
            PluginInfo availableSubHeader = new PluginInfo();
            availableSubHeader.setPackageName(GROUP_TITLE_KEY);
            availableSubHeader.setPluginName(context.getString(R.string.available_plugin));
            available.add(0, availableSubHeader);
            available.addAll(availablePlugins);
        }

        // The installed group comes first, then the available group, replacing whatever the base
        // list held.
        clearItems();
        addAllItems(installed);
        addAllItems(available);

        // A full refresh is used because plugins may move between groups and title rows may appear
        // or vanish.
        notifyDataSetChanged();
    }

    /**
     * Runs LocalBeanLoader on TaskExecutor. The loader fills info from the stored PluginInfoDao
     * record and then posts a NotifyChangedTask to redraw the row.
     */
    private void loadLocalBean(@NonNull PluginInfo info) {
        LocalBeanLoader loader = new LocalBeanLoader(this, info);
        TaskExecutor.getInstance().execute(loader);
    }

    /**
     * 请求对应rpk信息
     *
     * @param info 插件
     */
    private void fetchBeanInfo(@NonNull final PluginInfo info) {
        // isInstalled marks a plugin whose details were already loaded, remotely or locally, so
        // later binds send no new request for it.
        if (info.isInstalled()) {
            return;
        }

        RpkInfoRequest.create(context).requestRpkInfo(info.getPackageName(),
                new BaseHttpRequest.NoOpCallback<ShareInfoResponse>() {
                    @Override
                    public void onSuccess(ShareInfoResponse response) {
                        // The response can arrive after the activity is destroyed; in that case
                        // nothing is updated or dispatched.
                        if (ContextUtils.isActivityDestroyed(context)) {
                            return;
                        }
                        // This is set even when the response is null, so that plugin is not
                        // requested again on later binds.
                        info.setInstalled(true);
                        if (response != null) {
                            // 补全，名称，图标，描述
                            info.setPluginName(response.getName());
                            info.setPluginIcon(response.getIcon());

                            // Priority 2 shows a not-available notice instead of the response URL;
                            // the same priority also turns on the warning icon on bind.
                            info.setPluginSlogan(info.getPriority() == 2
                                    ? getString2(R.string.service_not_available)
                                    : response.getUrl());
                            // The response name and icon are also stored in pluginPath and
                            // pluginAuthor, the fields LocalBeanLoader reads a stored record's
                            // name and icon from.
                            info.setPluginPath(response.getName());
                            info.setPluginAuthor(response.getIcon());
                            info.setPluginUrl(response.getUrl());

                            // 更新单个数据
                            notifyBeanChanged(info);

                            // Listeners get ACTION_REFRESH with position 0 and the updated plugin
                            // itself rather than a row position.
                            dispatchEvent(ACTION_REFRESH, 0, info);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);

                        if (ContextUtils.isActivityDestroyed(context)) {
                            return;
                        }
                        SceneInfo sceneInfo = new SceneInfo();
                        sceneInfo.setDpPackageName(info.getPackageName());
                        // Error code 1 falls back to the stored record before reporting, and every
                        // other code only reports. With other codes isInstalled stays false, so a
                        // later bind of the row requests again.
                        if (1 == errorCode) {
                            loadLocalBean(info);
                            BiReport.getInstance().reportCardException(getContext(), sceneInfo,
                                    8, "");
                        } else {
                            BiReport.getInstance().reportCardException(getContext(), sceneInfo,
                                    7, "");
                        }
                    }
                });
    }

    /**
     * Redraws the single row that shows info. indexOfItem gives its index in the flat item list,
     * which is shifted by the header count, so index 2 becomes adapter position 3. A plugin no
     * longer in the list has a negative index and is ignored.
     */
    final void notifyBeanChanged(PluginInfo info) {
        if (ContextUtils.isActivityDestroyed(context)) {
            return;
        }
        int position = indexOfItem(info);
        if (position >= 0) {
            notifyItemChanged(position + getHeaderCount());
        }
    }

    /**
     * Splits infoList by status: 1 goes to the installed group, and every other value, including 2
     * (adding), goes to the available group. Both lists are cleared first, so a null or empty list
     * leaves only the header row. The available group is reordered by weight on every call.
     */
    @Override
    public void setItems(List<PluginInfo> infoList) {
        installedPlugins.clear();
        availablePlugins.clear();

        if (!FastUtils.isListEmpty(infoList)) {
            for (PluginInfo info : infoList) {
                if (info.getPluginStatus() == 1) {
                    installedPlugins.add(info);
                } else {
                    availablePlugins.add(info);
                }
            }
        }
        rebuildItems(true);
    }

    /**
     * 移除已安装卡片至已安装列表
     * <p>
     *  此处主要用于刷新列表情景，不进行排序
     * @param info 添加的卡片
     */
    public void installPlugin(PluginInfo info) {
        // Null is ignored. Status 1 makes the bind show the remove and manage buttons, and the
        // plugin is appended to the end of the installed group.
        if (info != null) {
            info.setPluginStatus(1);
            installedPlugins.add(info);
            availablePlugins.remove(info);
            rebuildItems(false);
        }
    }

    @Override
    public PluginInfo getItem(int position) {
        // Takes an adapter position and subtracts the header row, so position 1 maps to item index
        // 0; every call inside this class passes an adapter position.
        return super.getItem(position - getHeaderCount());
    }

    /**
     * 移除已安装卡片至未安装列表
     * <p>
     *  此处主要用于刷新列表情景，不进行排序
     * @param info 移除的卡片
     */
    public void uninstallPlugin(PluginInfo info) {
        if (info != null) {
            // Only priority 0 plugins return to the top of the available group with status 0;
            // plugins of any other priority simply leave the list.
            if (info.getPriority() == 0) {
                info.setPluginStatus(0);
                availablePlugins.add(0, info);
            }
            installedPlugins.remove(info);
            rebuildItems(false);
        }
    }

    @Override
    public void setItem(int position, PluginInfo item) {
        // As in getItem, position is an adapter position shifted past the header.
        super.setItem(position - getHeaderCount(), item);
    }


    /**
     * 设置header文字
     * @param str 显示文字
     */
    public void setHeaderText(String str) {
        this.headerText = str;
    }

    @Override
    public int getHeaderCount() {
        // One header row always sits at position 0 while the item list is non-null.
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null item list yields 0 rows, so the header is not shown then either.
        return items == null ? 0 : items.size() + getHeaderCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a plugin's id changes whenever rows move.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows are recognised by the GROUP_TITLE_KEY package name set in rebuildItems; every
        // other plugin is an item row.
        if (position == 0) {
            return TYPE_HEADER;
        }

        PluginInfo info = getItem(position);
        if (info != null && GROUP_TITLE_KEY.equals(info.getPackageName())) {
            return TYPE_SUB_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final PluginInfo info = getItem(position);
        // Each bind of an item row schedules fetchBeanInfo with a delay of 5 ms per position, so
        // the row at position 4 requests after 20 ms, spreading the requests of a newly shown
        // list.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // 请求数据
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchBeanInfo(info);
                }
            }, position * 5L);

            // icon
            if (!TextUtils.isEmpty(info.getPluginIcon())) {
                // Loads the icon with rounded corners and a placeholder. An empty icon clears the
                // view, so a recycled row does not keep the previous plugin's image.
                Glide.with(getContext())
                        .load(info.getPluginIcon())
                        .transform(new RoundCornerTransform())
                        .placeholder(R.drawable.icon_placeholder_bg)
                        .into(itemViewHolder.iconView);
            } else {
                itemViewHolder.iconView.setImageDrawable(null);
            }

            // 标语
            itemViewHolder.summaryText.setText(info.getPluginSlogan());
            // The warning icon is shown for plugins whose details are loaded and whose priority is
            // 1 (set by the local fallback) or 2.
            if (info.isInstalled()
                    && (info.getPriority() == 1
                    || info.getPriority() == 2)) {
                itemViewHolder.warnIcon.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.warnIcon.setVisibility(View.GONE);
            }

            itemViewHolder.iconView.setVisibility(View.VISIBLE);
            itemViewHolder.nameText.setText(info.getPluginName());
            // Status 1 means added, 2 means being added, and anything else means not added. Each
            // branch sets the button text, enabled state and click listener for this plugin, so a
            // recycled row does not keep the old ones.
            if (info.getPluginStatus() == 1) {
                // 移除按钮
                itemViewHolder.addButton.setEnabled(true);
                itemViewHolder.addButton.setText(getString2(R.string.button_remove));
                itemViewHolder.addButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getAdapterPosition is read at click time, so the reported
                                // position follows any row moves since this bind.
                                dispatchEvent(ACTION_REMOVE, holder.getAdapterPosition());
                            }
                        });

                // 已添加管理按钮
                itemViewHolder.manageButton.setVisibility(View.VISIBLE);

                // Added rows get a minimum height of 64 dp for the extra manage button; not-added
                // rows reset it to 0.
                itemViewHolder.containLayout.setMinimumHeight(DisplayUtil.dpToPx(getContext(), 64));
                itemViewHolder.manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchEvent(ACTION_MANAGE, holder.getAdapterPosition());
                    }
                });
            } else if (info.getPluginStatus() == 2) {
                // 正在添加
                itemViewHolder.addButton.setEnabled(false);
                itemViewHolder.addButton.setText(getString2(R.string.button_adding));
                // While adding, the button has no listener and is disabled, so a second tap cannot
                // dispatch another ACTION_ADD.
                itemViewHolder.addButton.setOnClickListener(null);
                itemViewHolder.manageButton.setVisibility(View.GONE);
            } else {
                // 未添加
                itemViewHolder.addButton.setEnabled(true);
                itemViewHolder.addButton.setText(getString2(R.string.button_add));
                itemViewHolder.addButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dispatchEvent(ACTION_ADD, holder.getAdapterPosition());
                            }
                        });
                itemViewHolder.manageButton.setVisibility(View.GONE);
                itemViewHolder.containLayout.setMinimumHeight(0);
            }


            // In right-to-left layouts the Ltr container is shown and the Rtl one is hidden, and
            // the opposite otherwise. The visible view gets the plugin's service package names for
            // its icons.
            if (LayoutDirectionUtils.isRtl(this.context)) {
                itemViewHolder.associateRtlContainer.setVisibility(View.GONE);
                itemViewHolder.associateLtrContainer.setVisibility(View.VISIBLE);
                itemViewHolder.associateAppsLtr.setIcons(info.getServicePackageName());
            } else {
                itemViewHolder.associateRtlContainer.setVisibility(View.VISIBLE);
                itemViewHolder.associateLtrContainer.setVisibility(View.GONE);
                itemViewHolder.associateAppsRtl.setIcons(info.getServicePackageName());
            }

            // A divider is drawn only when the row above is also an item, so the first row after a
            // title has none.
            if (position > 0 && TYPE_ITEM == this.getItemViewType(position - 1)) {
                itemViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.dividerView.setVisibility(View.GONE);
            }

            // 不同位置设置不同background
            int lastViewType = this.getItemViewType(position - 1);
            // The rows above and below choose the card background, so each group looks like one
            // card. Its first row has a rounded top and its last row a rounded bottom, rows
            // between have square corners, and a lone row is rounded on all sides.
            int nextViewType = this.getItemViewType(position + 1);
            Resources res = this.context.getResources();
            int padding = (int) res.getDimension(R.dimen.padding_s);

            // 子标题
            if (lastViewType == TYPE_SUB_HEADER) {
                switch (nextViewType) {
                    // A title above and a title below means this group holds only this row.
                    case TYPE_SUB_HEADER:
                        // 说明中间没有内容
                        itemViewHolder.contentContainer
                                .setBackgroundResource(R.drawable.aguikit_card_panel_bg);
                        itemViewHolder.contentContainer
                                .setPaddingRelative(padding, padding, padding, padding);

                        break;
                    case TYPE_ITEM:
                        // 第一行
                        if (position < this.getItemCount() - 1) {
                            itemViewHolder.contentContainer
                                    .setBackgroundResource(R.drawable.aguikit_card_panel_bg_top_corner);
                            itemViewHolder.contentContainer
                                    .setPaddingRelative(padding, padding, padding, 0);
                        } else {
                            itemViewHolder.contentContainer
                                    .setBackgroundResource(R.drawable.aguikit_card_panel_bg);
                            itemViewHolder.contentContainer
                                    .setPaddingRelative(padding, padding, padding, padding);
                        }

                        break;
                    default:
                        FastLogUtils.d(LOG_TAG, "");
                }
            }
            // 中间的项目
            if (lastViewType == TYPE_ITEM) {
                switch (nextViewType) {
                    // An item above and a title below marks the last row of the installed group.
                    case TYPE_SUB_HEADER:
                        itemViewHolder.contentContainer
                                .setBackgroundResource(R.drawable.aguikit_card_panel_bg_bottom_corner);
                        itemViewHolder.contentContainer
                                .setPaddingRelative(padding, 0, padding, padding);
                        break;
                    case TYPE_ITEM:
                        // 非最后一行
                        if (position < this.getItemCount() - 1) {
                            itemViewHolder.contentContainer
                                    .setBackgroundResource(R.drawable.aguikit_card_panel_bg_no_corner);
                            itemViewHolder.contentContainer
                                    .setPaddingRelative(padding, 0, padding, 0);
                        } else {
                            itemViewHolder.contentContainer
                                    .setBackgroundResource(
                                            R.drawable.aguikit_card_panel_bg_bottom_corner);
                            itemViewHolder.contentContainer
                                    .setPaddingRelative(padding, 0, padding, padding);
                        }
                        break;
                    default:
                        FastLogUtils.d(LOG_TAG, "");
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // Null header text is stored as empty before it is shown.
            if (headerText == null) {
                headerText = "";
            }
            headerViewHolder.tipsText.setText(headerText);

            headerViewHolder.clearFootprintLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchEvent(ACTION_CLEAR_FOOTPRINT, holder.getAdapterPosition());
                        }
                    });

            // 是否接收通知开关
            FastAppPreferences prefs = FastAppPreferences.getInstance(context);
            // The switch shows the stored preference, which defaults to true when absent. Toggling
            // only dispatches ACTION_TOGGLE_NOTIFICATION with the new state; this class does not
            // write the preference.
            boolean acceptFindNews = prefs.getBoolean("key_fastapp_find_accept_norification", true);
            headerViewHolder.notificationSwitch.setChecked(acceptFindNews);
            headerViewHolder.notificationSwitch.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            dispatchEvent(ACTION_TOGGLE_NOTIFICATION, holder.getAdapterPosition(), isChecked);
                        }
                    });
        } else if (holder instanceof SubHeaderViewHolder) {
            SubHeaderViewHolder subHeaderViewHolder = (SubHeaderViewHolder) holder;
            // Title rows carry their group name in the plugin name field set by rebuildItems.
            subHeaderViewHolder.titleText.setText(info.getPluginName());
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than header or sub-header is inflated as an item row.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.list_header_find_manager, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_SUB_HEADER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.list_sub_header, parent, false);
            return new SubHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.list_find_manager_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * 插件条目视图
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootContainer;

        private LinearLayout contentContainer;

        private LinearLayout associateRtlContainer;

        private LinearLayout associateLtrContainer;

        private RelativeLayout containLayout;

        private ImageView iconView;

        private ImageView warnIcon;

        private HwButton addButton;

        private HwButton manageButton;

        private TextView summaryText;

        private TextView nameText;

        private PluginAssociateAppsView associateAppsRtl;

        private PluginAssociateAppsView associateAppsLtr;

        private ImageView dividerView;

        /**
         * Looks up every child view once per holder, so each bind only sets content.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            rootContainer = (LinearLayout) itemView.findViewById(R.id.llRootContainer);
            contentContainer = (LinearLayout) itemView.findViewById(R.id.llContainer);
            associateRtlContainer = (LinearLayout) itemView.findViewById(R.id.llAssociateRtl);
            associateLtrContainer = (LinearLayout) itemView.findViewById(R.id.llAssociateLtr);
            containLayout = (RelativeLayout) itemView.findViewById(R.id.rlContain);
            iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
            warnIcon = (ImageView) itemView.findViewById(R.id.ivWarn);
            addButton = (HwButton) itemView.findViewById(R.id.btAdd);
            manageButton = (HwButton) itemView.findViewById(R.id.btManage);
            summaryText = (TextView) itemView.findViewById(R.id.tvOneSentence);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            associateAppsRtl = (PluginAssociateAppsView) itemView.findViewById(
                    R.id.llAssociateRpkContainerRtl);
            associateAppsLtr = (PluginAssociateAppsView) itemView.findViewById(
                    R.id.llAssociateRpkContainerLtr);

            dividerView = (ImageView) itemView.findViewById(R.id.divider);

            ScreenUiHelper.setViewLayoutPadding(rootContainer);
        }
    }

    /**
     * 头部视图
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tipsText;

        private LinearLayout clearFootprintLayout;

        private Switch notificationSwitch;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tipsText = (TextView) itemView.findViewById(R.id.tvTips);
            clearFootprintLayout = (LinearLayout) itemView.findViewById(R.id.llClearFootPrint);
            notificationSwitch = (Switch) itemView.findViewById(R.id.scAcceptFindNotification);

            ScreenUiHelper.setViewLayoutPadding(tipsText);
            ScreenUiHelper.setViewLayoutPadding(clearFootprintLayout);
        }
    }

    /**
     * 子标题视图
     */
    static class SubHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public SubHeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);

            ScreenUiHelper.setViewLayoutPadding(titleText);
        }
    }
}

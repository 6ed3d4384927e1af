/*
 * Backs a search result list in which an optional first row is a section title and every other row
 * is an app entry. The title is a placeholder SearchAppItem whose id equals TITLE_MARKER;
 * getItemViewType checks for it, and addTitle and removeTitle insert or drop it at index 0. App
 * rows carry an attach-state listener that stamps the time the row appears. When the row leaves
 * the window, the listener counts an exposure if at least the configured period has passed. The
 * count and timestamp maps are keyed by the holder's appName.
 */
package com.huawei.fastapp.app.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.management.view.FrescoImageView;
import com.huawei.fastapp.app.location.request.SearchAppItem;
import com.huawei.fastapp.SafeDetectorInfo;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.app.util.ExposureConfig;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListAdapter extends BaseAdapter {
    private static final String TAG = "SearchFastAppListAdapter";

    private static final int VIEW_TYPE_TITLE = 0;

    private static final int VIEW_TYPE_APP = 1;

    private static final int VIEW_TYPE_OTHER = 2;

    private static final String TITLE_MARKER = "APP_MARKET_TITLE";

    private Context context;

    private List<SearchAppItem> dataList;

    /**
     * Exposure count per appName, created on the first counted exposure and increased by one on
     * each later one.
     */
    public Map<String, Integer> exposureCounts;

    /**
     * Times in milliseconds since the epoch, stored as strings, when each appName's row was last
     * attached or last counted. recordExposure parses them with Long.parseLong.
     */
    public Map<String, String> exposureTimestamps;

    /**
     * Most recently attached app row. It is replaced on each attach and not cleared on detach.
     */
    public View attachedView;

    public SearchListAdapter(Context context) {
        this.exposureCounts = new HashMap<>();
        this.exposureTimestamps = new HashMap<>();
        this.context = context;
        dataList = new ArrayList<>();
    }

    /**
     * A single listener instance is shared by all app rows. Views whose tag is not an
     * AppItemHolder are ignored.
     */
    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            if (!(view.getTag() instanceof AppItemHolder)) {
                return;
            }

            AppItemHolder viewHolder = (AppItemHolder) view.getTag();
            FastAppLog.debug(TAG, "onViewAttachedToWindow：" + " + " + viewHolder.getNameText().getText());

            if (!TextUtils.isEmpty(viewHolder.getAppName())) {
                // Stamps the attach time. A repeated attach overwrites the stamp and restarts the
                // period.
                exposureTimestamps.put(viewHolder.getAppName(), System.currentTimeMillis() + "");
            }

            attachedView = view;
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            if (!(view.getTag() instanceof AppItemHolder)) {
                return;
            }

            AppItemHolder viewHolder = (AppItemHolder) view.getTag();

            if (!TextUtils.isEmpty(viewHolder.getAppName())) {
                // On detach the row may count one exposure. The listener then removes itself from
                // this view, so that view reports no further exposures.
                recordExposure(viewHolder.getAppName(), viewHolder.getNameText().getText().toString());
            }

            view.removeOnAttachStateChangeListener(this);

            FastAppLog.debug(TAG, "onViewDetachedFromWindow：" + " " + viewHolder.getNameText().getText());
        }
    };

    /**
     * 绑定数据到控件
     *
     * @param viewHolder ViewHolder
     * @param position   位置
     */
    private void bindItem(@NonNull AppItemHolder viewHolder, int position) {
        // Fills one app row. H5 entries (status equal to LaunchType.H5APP) hide the safety box,
        // take their tag and sentence text from source and token, and load the default icon uri if
        // the image fails to load. Other entries show the safety box only when it has an icon url
        // or a message, take tag and sentence text from title and source, and clear any failure
        // handler.
        SearchAppItem requestApp = dataList.get(position);

        viewHolder.nameText.setText(requestApp.getIcon());
        viewHolder.appName = requestApp.getDescription();
        FastAppLog.debug(TAG, "bindListData :" + viewHolder.nameText.getText() + "name "
                + viewHolder.appName);

        if (requestApp.getStatus() == SearchAppItem.LaunchType.H5APP.getValue()) {
            // 搜索H5APP，没有图片地址时，赋予一个图片
            if (TextUtils.isEmpty(requestApp.getLabel())) {
                requestApp.setVersion(defaultIconUri());
            }

            viewHolder.safeContainer.setVisibility(View.GONE);
            viewHolder.tagText.setText(requestApp.getSource());
            viewHolder.oneSentenceText.setText(requestApp.getToken());
            viewHolder.icon.setOnFailure((url, e) -> viewHolder.icon.setImageUri(defaultIconUri(), true));
        } else {
            if (requestApp.getSafeDetector() != null) {
                SafeDetectorInfo safeInfo = requestApp.getSafeDetector();
                // 快应用的安全评级，icon 没有，message 没有
                if (TextUtils.isEmpty(safeInfo.getIconUrl()) && TextUtils.isEmpty(safeInfo.getMessage())) {
                    viewHolder.safeContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.safeContainer.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(safeInfo.getIconUrl())) {
                        Glide.with(context).load(safeInfo.getIconUrl()).into(viewHolder.safeIcon);
                    }
                    viewHolder.safeMessage.setText(safeInfo.getMessage());
                }
            } else {
                viewHolder.safeContainer.setVisibility(View.GONE);
            }

            viewHolder.tagText.setText(requestApp.getTitle());
            viewHolder.oneSentenceText.setText(requestApp.getSource());
            viewHolder.icon.setOnFailure(null);
        }

        // The second argument is true for any status other than 0.
        viewHolder.icon.setImageUri(requestApp.getLabel(), requestApp.getStatus() != 0);

        // A flags value of 3 replaces the one-line description with the grade-restriction layout
        // and its no-permission image. Any other value hides that layout and shows the description
        // again.
        if (requestApp.getFlags() == 3) {
            viewHolder.oneSentenceText.setVisibility(View.GONE);
            viewHolder.gradeRestrictLayout.setVisibility(View.VISIBLE);
            viewHolder.nonAdaptImage.setImageResource(R.drawable.ic_no_premission);
        } else {
            viewHolder.gradeRestrictLayout.setVisibility(View.GONE);
            viewHolder.oneSentenceText.setVisibility(View.VISIBLE);
        }

        // 前一项是应用时显示分隔线
        if (position > 0 && VIEW_TYPE_APP == getItemViewType(position - 1)) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
    }

    public List<SearchAppItem> getDataList() {
        return dataList;
    }

    /**
     * Stores the caller's list by reference, so addTitle and removeTitle change that same list. A
     * null list gives a count of 0.
     */
    public void setDataList(List<SearchAppItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Inserts the marker item at index 0 only when the list is non-empty and does not already
     * start with one. An empty list gets no title.
     */
    public void addTitle() {
        if (dataList != null && dataList.size() > 0) {
            // 有 title 就不添加
            if (getItemViewType(0) == VIEW_TYPE_TITLE) {
                return;
            }

            SearchAppItem title = new SearchAppItem();
            title.setId(TITLE_MARKER);
            dataList.add(0, title);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes index 0 only when it is the marker item, so a second call leaves the list unchanged.
     */
    public void removeTitle() {
        if (dataList != null && dataList.size() > 0) {
            if (getItemViewType(0) == VIEW_TYPE_TITLE) {
                dataList.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Returns null for positions at or past the end instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        if (position < dataList.size()) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the marker id makes a title; every other item is an app row.
        if (TITLE_MARKER.equals(dataList.get(position).getId())) {
            return VIEW_TYPE_TITLE;
        } else {
            return VIEW_TYPE_APP;
        }
    }

    /**
     * Title rows cannot be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != VIEW_TYPE_TITLE;
    }

    /**
     * Title rows reuse convertView and its SubHeaderHolder. App rows always inflate a new view and
     * holder, so each app row is bound fresh and gets its own attach listener registration.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == VIEW_TYPE_TITLE) {
            SubHeaderHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.frag_app_list_sub_head, parent, false);
                viewHolder = new SubHeaderHolder(view);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = IntentUtils.cast(view.getTag(), SubHeaderHolder.class, false);
            }

            viewHolder.titleView.setTitle(context.getResources().getString(R.string.fast_app));
            FastAppLog.debug(TAG, "search getView :");
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.list_search_fast_app, parent, false);
            AppItemHolder viewHolder = new AppItemHolder(view);
            view.setTag(viewHolder);
            // 同一个监听事件只添加一次，防止添多了
            view.removeOnAttachStateChangeListener(attachListener);
            view.addOnAttachStateChangeListener(attachListener);
            bindItem(viewHolder, position);
        }
        return view;
    }

    private static class SubHeaderHolder {
        SubHeaderView titleView;

        private SubHeaderHolder(View view) {
            titleView = (SubHeaderView) view.findViewById(R.id.sbvSubHeaderView);
        }
    }

    /**
     * ViewHolder
     */
    public static class AppItemHolder {
        /**
         * Item description assigned in bindItem. It is the key for both exposure maps.
         */
        String appName;

        LinearLayout container;

        FrescoImageView icon;

        // 应用
        TextView nameText;

        // 安全检测
        LinearLayout safeContainer;

        ImageView safeIcon;

        TextView safeMessage;

        TextView tagText;

        TextView oneSentenceText;

        ImageView divider;

        // 应用分级
        LinearLayout gradeRestrictLayout;

        ImageView nonAdaptImage;

        public LinearLayout getContainer() {
            return container;
        }

        public String getAppName() {
            return appName;
        }

        public TextView getNameText() {
            return nameText;
        }

        private AppItemHolder(View view) {
            container = (LinearLayout) view.findViewById(R.id.llContainer);
            icon = (FrescoImageView) view.findViewById(R.id.ivIcon);
            nameText = (TextView) view.findViewById(R.id.tvName);
            safeContainer = (LinearLayout) view.findViewById(R.id.llSafeDetector);
            safeIcon = (ImageView) view.findViewById(R.id.ivSafeDetectorIcon);
            safeMessage = (TextView) view.findViewById(R.id.tvSafeDetectorMessage);
            tagText = (TextView) view.findViewById(R.id.tvTag);
            oneSentenceText = (TextView) view.findViewById(R.id.tvOneSentence);
            divider = (ImageView) view.findViewById(R.id.divider);
            gradeRestrictLayout = (LinearLayout) view.findViewById(R.id.llGradeRestriction);
            nonAdaptImage = (ImageView) view.findViewById(R.id.nonadapt_imageview);
            ScreenUiHelper.setViewLayoutPadding(container);
        }
    }

    /**
     * 记录曝光次数
     *
     * @param appName     packageName
     * @param displayName displayName
     */
    public void recordExposure(String appName, String displayName) {
        if (exposureTimestamps == null || appName == null) {
            return;
        }

        // A missing stamp means this appName's row was never attached, so nothing is counted.
        if (exposureTimestamps.get(appName) == null) {
            return;
        }

        ExposureConfig exposureConfig = new ExposureConfig(context);
        long recordTime = Long.parseLong(exposureTimestamps.get(appName));

        // Counts only when at least the ExposureConfig period has passed since the stamp, in
        // either direction of clock change. For example, with a period of 1000 ms, a row stamped
        // at 5000 and detached at 5800 is not counted, while one detached at 6200 adds one.
        if (Math.abs(System.currentTimeMillis() - recordTime) >= exposureConfig.getPeriod()) {
            if (exposureCounts.containsKey(appName)) {
                int times = exposureCounts.get(appName);
                exposureCounts.put(appName, ++times);
                FastAppLog.debug(TAG,
                        "exposure ---》appName: " + displayName + "  packageName:" + appName + "period:"
                                + Math.abs(System.currentTimeMillis() - recordTime) + "times:" + times);
            } else {
                int times = 1;
                exposureCounts.put(appName, times);
                FastAppLog.debug(TAG,
                        "exposure ---》appName: " + displayName + "  packageName:" + appName + "period:"
                                + Math.abs(System.currentTimeMillis() - recordTime) + "times: " + times);
            }

            // Restamping means the next count for this appName needs another full period from now.
            exposureTimestamps.put(appName, System.currentTimeMillis() + "");
        }
    }

    /**
     * Fixed android.resource uri that H5 rows load when their icon fails to load.
     */
    private String defaultIconUri() {
        return "android.resource://com.huawei.fastapp.dev/1896350397";
    }
}

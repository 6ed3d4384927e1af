/*
 * Backs a list view of search results in which an optional first row is a section header and the
 * other rows describe apps. A header is any entry whose label equals the market-title marker.
 * addMarketTitle inserts one at index 0 and removeMarketTitle drops it, and getItemViewType,
 * getView and isEnabled all decide by that label. Item rows carry an attach-state listener:
 * attaching records a timestamp for the row's package, and detaching calls reportExposure, which
 * counts an exposure once the configured period has passed since that timestamp.
 */
package com.huawei.fastapp;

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

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  列表适配器，用于展示 Fast 应用列表.
 */
public class SearchFastAppListAdapter extends BaseAdapter {
    private static final String TAG = "SearchFastAppListAdapter";

    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    /**
     * getViewTypeCount returns this, and it must cover both header and item types so the list
     * keeps separate recycling pools.
     */
    private static final int TYPE_COUNT = 2;

    /**
     * Label that marks a placeholder entry as the header row rather than an app.
     */
    private static final String MARKET_TITLE = "APP_MARKET_TITLE";

    private Context context;

    private List<AppInfoParams> items;

    /**
     * Holds the most recently attached item row view; set in onViewAttachedToWindow.
     */
    public View headerView;

    /**
     * Per-package number of counted exposures, increased by reportExposure.
     */
    public Map<String, Integer> exposureCounts = new HashMap<>();

    /**
     * Per-package time, as a decimal millisecond string, when the row was last attached or last
     * counted; reportExposure parses it back with Long.parseLong.
     */
    public Map<String, String> exposureTimes = new HashMap<>();

    public SearchFastAppListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Tag object for header rows, read back when a convert view is reused.
     */
    private static class SubHeaderHolder {
        SubHeaderView subHeaderView;

        private SubHeaderHolder(View view) {
            subHeaderView = (SubHeaderView) view.findViewById(com.alibaba.weex.R.id.sbvSubHeaderView);
        }
    }

    /**
     * Tag object for item rows; packageName is filled by bindItem and read by the attach listener
     * as the key of both exposure maps.
     */
    public static class AppItemHolder {
        LinearLayout container;
        String packageName;
        ImageView iconView;
        TextView nameView;
        LinearLayout safeDetectorLayout;
        ImageView safeDetectorIconView;
        TextView safeDetectorMessageView;
        TextView tagView;
        TextView oneSentenceView;
        ImageView dividerView;
        LinearLayout gradeRestrictionLayout;
        ImageView nonadaptImageView;

        /**
         * Looks up every child view once and applies screen-dependent padding to the container.
         */
        private AppItemHolder(View view) {
            container = (LinearLayout) view.findViewById(com.alibaba.weex.R.id.llContainer);
            iconView = (ImageView) view.findViewById(com.alibaba.weex.R.id.ivIcon);
            nameView = (TextView) view.findViewById(com.alibaba.weex.R.id.tvName);
            safeDetectorLayout = (LinearLayout) view.findViewById(com.alibaba.weex.R.id.llSafeDetector);
            safeDetectorIconView = (ImageView) view.findViewById(com.alibaba.weex.R.id.ivSafeDetectorIcon);
            safeDetectorMessageView = (TextView) view.findViewById(com.alibaba.weex.R.id.tvSafeDetectorMessage);
            tagView = (TextView) view.findViewById(com.alibaba.weex.R.id.tvTag);
            oneSentenceView = (TextView) view.findViewById(com.alibaba.weex.R.id.tvOneSentence);
            dividerView = (ImageView) view.findViewById(com.alibaba.weex.R.id.divider);
            gradeRestrictionLayout =  (LinearLayout) view.findViewById(com.alibaba.weex.R.id.llGradeRestriction);
            nonadaptImageView = (ImageView) view.findViewById(com.alibaba.weex.R.id.nonadapt_imageview);
            ScreenUiHelper.setViewLayoutPadding(container);

        }

        public LinearLayout getContainer() {
            return container;
        }

        public String getPackageName() {
            return packageName;
        }

        public TextView getNameView() {
            return nameView;
        }
    }

    /**
     * Fills an item row from items[position]. The name view takes getPackageName and the holder's
     * packageName takes getDescription, and that holder value is what keys the exposure maps.
     */
    private void bindItem(@NonNull AppItemHolder viewHolder, int position) {
        AppInfoParams appInfo = items.get(position);

        viewHolder.nameView.setText(appInfo.getPackageName());
        viewHolder.packageName = appInfo.getDescription();

        FastLogUtils.d(TAG, "bindListData :" +  viewHolder.nameView.getText() + "name " + viewHolder.packageName);

        // H5 entries hide the safety row and show version and locale; other entries show source
        // and version in the same two text views.
        if (appInfo.getType() == AppInfoParams.OpenType.H5APP.getCode()) {
            viewHolder.safeDetectorLayout.setVisibility(View.GONE);
            viewHolder.tagView.setText(appInfo.getVersion());
            viewHolder.oneSentenceView.setText(appInfo.getLocale());
        } else {
            if (appInfo.getExtra() != null) {
                SafeDetectorInfo extra = appInfo.getExtra();
                // The safety row shows when either an icon URL or a message exists; without an
                // icon URL the image is cleared.
                if (!TextUtils.isEmpty(extra.getIconUrl()) || !TextUtils.isEmpty(extra.getMessage())) {
                    viewHolder.safeDetectorLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(extra.getIconUrl())) {
                        Glide.with(context).load(extra.getIconUrl()).into(viewHolder.safeDetectorIconView);
                    } else {
                        viewHolder.safeDetectorIconView.setImageDrawable(null);
                    }
                    viewHolder.safeDetectorMessageView.setText(extra.getMessage());
                } else {
                    viewHolder.safeDetectorLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.safeDetectorLayout.setVisibility(View.GONE);
            }
            viewHolder.tagView.setText(appInfo.getSource());
            viewHolder.oneSentenceView.setText(appInfo.getVersion());
        }

        // Icon source: the tag as an image URL when present; otherwise the bundled H5 icon for H5
        // entries and no image for the rest. Glide loads are skipped when
        // ContextUtils.isActivityDestroyed returns true.
        if (TextUtils.isEmpty(appInfo.getTag())) {
            if (appInfo.getType() != AppInfoParams.OpenType.H5APP.getCode()) {
                viewHolder.iconView.setImageDrawable(null);
            } else if (!ContextUtils.isActivityDestroyed(context)) {
                Glide.with(context).load(com.alibaba.weex.R.drawable.ic_h5app)
                    .placeholder(com.alibaba.weex.R.drawable.icon_placeholder_bg)
                    .transform(new RoundCornerTransform())
                    .into(viewHolder.iconView);
            }
        } else if (!ContextUtils.isActivityDestroyed(context)) {
            Glide.with(context).load(appInfo.getTag())
                .placeholder(com.alibaba.weex.R.drawable.icon_placeholder_bg)
                .transform(new RoundCornerTransform())
                .into(viewHolder.iconView);
        }

        // A page size of 3 replaces the one-sentence line with the grade-restriction row; any
        // other value shows the line and hides that row.
        if (appInfo.getPageSize() == 3) {
            viewHolder.oneSentenceView.setVisibility(View.GONE);
            viewHolder.gradeRestrictionLayout.setVisibility(View.VISIBLE);
            viewHolder.nonadaptImageView.setImageResource(com.alibaba.weex.R.drawable.ic_no_premission);
        } else {
            viewHolder.gradeRestrictionLayout.setVisibility(View.GONE);
            viewHolder.oneSentenceView.setVisibility(View.VISIBLE);
        }

        // position大于0，当前已添加了Header；前一条为item时，需添加分割线
        if (position > 0 && TYPE_ITEM == getItemViewType(position - 1)) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * add market title to search list
     */
    public void addMarketTitle() {
        // Does nothing on an empty or null list, and nothing when index 0 is already a header, so
        // repeated calls insert at most one title.
        if (null != items && items.size() > 0) {
            if (TYPE_HEADER == getItemViewType(0)) {
                return;
            }

            // The header entry is an otherwise empty AppInfoParams with only its label set.
            AppInfoParams marketTitle = new AppInfoParams();
            marketTitle.setLabel(MARKET_TITLE);
            items.add(0, marketTitle);
            notifyDataSetChanged();
        }
    }


    /**
     * Counts an exposure when at least the configured period has passed since the stored time.
     * Example: with getExposurePeriod returning 1000, attach at t=5000 and detach at t=6200 give
     * 1200 >= 1000, so the count goes from absent to 1 and the stored time becomes 6200. A package
     * with no stored time is ignored. Math.abs also counts a clock that moved backwards.
     */
    public void reportExposure(String packageName,String title) {
        if (exposureTimes != null && packageName != null ) {
            if (exposureTimes.get(packageName) == null) {
                return;
            }
            CustomConfig customConfig = new CustomConfig(context);

            long preExposureTime = Long.parseLong(exposureTimes.get(packageName));
            if (Math.abs(System.currentTimeMillis()-preExposureTime) >= customConfig.getExposurePeriod()) { 
                if (exposureCounts.containsKey(packageName)) {
                    int count = exposureCounts.get(packageName);
                    count++;
                    exposureCounts.put(packageName, count);
                    FastLogUtils.d(TAG, "exposure ---》appName: "+title + "  packageName:"+packageName+"period:"+ Math.abs(System.currentTimeMillis()-preExposureTime)+"times:"+count);
                } else {
                    exposureCounts.put(packageName, 1);
                    FastLogUtils.d(TAG, "exposure ---》appName: "+title + "  packageName:" +packageName+"period:"+ Math.abs(System.currentTimeMillis()-preExposureTime)+"times: 1");
                }
                // Resetting the stored time means a further exposure needs another full period.
                exposureTimes.put(packageName,"" + System.currentTimeMillis());
            }
        }
    }


    public List<AppInfoParams> getItems() {
        return items;
    }

    /**
     * remove market title to search list
     */
    public void removeMarketTitle() {
        // Removes index 0 only when it is a header; an app at index 0 is left in place.
        if (null != items && items.size() > 0) {
            if (TYPE_HEADER == getItemViewType(0)) {
                items.remove(0);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The adapter and the caller now share one list object, which addMarketTitle and
     * removeMarketTitle change in place.
     */
    public void setItems(List<AppInfoParams> value) {
        items = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when a header is inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the label decides, so any entry carrying that label renders as a header.
        if (MARKET_TITLE.equals(items.get(position).getLabel())) {
            return TYPE_HEADER;
        }

        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // 添加header
            SubHeaderHolder subHeaderHolder;
            // ListView hands back only a view of the same type, so a reused view's tag is a
            // SubHeaderHolder.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(com.alibaba.weex.R.layout.frag_app_list_sub_head, parent, false);
                subHeaderHolder = new SubHeaderHolder(convertView);
                convertView.setTag(subHeaderHolder);
            } else {
                subHeaderHolder = CommonUtils.castTo(convertView.getTag(), SubHeaderHolder.class, false);
            }

            subHeaderHolder.subHeaderView.setTitle(context.getResources().getString(R.string.fast_app_v2));

            FastLogUtils.d(TAG, "search getView :");

            return convertView;
        }


        // Item rows ignore convertView and inflate a new layout on every call, so each call builds
        // and binds a fresh holder.
        convertView = LayoutInflater.from(context).inflate(com.alibaba.weex.R.layout.list_search_fast_app, parent, false);
        AppItemHolder viewHolder = new AppItemHolder(convertView);
        convertView.setTag(viewHolder);

        // Removing first keeps the shared listener from being registered twice on the same view.
        convertView.removeOnAttachStateChangeListener(attachStateListener);
        convertView.addOnAttachStateChangeListener(attachStateListener);

        bindItem(viewHolder, position);
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * One listener shared by all item rows; it finds the row's data through the tag set in
     * getView.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            if (view.getTag() instanceof AppItemHolder) {
                AppItemHolder viewHolder = (AppItemHolder) view.getTag();

                FastLogUtils.d(TAG, "onViewAttachedToWindow： + " +viewHolder.nameView.getText());
                // Attaching starts or restarts the exposure clock for that package.
                if (!TextUtils.isEmpty(viewHolder.getPackageName())) {
                    exposureTimes.put(viewHolder.getPackageName() ,"" + System.currentTimeMillis());
                }
                headerView = view;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {

            if (view.getTag() instanceof AppItemHolder) {
                AppItemHolder viewHolder = (AppItemHolder) view.getTag();

                // Detaching evaluates the exposure and then unregisters the listener, so after
                // detaching, this view records no further exposures unless it is registered again.
                if (!TextUtils.isEmpty(viewHolder.getPackageName())) {
                    reportExposure(viewHolder.getPackageName(),viewHolder.nameView.getText().toString());

                }

                view.removeOnAttachStateChangeListener(this);
                FastLogUtils.d(TAG, "onViewDetachedFromWindow： " +viewHolder.nameView.getText());
            }
        }
    };
}

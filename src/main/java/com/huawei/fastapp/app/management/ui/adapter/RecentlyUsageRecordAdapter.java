/*
 * Shows a list of recently used apps. Each row has a name, an icon and a favorite toggle, and the
 * adapter tracks how long each row stays on screen. When a row is bound, MyAppManager is asked
 * whether the app is already added. FavoriteCallback then sets the icon and a click listener that
 * sends the add or remove action through dispatchAction. An attach-state listener on each row
 * container stores a timestamp when the row appears. When the row disappears, recordExposure adds
 * one to that package's count if the row stayed visible for at least the configured period.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.app.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.card.manager.AppLoaderManager;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.ExposureConfig;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashMap;
import java.util.Map;

public class RecentlyUsageRecordAdapter extends BaseRecyclerViewAdapter<AppInfo, RecentlyUsageRecordAdapter.ViewHolder> {
    private static final String TAG = "RecentlyUsageRecordAdapter";

    /**
     * Action codes sent through dispatchAction: the click listeners send add and remove, and
     * binding row 0 sends hide-divider.
     */
    public static final int ACTION_RECENTLY_ADD_FAVORITE = 0;

    public static final int ACTION_RECENTLY_REMOVE_FAVORITE = 1;

    public static final int ACTION_HIDE_DIVIDER = 2;

    public RecentlyUsageRecordAdapter(Context context) {
        super(context);
    }

    /**
     * The most recently attached row container; every attach of a tagged view overwrites it.
     */
    public View attachedView;

    /**
     * How many times each package has been counted as exposed, keyed by package name; the first
     * counted exposure stores 1.
     */
    public Map<String, Integer> exposureCounts = new HashMap<>();

    /**
     * For each package, the millisecond time when its row was last attached or last counted,
     * stored as a decimal string; recordExposure reads it back with Long.parseLong.
     */
    public Map<String, String> lastUsageTimes = new HashMap<>();

    /**
     * When true, the next detach of a tagged view does not count an exposure; the detach handler
     * sets it back to false after every such detach, so one set covers one detach.
     */
    public boolean suppressRecord = false;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_recently_usage_record,parent,false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The root carries its holder as a tag so that callbacks receiving only a View can get the
        // holder and its package name back.
        view.setTag(viewHolder);
        // Removing the shared listener before adding it keeps it from being registered twice on a
        // reused container.
        viewHolder.getContainerLayout().removeOnAttachStateChangeListener(attachStateListener);
        viewHolder.getContainerLayout().addOnAttachStateChangeListener(attachStateListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AppInfo appInfo = getItem(position);
        holder.getNameText().setText(appInfo.getName());
        // The attach and detach callbacks key both timestamp and count maps by this package name.
        holder.packageName = appInfo.getPackageName();
        if (context instanceof Activity) {
            AppLoaderManager.getInstance().loadAppIcon((Activity) context, appInfo, holder.iconView);
        }
        // The favorite lookup is asynchronous, so the icon and its click listener are set later by
        // FavoriteCallback, not here.
        MyAppManager.getInstance().checkAddedToMy(context, appInfo.getPackageName(), new FavoriteCallback(this, holder));
        // Every row except the first shows its divider; row 0 hides it and also dispatches the
        // hide-divider action with the favorite icon view as an extra argument.
        if (position > 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        if (position == 0) {
            dispatchAction(ACTION_HIDE_DIVIDER, 0, holder.addOrRemoveIcon);
        }
    }

    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Acts only on views whose tag is a ViewHolder, since the package name comes from the
            // holder.
            if (v.getTag() instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) v.getTag();
                attachedView = v;
                FastAppLog.debug(TAG, "onViewAttachedToWindow："+" + "+holder.getNameText().getText());
                final String packageName = holder.getPackageName();
                if (packageName != null) {
                    // Marks the start of the visible period that recordExposure measures on
                    // detach.
                    lastUsageTimes.put(packageName, (System.currentTimeMillis() + ""));
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (v.getTag() instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) v.getTag();
                FastAppLog.debug(TAG, "onViewDetachedFromWindow："+" "+holder.getNameText().getText());
                final String packageName = holder.getPackageName();
                if (packageName != null && !suppressRecord) {
                    recordExposure(packageName, holder.getNameText().getText().toString());
                }
                // Reset after every detach, whether or not recording was skipped, so suppression
                // never lasts past one event.
                suppressRecord = false;
            }
        }
    };

    public void recordExposure(String packageName, String appName) {
        // Returns without counting if the package was never attached, because there is no start
        // time to measure from.
        if (lastUsageTimes != null && packageName != null) {
            if (lastUsageTimes.get(packageName) == null) {
                return;
            }

            ExposureConfig config = new ExposureConfig(getContext());
            final long lastUsageTime = Long.parseLong(lastUsageTimes.get(packageName));
            // Example: attached at 10000 ms, detached at 13000 ms, period 2000 ms gives a gap of
            // 3000, which is at least 2000, so the count rises by one. With a period of 5000 the
            // gap is too short, nothing changes and the old timestamp stays. Math.abs keeps the
            // gap positive if the clock moved backwards.
            if (Math.abs(System.currentTimeMillis() - lastUsageTime) >= config.getExposurePeriod()) {
                int newCount = 1;
                if (exposureCounts.containsKey(packageName)) {
                    newCount = exposureCounts.get(packageName) + 1;
                    exposureCounts.put(packageName, newCount);
                    FastAppLog.debug(TAG, "exposure ---》appName: " +
                            appName + "  packageName:" + packageName
                            + "period:" + Math.abs(System.currentTimeMillis() - lastUsageTime)
                            + "times:" + newCount);
                } else {
                    exposureCounts.put(packageName, newCount);
                    FastAppLog.debug(TAG, "exposure ---》appName: " +
                            appName + "  packageName:" + packageName
                            + "period:" + Math.abs(System.currentTimeMillis() - lastUsageTime)
                            + "times: 1");
                }
                // After counting, the start time moves to now, so the next count needs another
                // full period.
                lastUsageTimes.put(packageName, (System.currentTimeMillis() + ""));
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an id follows the slot in the list rather than the app shown
        // there.
        return i;
    }

    /**
     * Receives whether the app is already added and updates the favorite icon and click target of
     * the holder it was created for.
     */
    private static class FavoriteCallback implements AsyncResultCallback<Boolean> {
        final ViewHolder holder;

        final RecentlyUsageRecordAdapter adapter;

        FavoriteCallback(RecentlyUsageRecordAdapter adapter, ViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onResult(Boolean result) {
            // Leaves the views alone when the adapter's context is an activity that has already
            // been destroyed.
            if (ActivityUtils.isActivityDestroyed(adapter.context)) return;
            // 更新收藏图标
            if (result) {
                holder.addOrRemoveIcon.setImageResource(R.drawable.ic_favorite_filled);
                // A filled icon means the app is already added, so a click asks for removal;
                // otherwise a click asks for adding.
                holder.addOrRemoveLayout.setOnClickListener(new RemoveClickListener(this));
            } else {
                holder.addOrRemoveIcon.setImageResource(R.drawable.ic_favorite);
                holder.addOrRemoveLayout.setOnClickListener(new AddClickListener(this));
            }
        }
    }

    private static class AddClickListener implements View.OnClickListener {
        private AddClickListener(FavoriteCallback callback) {
            this.callback = callback;
        }

        final FavoriteCallback callback;

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, so it reflects where the row sits now,
            // not where it was bound.
            callback.adapter.dispatchAction(ACTION_RECENTLY_ADD_FAVORITE,
                    callback.holder.getAdapterPosition());
        }
    }

    private static class RemoveClickListener implements View.OnClickListener {
        final FavoriteCallback callback;

        private RemoveClickListener(FavoriteCallback callback) {
            this.callback = callback;
        }
        @Override
        public void onClick(View v) {
            callback.adapter.dispatchAction(ACTION_RECENTLY_REMOVE_FAVORITE,
                    callback.holder.getAdapterPosition());
        }
    }

    /**
     * Holds the views of one row plus the package name set at bind time, which the attach listener
     * reads.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout containerLayout;
        ImageView iconView;
        ImageView addOrRemoveIcon;
        LinearLayout addOrRemoveLayout;
        TextView nameText;
        ImageView divider;
        String packageName;

        public LinearLayout getContainerLayout() {
            return containerLayout;
        }

        public String getPackageName() {
            return packageName;
        }

        public TextView getNameText() {
            return nameText;
        }

        private ViewHolder(View itemView) {
            super(itemView);
            containerLayout = (LinearLayout)itemView.findViewById(R.id.llContainer);
            addOrRemoveLayout = (LinearLayout)itemView.findViewById(R.id.llAddOrRemove);
            iconView = itemView.findViewById(R.id.ivIcon);
            addOrRemoveIcon = itemView.findViewById(R.id.ivAddOrRemove);
            nameText = itemView.findViewById(R.id.tvName);
            divider = itemView.findViewById(R.id.divider);
            // Padding is cleared first so that ScreenUiHelper's padding replaces the layout's
            // padding instead of adding to it.
            containerLayout.setPadding(0,0,0,0);
            ScreenUiHelper.setViewLayoutPadding(containerLayout);
            FastAppLog.debug(TAG, "getDisplaySafeInsetsStart:"+ HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart() +"   getEmuiVersion:"+ EMUISupportUtil.getInstance().getEmuiVersion()+"   getPaddingLeft:" + containerLayout.getPaddingLeft() +"   getPaddingStart:" + containerLayout.getPaddingStart());
        }
    }
}

/*
 * Binds recently used apps (AppUsageInfo) into RecyclerView items that show an icon and a name.
 * Each item is tagged with its package name for exposure tracking. A PerformanceTracker supplied
 * through the ServiceEventListener callbacks is told when the data is replaced and when items
 * leave the window. Clicks go to an optional OnItemClickListener together with the holder's
 * current position.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.HistoryViewHolder> implements ServiceEventListener {

    private boolean isValidPosition(int position) {
        // A null list counts as empty, so every position is invalid.
        return historyItems != null && position >= 0 && position < historyItems.size();
    }

    @Override
    public void onServiceAdded(PerformanceTracker performanceTracker) {
        this.listener = performanceTracker;
    }

    @Override
    public void onServiceRemoved(PerformanceTracker performanceTracker) {
        this.listener = null;
    }

    @Override
    public String getServiceName(int position) {
        AppUsageInfo item =  getHistoryItem(position);
        if(item != null) {
            // Concatenating with "" turns a null package name into the text "null".
            return item.getPackageName() + "";
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;

    private List<AppUsageInfo> historyItems;

    private int itemPadding;

    private UsageHistoryManager imageLoader;

    private PerformanceTracker listener;

    private OnItemClickListener itemClickListener;

    public RecentSearchAdapter(Context context) {
        this.context = context;
        this.historyItems = new ArrayList<>();
        this.imageLoader = UsageHistoryManager.getInstance();
        // The dimension is resolved once, in pixels, and truncated to an int.
        this.itemPadding = (int) context.getResources().getDimension(R.dimen.ui_8_dp);
    }

    @Override
    public int getItemCount() {
        return historyItems == null ? 0 : historyItems.size();

    }

    public List<AppUsageInfo> getHistoryItems() {
        return historyItems;
    }

    public AppUsageInfo getHistoryItem(int position) {
        if (isValidPosition(position)) {
            return historyItems.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        AppUsageInfo historyItem = historyItems.get(position);
        holder.name.setText(historyItem.getAppName());
        // Icons are loaded only when the context is an Activity; otherwise the icon view keeps
        // whatever it showed before.
        if (context instanceof Activity) {
            // An H5 app with neither an icon path nor a process gets the bundled drawable, which
            // is turned into a Base64 string and decoded again to produce the rounded, styled
            // bitmap.
            if (TextUtils.isEmpty(historyItem.getIconPath()) && TextUtils.isEmpty(historyItem.getIconProcess())
                    && historyItem.getDetailType() == AppInfoParams.OpenType.H5APP.getCode()) {
                Bitmap targetBitmap = BitmapFactory.decodeResource(context.getResources(), com.alibaba.weex.R.drawable.ic_h5app);
                String s = IconBitmapUtils.bitmapToBase64(context, targetBitmap);
                Bitmap decodeRoundedIconStyled = IconBitmapUtils.decodeRoundedIconStyled(context, s, 102);
                holder.icon.setImageBitmap(decodeRoundedIconStyled);
            } else {
                imageLoader.loadAppIcon((Activity) context, historyItem, holder.icon);
            }
        }
        int startPadding = itemPadding;
        int endPadding = 0;
        // Example with three items: item 0 gets itemPadding plus the layout offset at the start
        // and 0 at the end, item 1 gets itemPadding and 0, and item 2 gets itemPadding at the
        // start and itemPadding plus the offset at the end. A single item gets both extras.
        if (position == 0) {
            startPadding += ScreenUiHelper.getLayoutPaddingOffsetStart(context);
        }
        if (position == historyItems.size() - 1) {
            endPadding = itemPadding + ScreenUiHelper.getLayoutPaddingOffsetStart(context);
        }
        holder.root.setPaddingRelative(startPadding, holder.root.getPaddingTop(), endPadding, holder.root.getPaddingBottom());
        if (itemClickListener != null) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the reported position reflects
                    // later moves of the item.
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        // This tag is read back in onViewDetachedFromWindow to end the exposure for the same
        // package.
        SceneTag tag = new SceneTag();
        tag.setPackageName(getServiceName(position));
        holder.itemView.setTag(tag);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(com.alibaba.weex.R.layout.list_search_header_history, parent, false);
        return new HistoryViewHolder(convertView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull HistoryViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (listener != null && holder.itemView.getTag() instanceof SceneTag) {
            SceneTag tag = (SceneTag) holder.itemView.getTag();
            listener.endExposure(tag.getPackageName(), "onViewDetachedFromWindow");
        }
    }

    public void setHistoryItems(List<AppUsageInfo> historyItems) {
        // The list is kept by reference, not copied. The tracker is asked to post exposure 300 ms
        // later, and then every item is rebound.
        this.historyItems = historyItems;
        if (null != listener) {
            listener.postExposureDelayed("adapter.setData", 300L);
        }
        notifyDataSetChanged();
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;

        ImageView icon;

        TextView name;

        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        private HistoryViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(com.alibaba.weex.R.id.llRoot);
            icon = itemView.findViewById(com.alibaba.weex.R.id.ivIcon);
            name = itemView.findViewById(com.alibaba.weex.R.id.tvName);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

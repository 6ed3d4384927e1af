/*
 * Binds a list of label/URI pairs to single-TextView rows in a RecyclerView and reports which row
 * was tapped. Each bound row stores its position as the view tag and uses the adapter itself as
 * the click handler. onClick reads the tag back, looks the pair up in the same list, and hands it
 * with the context to the listener set through setListener.
 */
package com.huawei.fastapp.api.module.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.api.module.geolocation.location.LocationPair;
import com.huawei.fastapp.extension.map.R;
import com.huawei.fastapp.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 导航应用选择列表的适配器，当显示框中有多个Item的时候，对Item的操作
 */
public class NavigationAppAdapter extends RecyclerView.Adapter<NavigationAppAdapter.ViewHolder>
        implements View.OnClickListener {
    /**
     * Held weakly so the adapter doesn't keep the context alive. Both inflation and the click
     * callback read it through get().
     */
    private WeakReference<Context> contextRef;
    private List<LocationPair> navigationApps;
    private OnNavigationSelectedListener listener;

    /**
     * constructor.
     */
    public NavigationAppAdapter(Context context, List<LocationPair> navigationApps) {
        this.navigationApps = navigationApps;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return null == navigationApps ? 0 : navigationApps.size();
    }

    /**
     * onBindViewHolder
     *
     * @param holder holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row shows the pair's first element, and the position tag is what onClick uses to
        // find the item again.
        holder.getTextView().setText(navigationApps.get(position).getFirst());
        holder.getTextView().setTag(position);
        holder.getTextView().setOnClickListener(this);
    }

    /**
     * onCreateViewHolder
     *
     * @param parent parent
     * @param viewType viewType
     */
    @Override
    @NonNull
    public NavigationAppAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = contextRef.get();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, since RecyclerView adds the row itself. The layout's root is
        // taken as the TextView the holder wraps.
        View itemView = inflater.inflate(R.layout.location_select_item, parent, false);
        TextView textView = CommonUtils.castTo(itemView, TextView.class, false);

        return new ViewHolder(textView);
    }

    /**
     * 设置Item点击的listener
     */
    public void setListener(OnNavigationSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag was set from an int position in onBindViewHolder, so toString and parseInt
        // round-trip it; e.g. tag 2 selects item 2 of the list.
        final int position = Integer.parseInt(v.getTag().toString());
        final LocationPair item = navigationApps.get(position);

        // 提供给Location做点击的事件
        if (null != this.listener) {
            // The listener receives the context read from the weak reference, together with the
            // tapped pair.
            this.listener.onNavigationSelected(contextRef.get(), item);
        }
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        private TextView textView;

        ViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * 当前显示框中Item被点击的回调接口
     */
    public interface OnNavigationSelectedListener {
        /**
         * 当Item被选中的响应方法
         */
        void onNavigationSelected(Context context, LocationPair item);
    }
}

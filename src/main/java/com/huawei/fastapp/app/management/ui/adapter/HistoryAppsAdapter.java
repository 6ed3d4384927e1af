/*
 * RecyclerView adapter for history entries. Each row inflates one layout, shows the entry's name
 * in a text view and has the shared app loader fill its icon view. The item list and click
 * handling come from the base adapter.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.card.manager.AppLoaderManager;
import com.huawei.fastapp.app.db.AppInfo;

/**
 * The strip of recently used apps: one icon with its name per app.
 */
public class HistoryAppsAdapter extends BaseRecyclerViewAdapter<AppInfo, HistoryAppsAdapter.ViewHolder> {
    public HistoryAppsAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_use_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class sets the item click listener.
        super.onBindViewHolder(holder, position);
        AppInfo appInfo = getItem(position);
        // The early return comes after the base bind, so a recycled row still gets its click
        // listener but keeps the name and icon it showed before.
        if (appInfo == null) {
            return;
        }
        holder.nameView.setText(appInfo.getName());
        // Icons are loaded only when the adapter was built with an Activity context.
        if (context instanceof Activity) {
            AppLoaderManager.getInstance().loadAppIcon((Activity) context, appInfo, holder.iconView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;

        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every rebind.
            iconView = itemView.findViewById(R.id.rpk_icon);
            nameView = itemView.findViewById(R.id.rpk_name);
        }
    }
}

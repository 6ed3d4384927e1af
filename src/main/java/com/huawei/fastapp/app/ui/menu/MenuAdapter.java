/*
 * Supplies MenuEntry rows to a list-style view. setItems replaces the backing list and notifies
 * observers, and getView inflates a row or reuses a recycled one, then fills its icon and title
 * from the entry at that position.
 */
package com.huawei.fastapp.app.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.weex.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private Context context;

    /**
     * Owned by the adapter: setItems copies the caller's entries into it, so later changes to the
     * caller's list do not reach the adapter until setItems is called again.
     */
    private List<MenuEntry> items = new ArrayList<MenuEntry>();

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MenuEntry> menuItems) {
        items.clear();
        items.addAll(menuItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuEntry getItem(int position) {
        // Out-of-range positions give null instead of throwing; getItemId turns that into -1, and
        // getView leaves the row unfilled.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        MenuEntry item = getItem(position);
        return item != null ? item.getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        if (layout == null) {
            // A recycled convertView skips inflation; with a null parent the layout root's own
            // layout params are not applied.
            layout = LayoutInflater.from(context).inflate(R.layout.menu_union_item, null);
        }
        MenuEntry menuItem = getItem(position);
        // When the entry is null, the row is returned as inflated or as recycled, without
        // rebinding.
        if (menuItem != null) {
            ImageView iconView = layout.findViewById(R.id.iv_func_img);
            iconView.setImageResource(menuItem.getIconRes());

            TextView titleView = layout.findViewById(R.id.tv_func_name);
            titleView.setText(menuItem.getTitleRes());
        }
        return layout;
    }
}

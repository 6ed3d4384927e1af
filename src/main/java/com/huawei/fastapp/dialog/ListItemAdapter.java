/*
 * Supplies one text row per string for the item dialog built by DialogHelper. It inflates
 * context_menu_item and caches the row's TextView in a ViewHolder kept as the view's tag. Recycled
 * rows reuse that holder, and every bind reapplies color, direction, alignment and text.
 */
package com.huawei.fastapp.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;

/**
 * Actionsheet dialog list item adapter
 */
public class ListItemAdapter extends BaseAdapter {
    private Context context;
    private String color;

    /**
     * Actionsheet dialog data object array definition
     */
    private List<String> items;

    /**
     * 构造列表项适配器
     */
    public ListItemAdapter(Context context, List<String> items, String color) {
        this.items = items;
        this.context = context;
        this.color = color;
    }

    @Override
    public int getCount() {
        // A null item list gives an empty dialog instead of an exception.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when the list offers no view to recycle.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.context_menu_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.menu_item);
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            // A recycled view without a ViewHolder tag is returned as it is, with no new text.
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            }
        }
        if (holder != null) {
            // An empty color keeps the layout's color. An unparseable one is logged, and the row
            // keeps whatever color it already had.
            if (!TextUtils.isEmpty(color)) {
                try {
                    holder.textView.setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException e) {
                    FastAppLog.error("[ListItemAdapter] color parse error ", e);
                }
            }
            // Direction and alignment are set on every bind, so a recycled row takes the locale's
            // direction and aligns by its own gravity.
            holder.textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            holder.textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            holder.textView.setText(items.get(position));
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView textView;
    }
}

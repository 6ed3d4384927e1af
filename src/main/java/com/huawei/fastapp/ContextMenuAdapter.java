/*
 * Turns a list of strings into menu rows, each a TextView inflated from context_menu_item and
 * tinted with an optional hex color. Rows are recycled through a ViewHolder stored as the view's
 * tag. Card instances inflate through ViewInflater.inflateWithContextAttach; others use a plain
 * LayoutInflater.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.fastapp.core.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.List;

public class ContextMenuAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    private WXSDKInstance instance;
    private String colorHex;

    public ContextMenuAdapter(WXSDKInstance instance, List<String> items, String colorHex) {
        this.items = items;
        this.context = instance.getContext();
        this.colorHex = colorHex;
        this.instance = instance;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (CardUriParser.isCardInstance(instance)) {
                view = ViewInflater.inflateWithContextAttach(
                        context, R.layout.context_menu_item, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.context_menu_item
                        , parent, false);
            }
            viewHolder.textView = (TextView) view.findViewById(R.id.menu_item);
            view.setTag(viewHolder);
        } else {
            // A recycled view whose tag is not a ViewHolder is returned unchanged, with no new
            // text or color.
            view = convertView;
            Object object = view.getTag();
            if (object instanceof ViewHolder) {
                viewHolder = (ViewHolder) object;
            }
        }
        if (viewHolder != null) {
            // colorHex is parsed on every bind. An unparsable value is logged, and the row keeps
            // the layout's text color.
            if (!TextUtils.isEmpty(colorHex)) {
                try {
                    viewHolder.textView.setTextColor(WXResourceUtils.getColor(colorHex));
                } catch (IllegalArgumentException e) {
                    FastLogUtils.e("[ListItemAdapter] color parse error ", e);
                }
            }
            // Direction comes from the locale and alignment from gravity, so start-aligned text
            // follows right-to-left locales.
            viewHolder.textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            viewHolder.textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            viewHolder.textView.setText(items.get(position));
        }
        return view;
    }

    private static class ViewHolder {
        public TextView textView;
    }
}

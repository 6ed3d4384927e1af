/*
 * ListView adapter that renders ResolutionItems as radio-button rows. The selection lives only in
 * the items' checked flags. selectItem and updateSelectedItem rewrite those flags and then call
 * notifyDataSetChanged, so getView redraws each radio button from its item.
 */
package com.huawei.fastapp.app.management.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolution item adaptor
 *
 */
public class ResolutionSettingAdapter extends BaseAdapter {
    private static final String TAG = "ResolutionSettingAdapter";

    /**
     * The caller's list is kept by reference, so flag changes made here are visible to the caller.
     * A null list becomes an empty one.
     */
    List<ResolutionItem> items;

    /**
     * Holds the item most recently bound in getView, whatever its checked state.
     */
    ResolutionItem selectedItem;

    /**
     * Only one holder field exists; each getView call reassigns it before use.
     */
    private ViewHolder holder;

    private LayoutInflater inflater;

    public ResolutionSettingAdapter(Context context, List<ResolutionItem> list) {
        this.inflater = LayoutInflater.from(context);
        if (list != null) {
            this.items = list;
        } else {
            this.items = new ArrayList();
        }
    }

    /**
     * 选择某一项
     *
     * @param selectedPos 选择的位置
     */
    public void selectItem(int selectedPos) {
        // An out-of-range position throws from List.get. If the item is already checked, the flags
        // are left alone but the list is still refreshed.
        ResolutionItem item = items.get(selectedPos);
        if (!item.isChecked()) {
            int getSize = items.size();
            // Example: with A checked, B and C unchecked, selectItem(2) sets A and B to false and
            // C to true.
            for (int i = 0; i < getSize; i++) {
                ResolutionItem getItem = items.get(i);
                if (i != selectedPos) {
                    getItem.setChecked(false);
                } else {
                    getItem.setChecked(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新详细内容
     *
     * @param details     详细内容
     * @param realResName 所选名称
     */
    public void updateSelectedItem(String details, String realResName) {

        int listSize = items.size();
        for (int i = 0; i < listSize; i++) {
            ResolutionItem getItem = items.get(i);
            // Every item whose name equals realResName is checked and given the new details; all
            // others are unchecked. If no name matches, every item ends up unchecked.
            if (getItem.getName().equals(realResName)) {
                getItem.setChecked(true);
                getItem.setDetails(details);
            } else {
                getItem.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // 导入布局并赋值给convertview
            convertView = inflater.inflate(R.layout.list_loader_settings_resulotion_item, null);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.resolution_radio_btn);
            holder.nameView = (TextView) convertView.findViewById(R.id.resolution_name);
            holder.detailsView = (TextView) convertView.findViewById(R.id.resolution_details);
            // The button itself does not take clicks, so taps reach the list row and the shown
            // state always follows the item flags.
            holder.radioButton.setClickable(false);
            convertView.setTag(holder); // 为view设置标签
        } else {
            Object object = convertView.getTag();
            // A recycled view with a foreign tag is returned without being rebound.
            if (!(object instanceof ViewHolder)) {
                FastLogUtils.e(TAG, "obj cannot cast ViewHolder");
                return convertView;
            }
            // 取出holder
            holder = (ViewHolder) object;
        }

        Object object = getItem(position);
        if (!(object instanceof ResolutionItem)) {
            FastLogUtils.e(TAG, "obj cannot cast ResolutionItem");
            return convertView;
        }
        selectedItem = (ResolutionItem) object;
        holder.radioButton.setChecked(selectedItem.isChecked());
        holder.nameView.setText(selectedItem.getName());

        // Empty or null details hide the second line; otherwise it is shown with the text.
        if (TextUtils.isEmpty(selectedItem.getDetails())) {
            holder.detailsView.setVisibility(View.GONE);
        } else {
            holder.detailsView.setVisibility(View.VISIBLE);
            holder.detailsView.setText(selectedItem.getDetails());
        }
        return convertView;
    }

    private static class ViewHolder {
        RadioButton radioButton;
        TextView nameView;
        TextView detailsView;
    }
}

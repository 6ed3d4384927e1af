/*
 * Feeds the about screen's ListView from a list of AboutRpkInfo rows set by the activity. Each
 * getView call inflates a fresh row, and bindItem shows either the developer layout for state 3 or
 * the plain name layout, hiding the views it does not use. isEnabled makes the detail (state 1)
 * and management (state 2) rows clickable, and other rows only when they carry a path. getCount
 * exposes at most 20 rows.
 */
package com.huawei.fastapp.app.aboutrpk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

/**
 *  data adapter for ListView
 */
class AboutRpkListAdapter extends BaseAdapter {
    private static final String TAG = "AboutRpkListAdapter";

    private Context context;

    /**
     * Held by reference rather than copied, so the activity's later inserts appear once setItems
     * is called again.
     */
    private List<AboutRpkInfo> items;

    public AboutRpkListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        int size = items.size();
        // Rows past the twentieth are never shown: 25 items give a count of 20.
        if (size > 20) {
            return 20;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        if (getBean(position).getState() == 1) {
            return true;
        }
        if (getBean(position).getState() == 2) {
            return true;
        }
        // Other rows are clickable only with a non-empty path; renderNetInfo sets no path on the
        // developer row.
        return !TextUtils.isEmpty(getBean(position).getPath());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convert layout
        View view = LayoutInflater.from(context).inflate(R.layout.list_about_rpk, parent, false);
        // convertView is ignored and a new row is inflated on every call; the holder is stored as
        // the view's tag.
        ViewHolder holder = new ViewHolder(view);
        bindItem(holder, position);
        view.setTag(holder);
        return view;
    }

    /**
     * add data item
     *
     * @param holder item
     * @param position index
     */
    private void bindItem(ViewHolder holder, int position) {
        // A developer row with an empty value is left as inflated. For other rows, the row at
        // position 0 has no developer row above it, so its divider is hidden too; later rows hide
        // only the developer views.
        if (getBean(position).getState() == 3) {
            FastLogUtils.iF(TAG, "rendor developer item");
            if (TextUtils.isEmpty(items.get(position).getVersion())) {
                return;
            }
            FastLogUtils.iF(TAG, "developer is not empty");
            holder.hideDividerAndArrow();
            holder.developerNameView.setText(items.get(position).getName());
            holder.developerView.setText(items.get(position).getVersion());
        } else {
            if (position == 0) {
                FastLogUtils.iF(TAG, "developer is null");
                holder.hideAllDeveloper();
            } else {
                FastLogUtils.iF(TAG, "other item");
                holder.hideDeveloperViews();
            }
            holder.nameView.setText(items.get(position).getName());
        }
    }
    /**
     *  get specify item
     *
     * @param index item index
     * @return item
     */
    public AboutRpkInfo getBean(int index) {
        return items.get(index);
    }

    /**
     *  set item
     *
     * @param items item
     */
    public void setItems(List<AboutRpkInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * view cache
     *
     */
    public static class ViewHolder {
        TextView dividerView;

        TextView developerNameView;

        TextView developerView;

        // configuration name
        TextView nameView;

        // arrow
        ImageView arrowView;

        private ViewHolder(View view) {
            dividerView = view.findViewById(R.id.vDivider);
            developerNameView = view.findViewById(R.id.developer_name);
            developerView = view.findViewById(R.id.developer);
            nameView = view.findViewById(R.id.name);
            arrowView = view.findViewById(R.id.arrow);
        }

        /**
         * Hides the divider, name and arrow, leaving only the developer name and value visible.
         */
        private void hideDividerAndArrow() {
            dividerView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }

        private void hideDeveloperViews() {
            developerNameView.setVisibility(View.GONE);
            developerView.setVisibility(View.GONE);
        }

        private void hideAllDeveloper() {
            dividerView.setVisibility(View.GONE);
            developerNameView.setVisibility(View.GONE);
            developerView.setVisibility(View.GONE);
        }
    }
}

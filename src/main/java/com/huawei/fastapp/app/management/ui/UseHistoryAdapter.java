/*
 * Adapts a flat list of app usage records for a ListView. Two marker rows are AppUsageInfo objects
 * whose package names are the reserved constants: a section header always sits first, followed by
 * either a "no record" row or the real records. setFilteredItems only stores a list; reload clears
 * the shown items and rebuilds them from that list, and removeItem deletes a package from both
 * lists. Each position's package name selects its view type in getItemViewType, and getView
 * inflates or recycles a row to match, with app rows bound through ItemViewHolder and icon loading
 * handed to the UsageHistoryManager.
 */
package com.huawei.fastapp.app.management.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.UsageHistoryManager;
import com.huawei.fastapp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UseHistoryAdapter extends BaseAdapter {
    public static final String USE_HISTORY_SECTION = "use_history_section";
    public static final String NO_USE_HISTORY = "no_use_history";
    private static final String TAG = "UseHistoryLvAdapter";
    private static final String CONFIG_MENU_URL = "https://developer.example/consumer/cn/doc/development/quickApp-Guides/quickapp-config-menu";
    private static final int VIEW_TYPE_HISTORY_SECTION = 1;
    private static final int VIEW_TYPE_APP = 2;
    private static final int VIEW_TYPE_NO_RECORD = 3;
    /**
     * The rows actually shown, marker rows included; initialised here and never reassigned.
     */
    private List<AppUsageInfo> items = new ArrayList();
    private Activity activity;
    private UsageHistoryManager iconLoader;
    /**
     * Source list for reload; stays null until setFilteredItems is called.
     */
    private List<AppUsageInfo> filteredItems = null;

    public UseHistoryAdapter(Activity paramActivity, UsageHistoryManager paramHistoryManager) {
        this.activity = paramActivity;
        this.iconLoader = paramHistoryManager;
    }

    /**
     * Appends to items without clearing it, so callers clear first, as reload does. For two
     * records a and b the result is [section, a, b] with a count of 3; for a null or empty list it
     * is [section, no_use_history] with a count of 2.
     */
    private void populateItems(List<AppUsageInfo> items) {
        // 给sectionHead一个默认值
        AppUsageInfo appUsageInfo = new AppUsageInfo();
        appUsageInfo.setPackageName(USE_HISTORY_SECTION);
        this.items.add(appUsageInfo);
        // 增加使用记录
        if (items == null || items.isEmpty()) {
            appUsageInfo = new AppUsageInfo();
            appUsageInfo.setPackageName(NO_USE_HISTORY);
            this.items.add(appUsageInfo);
        } else {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    private View bindAppItem(View view, AppUsageInfo item, String packageName, int position) {
        Object viewHolder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_use_history_item, null);
            viewHolder = new ItemViewHolder(view);
            // The holder is stored as the row's tag so recycled views skip the findViewById
            // lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = view.getTag();
        }
        // A recycled view whose tag is not an ItemViewHolder is returned without being rebound.
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            if (packageName.equals(NO_USE_HISTORY)) {
                holder.name.setText(activity.getResources().getString(R.string.no_history_record_v2));
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.name.setText(item.getAppName());
                holder.icon.setVisibility(View.VISIBLE);
                iconLoader.loadAppIcon(activity, item, holder.icon);
                // Visibility is set in both branches, because a recycled row may still show the
                // state of the app it displayed before.
                if (item.getTopExist() == 1) {
                    holder.topIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.topIcon.setVisibility(View.GONE);
                }
            }
            // Locale.ROOT keeps the number's formatting the same whatever the device locale.
            holder.statusText.setText(
                    String.format(Locale.ROOT,
                            activity.getResources().getString(com.huawei.fastapp.R.string.fastapp_minplatformversion),
                            item.getMinPlatformVersion()));
            // apps built for a platform version below 1070 show the info icon
            if (item.getMinPlatformVersion() < 1070) {
                holder.infoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.infoIcon.setVisibility(View.GONE);
            }
            // The icon resource is chosen again on every bind, so rows follow the current dark
            // mode setting.
            if (CommonUtils.isDarkMode(activity)) {
                holder.infoIcon.setImageResource(R.drawable.ic_about_dark);
            } else {
                holder.infoIcon.setImageResource(R.drawable.ic_about);
            }
            // Tapping the info icon opens the fixed configuration guide URL in whatever app
            // handles ACTION_VIEW.
            holder.infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CONFIG_MENU_URL));
                    activity.startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Removes the first row with this package name from both lists. For example, items [section,
     * a, b] and filtered [a, b] become [section, b] and [b] after removeItem("a"). No "no record"
     * row is added when the last record goes; only reload adds one.
     */
    public void removeItem(String paramString) {
        if (this.items == null) {
            return;
        }
        int i = indexOfItem(paramString);
        if (i != -1) {
            this.items.remove(i);
        }
        i = indexOfFilteredItem(paramString);
        if (i != -1) {
            filteredItems.remove(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Same lookup as getItem: -1 gives null, and any other position outside the list throws
     * IndexOutOfBoundsException.
     */
    public AppUsageInfo getItemAt(int paramInt) {
        if (paramInt != -1 &&  this.items != null) {
            return this.items.get(paramInt);
        }
        return null;
    }

    @Override
    public AppUsageInfo getItem(int paramInt) {
        if (this.items != null && paramInt != -1) {
            return this.items.get(paramInt);
        } else {
            return null;
        }
    }

    public List<AppUsageInfo> getFilteredItems() {
        return filteredItems;
    }

    /**
     * Linear scan that returns the first match, or -1. A null packageName throws, because equals
     * is called on it.
     */
    public int indexOfItem(String packageName) {
        if (this.items == null) {
            return -1;
        }
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (packageName.equals(items.get(i).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int paramInt) {
        // The position serves as the id, so ids shift whenever rows are removed or reloaded.
        return paramInt;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is type 1, the no-record row is type 3 and any other package is type 2. Type
        // 0 is returned only when getItem yields null.
        AppUsageInfo info = getItem(position);
        if (info != null) {
            String packageName = info.getPackageName();
            if (packageName.equals(USE_HISTORY_SECTION)) {
                return 1;
            }
            if (packageName.equals(NO_USE_HISTORY)) {
                return 3;
            }
            return 2;
        }

        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Type 0 falls through to the default branch, so it is bound like an app row.
        AppUsageInfo item = this.items.get(position);
        String packageName = item.getPackageName();
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_HISTORY_SECTION:
                if (view == null) {
                    // The header layout has nothing to bind, so a recycled header view is returned
                    // as it is.
                    view = LayoutInflater.from(this.activity).inflate(R.layout.frag_app_list_head, null);
                    HeadViewHolder holder = new HeadViewHolder(view);
                    view.setTag(holder);
                }
                break;
            case VIEW_TYPE_NO_RECORD:
                // Always inflated anew, ignoring any view passed in for recycling.
                view = LayoutInflater.from(this.activity).inflate(R.layout.frag_app_list_norecord, null);
                break;
            default:
                view = bindAppItem(view, item, packageName, position);
                break;
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every type to lie in 0 to count minus 1, so 4 covers types 0 through
        // 3.
        return 4;
    }

    public int indexOfFilteredItem(String packageName) {
        if (this.filteredItems == null) {
            return -1;
        }
        int size = this.filteredItems.size();
        for (int i = 0; i < size; i++) {
            if (packageName.equals(filteredItems.get(i).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        AppUsageInfo info = getItem(position);
        if (info != null) {
            String packageName = info.getPackageName();
            // Marker rows are disabled so they cannot be selected or clicked; only real records
            // are enabled.
            return !USE_HISTORY_SECTION.equals(packageName) && !NO_USE_HISTORY.equals(packageName);
        }

        return true;
    }

    /**
     * A null list counts as empty, just as an empty one does.
     */
    public boolean isFilteredEmpty() {
        if (this.filteredItems != null) {
            return this.filteredItems.isEmpty();
        }
        return true;
    }

    public void setFilteredItems(List<AppUsageInfo> paramList) {
        // Stores the reference without refreshing the rows; reload must be called for them to
        // change.
        this.filteredItems = paramList;
    }

    public void reload() {
        if (this.items != null) {
            // Clearing comes first because populateItems only appends; a null filteredItems
            // produces the "no record" row.
            this.items.clear();
            // 插入
            populateItems(this.filteredItems);
        }
    }


    /**
     * Holds no views; getView attaches it as the tag of header rows only.
     */
    public static class HeadViewHolder {
        public HeadViewHolder(View paramView) {
        }
    }

    /**
     * Caches the row's views once at inflation; bindAppItem overwrites every field on each bind.
     */
    public static class ItemViewHolder {
        private ImageView icon;

        private TextView name;

        private ImageView topIcon;

        private ImageView infoIcon;

        private TextView statusText;

        public ItemViewHolder(View paramView) {
            this.icon = (ImageView) paramView.findViewById(R.id.rpk_icon);
            this.name = (TextView) paramView.findViewById(R.id.rpk_name);
            this.topIcon = (ImageView) paramView.findViewById(R.id.rpk_top_icon);
            this.statusText = (TextView) paramView.findViewById(R.id.rpk_menu_status);
            this.infoIcon = (ImageView) paramView.findViewById(R.id.rpk_menu_info);
        }
    }
}

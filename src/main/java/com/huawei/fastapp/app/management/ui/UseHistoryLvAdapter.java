/*
 * Feeds a ListView with a usage-history list built from a source list of AppInfo entries that the
 * caller supplies. The caller stores the list with setSourceList and then calls reset, which
 * rebuilds the displayed rows as a header followed by either the source entries or one
 * placeholder. Both marker rows are plain AppInfo objects told apart only by reserved package
 * names. getItemViewType maps each row to a view type from its package name, getView inflates or
 * reuses a row view for that type, and bindItemView fills app rows. removeItem deletes an entry by
 * package name from both the displayed rows and the source list.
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
import com.huawei.fastapp.app.card.manager.AppLoaderManager;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Use history listview Adapter
 * 
 */
public class UseHistoryLvAdapter extends BaseAdapter {
    /**
     * Reserved package name for the header row; getItemViewType and isEnabled compare against it,
     * so an entry with this exact package name is treated as a header.
     */
    public static final String USE_HISTORY_SECTION = "use_history_section";
    /**
     * Reserved package name for the placeholder row that addSections inserts when the source list
     * is null or empty.
     */
    public static final String NO_USE_HISTORY = "no_use_history";
    private static final String TAG = "UseHistoryLvAdapter";
    private static final String HELP_URL =
        "https://developer.huawei.com/consumer/cn/doc/development/quickApp-Guides/quickapp-config-menu";
    /**
     * View type ids; getItemViewType returns 0 for a null entry, so reported types run from 0 to
     * 3, which fits the count of 4 from getViewTypeCount.
     */
    private static final int TYPE_USE_HISTORY_SECTION = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_NO_HISTORY = 3;

    private Activity activity;
    private AppLoaderManager iconLoader;
    /**
     * Displayed rows, with the header marker first. The list starts empty, so getCount is 0 until
     * reset runs, and it is never reassigned.
     */
    private List<AppInfo> items = new ArrayList<>();
    /**
     * Holds the list reference passed to setSourceList, and removeItem removes from that same list
     * object.
     */
    private List<AppInfo> sourceList = null;

    /**
     * Construction of a common Adapter
     *
     * @param appManagerActivity current Activity
     * @param iconLoader iconLoader
     */
    public UseHistoryLvAdapter(Activity appManagerActivity, AppLoaderManager iconLoader) {
        this.activity = appManagerActivity;
        this.iconLoader = iconLoader;
    }

    /**
     * Rebuilds the displayed items from the source list
     */
    public void reset() {
        // Reads sourceList again on each call, so a list passed to setSourceList only appears
        // after reset. Example: two source apps give three rows (header, app, app); a null or
        // empty source gives two rows (header, placeholder).
        if (items != null) {
            items.clear();
            addSections(sourceList);
        }
    }

    /**
     * Gets index of an item on the data source.
     *
     * @param pkgName package name of the item
     * @return index of the item
     */
    public int indexOfSourceItem(String pkgName) {
        // Linear scan that returns the first match, or -1 when no list is set or nothing matches;
        // pkgName must be non-null because equals is called on it.
        if (sourceList == null) {
            return -1;
        }
        int size = sourceList.size();
        for (int index = 0; index < size; index++) {
            if (pkgName.equals(sourceList.get(index).getPkgName())) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift after reset or removeItem.
        return position;
    }

    /**
     * Get Item View Type
     *
     * @param position position of the item
     * @return view type
     */
    @Override
    public int getItemViewType(int position) {
        // getItem returns null only for position -1, which maps to type 0.
        AppInfo appInfo = getItem(position);
        if (appInfo != null) {
            String pkgName = appInfo.getPkgName();
            if (pkgName.equals(USE_HISTORY_SECTION)) {
                return TYPE_USE_HISTORY_SECTION;
            }
            if (pkgName.equals(NO_USE_HISTORY)) {
                return TYPE_NO_HISTORY;
            }
            return TYPE_ITEM;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo appInfo = items.get(position);
        String pkgName = appInfo.getPkgName();
        int type = getItemViewType(position);
        switch (type) {
            // The placeholder view is inflated fresh on every call and convertView is ignored.
            case TYPE_NO_HISTORY:
                convertView = LayoutInflater.from(activity).inflate(R.layout.frag_app_list_norecord, null);
                break;
            case TYPE_USE_HISTORY_SECTION:
                // ListView only hands back recycled views of the same type, so a reused header
                // view already carries its HeadViewHolder tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.frag_app_list_head, null);
                    convertView.setTag(new HeadViewHolder(convertView));
                }
                break;
            default:
                convertView = bindItemView(convertView, appInfo, pkgName, position);
                break;
        }
        return convertView;
    }

    @NonNull
    private View bindItemView(View convertView, AppInfo appInfo, String pkgName, int position) {
        // A recycled view whose tag is not an ItemViewHolder is returned without being bound.
        Object tag;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_use_history_item, null);
            tag = new ItemViewHolder(convertView);
            convertView.setTag(tag);
        } else {
            tag = convertView.getTag();
        }
        if (tag instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) tag;
            // Placeholder branch: shows fixed text and hides the icon instead of loading one.
            if (pkgName.equals(NO_USE_HISTORY)) {
                holder.nameView.setText(activity.getResources().getString(R.string.no_history_record));
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.nameView.setText(appInfo.getAppName());
                holder.iconView.setVisibility(View.VISIBLE);
                iconLoader.loadIcon(activity, appInfo, holder.iconView);
                // Only a getTop value of 1 shows the top icon; the explicit GONE branch matters
                // because a recycled row may still show the previous row's icon.
                if (appInfo.getTop() == 1) {
                    holder.topIconView.setVisibility(View.VISIBLE);
                } else {
                    holder.topIconView.setVisibility(View.GONE);
                }
            }
            // The resource string is used as a format pattern with the version as its argument;
            // Locale.ROOT keeps the digits unlocalized.
            String minVersionStr = activity.getResources().getString(R.string.fastapp_minplatformversion);
            holder.statusView.setText(String.format(Locale.ROOT, minVersionStr, appInfo.getMinPlatformVersion()));
            // Example: a minimum platform version of 1060 shows the info icon, while 1070 or
            // higher hides it.
            if (appInfo.getMinPlatformVersion() < 1070) {
                holder.infoView.setVisibility(View.VISIBLE);
            } else {
                holder.infoView.setVisibility(View.GONE);
            }
            // The icon variant is picked on every bind, so rows follow the current dark mode
            // setting.
            if (IntentUtils.isDarkMode(activity)) {
                holder.infoView.setImageResource(R.drawable.ic_about_dark);
            } else {
                holder.infoView.setImageResource(R.drawable.ic_about);
            }
            // set onClickListener
            holder.infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new listener is set on each bind and replaces the one left on a recycled
                    // row; the intent opens the help address with whatever app handles
                    // ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HELP_URL));
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest id that getItemViewType returns, which is 3.
        return 4;
    }

    @Override
    public boolean isEnabled(int position) {
        AppInfo appInfo = getItem(position);
        if (appInfo != null) {
            String pkgName = appInfo.getPkgName();
            // Header and placeholder rows cannot be clicked; a null entry counts as enabled.
            return !USE_HISTORY_SECTION.equals(pkgName) && !NO_USE_HISTORY.equals(pkgName);
        }
        return true;
    }

    /**
     * Check whether the source data is empty
     *
     * @return source data is empty
     */
    public boolean isSourceEmpty() {
        // A missing source list counts as empty, the same way addSections treats null.
        if (sourceList != null) {
            return sourceList.isEmpty();
        }
        return true;
    }

    @Override
    public AppInfo getItem(int index) {
        // Only -1 is guarded; any other out-of-range index throws from List.get.
        if (items != null && index != -1) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Find the index of the item by package name on the displayed items
     *
     * @param packageName package name of the item
     * @return index
     */
    public int indexOfItem(String packageName) {
        // Indexes here include the header row, so they are one higher than in the source list.
        // Example: the first source app is at index 1 here and at index 0 in indexOfSourceItem.
        if (items == null) {
            return -1;
        }
        int size = items.size();
        for (int index = 0; index < size; index++) {
            if (packageName.equals(items.get(index).getPkgName())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Adds the section header, then the source items or a no-history placeholder
     */
    private void addSections(List<AppInfo> sources) {
        // The header is always added first, and it goes before the placeholder or the source
        // entries.
        AppInfo headInfo = new AppInfo();
        headInfo.setPkgName(USE_HISTORY_SECTION);
        items.add(headInfo);
        if (sources == null || sources.isEmpty()) {
            AppInfo noInfo = new AppInfo();
            noInfo.setPkgName(NO_USE_HISTORY);
            items.add(noInfo);
        } else {
            items.addAll(sources);
        }
        notifyDataSetChanged();
    }

    /**
     * Set source List
     * 
     * @param list new source list
     */
    public void setSourceList(List<AppInfo> list) {
        sourceList = list;
    }

    /**
     * Delete item with matching package name.
     *
     * @param packageName package name of the item
     */
    public void removeItem(String packageName) {
        // Each list is searched on its own because the header offsets the displayed indexes.
        // Removing the last app leaves no placeholder row until the next reset.
        if (items == null) {
            return;
        }
        int index = indexOfItem(packageName);
        if (index != -1) {
            items.remove(index);
        }
        int sourceIndex = indexOfSourceItem(packageName);
        if (sourceIndex != -1) {
            sourceList.remove(sourceIndex);
        }
        notifyDataSetChanged();
    }

    /**
     * Gets the AppInfo item at the given position; position == -1 returns null
     *
     * @param position clicked position
     * @return AppInfo info
     */
    public AppInfo itemAt(int position) {
        // Behaves the same as getItem and has the same bounds rule.
        if (position != -1 && items != null) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Stores item view
     */
    public static class ItemViewHolder {
        /**
         * Views are looked up once per inflated row so that later binds skip findViewById.
         */
        private ImageView iconView;
        private TextView nameView;
        private ImageView topIconView;
        private TextView statusView;
        private ImageView infoView;

        public ItemViewHolder(View convertView) {
            iconView = convertView.findViewById(R.id.rpk_icon);
            nameView = convertView.findViewById(R.id.rpk_name);
            topIconView = convertView.findViewById(R.id.rpk_top_icon);
            statusView = convertView.findViewById(R.id.rpk_menu_status);
            infoView = convertView.findViewById(R.id.rpk_menu_info);
        }
    }

    /**
     * Stores head view
     */
    public static class HeadViewHolder {
        /**
         * Holds no views; it only gives header rows a tag.
         */
        public HeadViewHolder(View convertView) {
        }
    }
}

/*
 * Converts AppInfoParams objects into AppItemInfo menu entries, tagging each entry with the menu
 * key given at construction, and reports fixed menu type values to its RecommendMenuHelper base.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.management.bean.AppItemInfo;

/**
 * 搜索列表菜单，将查询到的应用转换成 AppItemInfo 对象
 *
 */
public class SearchListMenu extends RecommendMenuHelper {
    private static final String TAG = "SearchListMenu";
    private String menuKey;

    public SearchListMenu(Context context, @NonNull ContextMenuInfoResolver<AppItemInfo> hostApi, String menuKey) {
        super(context, hostApi);
        this.menuKey = menuKey;
    }

    /**
     * Returns null for null input. Fields are copied under differing names: the name becomes the
     * icon URL, the tag the deep link, the title the app id, the description the app name, the
     * type the count and the locale the source. The label is always the stored menuKey.
     */
    public AppItemInfo toMenuItem(AppInfoParams appInfoObj) {
        if (appInfoObj != null) {
            AppItemInfo item = new AppItemInfo();
            item.setPackageName(appInfoObj.getPackageName());
            item.setIconUrl(appInfoObj.getName());
            item.setDeepLink(appInfoObj.getTag());
            item.setSubtitle(appInfoObj.getSubtitle());
            item.setAppId(appInfoObj.getTitle());
            item.setAppName(appInfoObj.getDescription());
            item.setPageSize(appInfoObj.getPageSize());
            item.setCount(appInfoObj.getType());
            item.setSource(appInfoObj.getLocale());
            item.setLevel(appInfoObj.getLevel());
            item.setLabel(menuKey);
            return item;
        }
        return null;
    }

    @Override
    protected int getDefaultMenuType() {
        return 4;
    }

    @Override
    public int getMenuType() {
        return 3;
    }
}

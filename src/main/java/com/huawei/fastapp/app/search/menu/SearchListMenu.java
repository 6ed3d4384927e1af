/*
 * Turns search results into AppInfo entries for a menu built on RecommendMenu. Each entry is
 * stamped with the query the menu was created for, and the class reports fixed list-type and
 * source-type codes to the superclass.
 */
package com.huawei.fastapp.app.search.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.management.bean.AppInfo;
import com.huawei.fastapp.app.menu.RecommendMenu;
import com.huawei.fastapp.app.location.request.SearchAppItem;

public class SearchListMenu extends RecommendMenu {
    private static final String TAG = "SearchListMenu";
    private String query;

    public SearchListMenu(Context context,
            @NonNull ContextMenuInfoResolver<AppInfo> resolver,String query) {
        super(context,resolver);
        this.query = query;
    }

    /**
     * Each getter feeds the setter on the same line, and the pairing is set by this code rather
     * than by matching names. Editing SearchAppItem or AppInfo means rechecking every pair. The
     * stored query goes into the path field.
     */
    public AppInfo toMenuItem(SearchAppItem resultItem) {
        if (resultItem != null) {
            AppInfo local = new AppInfo();
            local.setDeveloper(resultItem.getIcon());
            local.setDescription(resultItem.getScene());
            local.setShortDesc(resultItem.getLabel());
            local.setDetailUrl(resultItem.getUrl());
            local.setPackageName(resultItem.getAppName());
            local.setAppName(resultItem.getDescription());
            local.setMinApiLevel(resultItem.getFlags());
            local.setSize(resultItem.getStatus());
            local.setSignature(resultItem.getToken());
            local.setStatus(resultItem.getLevel());
            local.setPath(query);
            return local;
        }
        // A null item yields null rather than an empty AppInfo, so callers must check the result.
        return null;
    }

    @Override
    protected int getListType() {
        return 4;
    }

    @Override
    public int getSourceType() {
        return 3;
    }
}

package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The context menu of a recently used app row: the same menu as UsageHistoryMenu (open, details,
 * shortcut, delete, menu listener), which it is.
 */
public class RecentlyUsageMenu extends UsageHistoryMenu {
    public RecentlyUsageMenu(Context context, int position, @NonNull ContextMenuInfoResolver<AppUsageInfo> menuResolver) {
        super(context, position, menuResolver);
    }
}

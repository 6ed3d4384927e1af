package com.huawei.fastapp;

import android.view.ContextMenu;

/**
 * context menu info resolver, use to resolver context from menu info
 *
 */
public interface ContextMenuInfoResolver<T> {
    /**
     * get context from context menu info
     *
     * @param menuInfo ContextMenuInfo
     * @return node info.
     */
    T resolveInfo(ContextMenu.ContextMenuInfo menuInfo);
}

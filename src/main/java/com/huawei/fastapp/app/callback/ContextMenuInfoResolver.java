package com.huawei.fastapp.app.callback;

import android.view.ContextMenu;

/**
 * Resolves the data behind a context menu
 */
public interface ContextMenuInfoResolver<T> {
    /**
     * Resolves the data that the given context menu information points to
     *
     *
     * @param menuInfo view the menu information
     * @return Resolved data
     */
    T resolveContextMenuInfo(ContextMenu.ContextMenuInfo menuInfo);
}

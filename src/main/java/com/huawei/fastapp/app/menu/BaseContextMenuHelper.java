/*
 * Shared base for context menu helpers. Subclasses build the menu in createMenu, turn menu info
 * into a data item through resolveInfo, and route item clicks through handleItemClick, which
 * forwards them to an optional listener.
 */
package com.huawei.fastapp.app.menu;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;

/**
 * Base class for context menu helpers
 */
public abstract class BaseContextMenuHelper<T> {
    /**
     * context
     */
    protected Context context;

    /**
     * Resolves the data behind the context menu information
     */
    protected ContextMenuInfoResolver<T> resolver;

    public BaseContextMenuHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no resolver was supplied, as with the single-argument constructor.
     */
    protected T resolveInfo(ContextMenu.ContextMenuInfo menuInfo) {

        if (resolver != null) {
            return resolver.resolveContextMenuInfo(menuInfo);
        }
        return null;
    }

    public abstract void createMenu(
        ContextMenu menu, View view,
        ContextMenu.ContextMenuInfo menuInfo);

    public BaseContextMenuHelper(Context context, @NonNull ContextMenuInfoResolver<T> resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    /**
     * Reports the click as not handled (false) when no listener is set, so other handlers can
     * still take it.
     */
    protected boolean handleItemClick(MenuItem item) {
        if (menuItemClickListener != null) {
            return menuItemClickListener.onMenuItemClick(item);
        }
        return false;
    }

    protected MenuItem.OnMenuItemClickListener menuItemClickListener;

    public void setMenuItemClickListener(
        MenuItem.OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * The base always returns 1; subclasses override this to report another type.
     */
    protected int getMenuType() {
        return 1;
    }
}

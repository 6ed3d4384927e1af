/*
 * Base for context-menu handlers. A subclass builds the menu in buildMenu, an optional resolver
 * maps the menu info to the bound entry, and item selection is handed to a listener set from
 * outside. Either hook may be absent: lookups then yield null and selection reports false.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 右键菜单处理类
 */
public abstract class ContextMenuHandler<T> {
    protected Context context;
    /**
     * Stays null when the one-argument constructor is used, so getTargetItem then returns null for
     * every menu.
     */
    protected ContextMenuInfoResolver<T> infoProvider;
    protected MenuItem.OnMenuItemClickListener menuItemClickListener;

    public ContextMenuHandler(Context context) {
        this.context = context;
    }

    /**
     * 构造函数
     */
    public ContextMenuHandler(Context context, @NonNull ContextMenuInfoResolver<T> resolver) {
        this.context = context;
        this.infoProvider = resolver;
    }

    /**
     * 返回ContextMenu菜单项数目
     *
     * @return ContextMenu菜单项数目
     */
    protected int getItemCount() {
        // Fixed at one unless a subclass overrides it.
        return 1;
    }

    /**
     * 获取绑定的ContextMenu元数据
     *
     * @param menuInfo 上下文菜单元数据
     * @return 绑定的ContextMenu元数据
     */
    protected T getTargetItem(ContextMenu.ContextMenuInfo menuInfo) {
        if (infoProvider != null) {
            return infoProvider.resolveInfo(menuInfo);
        }
        return null;
    }

    /***抽象 构建上下文菜单
     *
     * @param menu 菜单对象
     * @param v 视图对象
     * @param menuInfo 上下文菜单元信息
     */
    public abstract void buildMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    /**
     * 分发上下文菜单项选中事件
     *
     * @param item Menu选中项
     */
    protected boolean onMenuItemSelected(MenuItem item) {
        // Passes on the listener's own result; false with no listener tells the caller the click
        // was not handled.
        if (menuItemClickListener != null) {
            return menuItemClickListener.onMenuItemClick(item);
        }

        return false;
    }

    /**
     * 设置Menu选中事件监视器
     *
     * @param listener Menu选中事件监听器
     */
    public void setMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }
}

package com.huawei.fastapp;

import android.view.ContextMenu;
import android.view.View;

public abstract class RecentlyUsageMenu {
    private Object menuListener;

    public void buildMenu(ContextMenu arg0, View arg1, ContextMenu.ContextMenuInfo arg2) {
    }

    public Object setMenuListener(Object arg0) {
        this.menuListener = arg0;
        return null;
    }

}

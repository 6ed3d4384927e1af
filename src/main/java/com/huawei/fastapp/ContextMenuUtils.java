package com.huawei.fastapp;

import android.view.ContextMenu;

public class ContextMenuUtils {
    public static int getContextMenuPosition(ContextMenu.ContextMenuInfo arg0) {
        return 0;
    }

    public static int getMenuPosition(ContextMenu.ContextMenuInfo arg0) {
        return 0;
    }

    public static int getPosition(ContextMenu.ContextMenuInfo arg0) {
        return 0;
    }

}

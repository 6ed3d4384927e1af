package com.huawei.fastapp;

import android.view.ContextMenu;
import android.widget.AdapterView;

/**
 * Reads the list position of the item whose context menu is shown.
 */
public class ContextMenuUtils {
    /**
     * The item position carried by the list's menu info (AdapterContextMenuInfo and the list
     * infos extending it); -1 when the info carries none.
     */
    public static int getPosition(ContextMenu.ContextMenuInfo menuInfo) {
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            return ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        }
        return -1;
    }

    public static int getContextMenuPosition(ContextMenu.ContextMenuInfo menuInfo) {
        return getPosition(menuInfo);
    }

    public static int getMenuPosition(ContextMenu.ContextMenuInfo menuInfo) {
        return getPosition(menuInfo);
    }

}

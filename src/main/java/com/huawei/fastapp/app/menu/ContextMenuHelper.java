package com.huawei.fastapp.app.menu;

import android.view.ContextMenu;

import com.huawei.fastapp.app.ui.ListMenuInfo;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Menu popup information utility class, used to extract the position from the context menu information
 */
public class ContextMenuHelper {

    private static final String TAG = "MenuHelper";

    /**
     * Get popup menu location
     *
     * @param menuInfo Pop-up menu information
     * @return location
     */
    public static int getPosition(ContextMenu.ContextMenuInfo menuInfo) {
        int curPosition = 0;
        if (menuInfo instanceof ListMenuInfo) {
            ListMenuInfo recyclerViewContextMenuInfo = (ListMenuInfo) menuInfo;
            FastAppLog.debug(TAG, "recyclerViewContextMenuInfo.position: " + recyclerViewContextMenuInfo.position);
            curPosition = recyclerViewContextMenuInfo.position;
        }
        return curPosition;
    }

}

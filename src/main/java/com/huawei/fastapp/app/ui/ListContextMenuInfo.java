package com.huawei.fastapp.app.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Context menu info for adapter view items
 *
 */
public class ListContextMenuInfo extends AdapterView.AdapterContextMenuInfo {
    /**
     * Extra menu information provided to the
     * onCreateContextMenu callback when a long-click happens on an item in an adapter view.
     *
     * @param view     The child view for which the context menu is being displayed.
     * @param position The position of the item in the adapter.
     * @param id       The row id of the item.
     */
    public ListContextMenuInfo(View view, int position, long id) {
        // Passes the values straight through; AdapterContextMenuInfo exposes them as targetView,
        // position and id.
        super(view, position, id);
    }
}

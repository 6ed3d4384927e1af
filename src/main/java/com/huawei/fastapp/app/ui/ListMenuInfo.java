package com.huawei.fastapp.app.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Adds nothing to AdapterContextMenuInfo. It only gives list context menus their own type.
 */
public class ListMenuInfo extends AdapterView.AdapterContextMenuInfo {
    /**
     * Only does the super's initialization.
     *
     * @param targetView View
     * @param position int
     * @param id long
     */
    public ListMenuInfo(View targetView, int position, long id) {
        super(targetView, position, id);
    }

}

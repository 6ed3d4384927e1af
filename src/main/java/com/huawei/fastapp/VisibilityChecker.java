package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

/**
 * Tells whether an item view of a list shows at least half of its height on screen.
 */
public class VisibilityChecker {
    private final ListView listView;

    public VisibilityChecker(ListView listView) {
        this.listView = listView;
    }

    public boolean isHalfVisible(ListView parent, View itemView) {
        ListView list = parent != null ? parent : listView;
        if (list == null || itemView == null || !itemView.isShown()) {
            return false;
        }
        int height = itemView.getHeight();
        if (height <= 0) {
            return false;
        }
        Rect visible = new Rect();
        if (!itemView.getGlobalVisibleRect(visible)) {
            return false;
        }
        return visible.height() * 2 >= height;
    }

}

package com.huawei.fastapp;

import android.view.View;

import java.util.List;

/**
 * For view changes, including attribute changes and view hierarchy changes.
 *
 */
public interface ViewUpdater {

    /**
     * Update view children.
     *
     * @param container The container for all children.
     * @param children children views.
     */
    void updateViewChildren(View container, List<NamedId> children);

    /**
     * Set the attribute of view.
     *
     * @param view the target view
     * @param name attribute name
     * @param identity attribute identity
     */
    void setViewAttribute(View view, String name, int identity);
}

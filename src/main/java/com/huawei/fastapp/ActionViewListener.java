package com.huawei.fastapp;

/**
 * Marked deprecated. Both callbacks take no arguments and return nothing.
 */
@Deprecated
public interface ActionViewListener {
    /**
     * When an action view is expanded, handle the event.
     */
    void onActionViewExpanded();

    /**
     * When an action view is collapsed, handle the event.
     */
    void onActionViewCollapsed();
}

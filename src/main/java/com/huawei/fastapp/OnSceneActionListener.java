package com.huawei.fastapp;

/**
 * Hears the actions of a list's items (which action, the item position, extra arguments), as
 * BaseRecyclerViewAdapter dispatches them.
 */
public interface OnSceneActionListener {
    void onAction(int eventId, int position, Object... args);
}

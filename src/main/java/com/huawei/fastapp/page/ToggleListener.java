package com.huawei.fastapp.page;

/**
 * This defines a callback that receives a boolean state.
 */
public interface ToggleListener {
    /**
     * This is called with the new boolean state.
     */
    void onChanged(boolean toggled);
}

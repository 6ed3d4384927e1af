package com.taobao.weex.ui.component;

/**
 * A component that belongs to a group in which only one member can be checked.
 */
public interface SingleChoice {
    /**
     * The root calls this with false when another member of the same group is chosen.
     */
    void setChecked(boolean checked);
}

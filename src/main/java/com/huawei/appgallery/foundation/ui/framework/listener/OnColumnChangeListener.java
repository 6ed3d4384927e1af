/*
 * Declares callbacks for a column being selected by index, unselected, or reselected.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface OnColumnChangeListener {
    void onColumnSelected(int column);

    void onColumnUnselected();

    void onColumnReselected();
}

/*
 * An item's data, position and view type; the defaults return null, 0 and 0.
 */
package com.huawei.fastapp;

public interface PositionedItem {
    default Object getData() {
        return null;
    }

    default int getPosition() {
        return 0;
    }

    default int getViewType() {
        return 0;
    }

}

// Stand-in for com.huawei.uikit.hwcolumnlayout.widget.HwColumnLayoutable of the phone maker's UI kit
// (uikit), which no registry serves: a view that sizes itself to a column type of the column grid.
package com.huawei.uikit.hwcolumnlayout.widget;

public interface HwColumnLayoutable {
    /**
     * Chooses the column type (see HwColumnSystem) the view lays itself out by.
     */
    void setColumnType(int columnType);
}

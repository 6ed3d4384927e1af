package com.huawei.fastapp.picker.multi;

/**
 * Told when the selection of one column of a multi-column picker changes while it shows.
 */
public interface MultiPickerColumnListener {
    /**
     * @param columnIndex the column that changed
     * @param item the text now selected in it
     * @param current the index now selected in it
     */
    void onColumnChanged(int columnIndex, String item, int current);
}

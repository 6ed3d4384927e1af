package com.huawei.fastapp.picker.multi;

/**
 * Told which item of a picker column is selected.
 */
public interface OnItemSelectedListener {
    /**
     * @param index the index of the item in the column's items
     * @param item the item's text
     */
    void onItemSelected(int index, String item);
}

/*
 * Holds one picker column's options, selected index and current text, plus a flag that makes its
 * column view ignore the first selection callback.
 */
package com.huawei.fastapp.picker.multi;

import java.util.ArrayList;
import java.util.List;

/**
 * 多列picker数据管理.
 * 封装了每列picker所需要的外部数据：第几列，是哪些选项，
 * 该列的选中位置等，也包括了该列起始状态时是否有选中选项
 */
public class PickerColumnData {
    private int selectedIndex;

    private List<String> items;

    private int columnIndex;

    /**
     * Mirrors selectedIndex after each setSelectedIndex call and is carried over by the copy
     * constructor.
     */
    private int lastIndex;

    private String value;

    private boolean ignoreChangeEvent = true;

    /**
     * 构造方法.
     */
    public PickerColumnData() {
    }

    private int getLastIndex() {
        return lastIndex;
    }

    /**
     * getItem.
     *
     * @param pos position
     * @return String
     */
    public String getItem(int pos) {
        // Returns an empty string when there are no items or pos is past the end.
        if (items == null || pos >= items.size()) {
            return "";
        }
        return items.get(pos);
    }

    /**
     * getItems.
     *
     * @return {@link List<String>}
     */
    public List<String> getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    String getValue() {
        return value;
    }

    boolean isIgnoreChangeEvent() {
        return ignoreChangeEvent;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Clamps into the list: with 5 items, 7 becomes 4 and -2 becomes 0; when items is null, a
        // non-negative index leaves the old value in place. lastIndex follows whatever
        // selectedIndex ends up as.
        if (selectedIndex < 0) {
            this.selectedIndex = 0;
        } else if (items != null) {
            int size = items.size();
            if (selectedIndex < size) {
                this.selectedIndex = selectedIndex;
            } else {
                this.selectedIndex = size - 1;
            }
        }
        this.lastIndex = this.selectedIndex;
    }

    /**
     * 拷贝构造函数.
     *
     * @param other 拷贝源对象
     */
    public PickerColumnData(PickerColumnData other) {
        // Copies the items into a new list, so later changes to the source list do not show here,
        // and re-arms ignoreChangeEvent for the view built on the copy.
        items = new ArrayList<>();
        items.addAll(other.getItems());
        lastIndex = other.getLastIndex();
        selectedIndex = other.getSelectedIndex();
        value = other.getValue();
        columnIndex = other.getColumnIndex();
        ignoreChangeEvent = true;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setIgnoreChangeEvent(boolean ignoreChangeEvent) {
        this.ignoreChangeEvent = ignoreChangeEvent;
    }
}

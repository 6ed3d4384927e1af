package com.huawei.fastapp;

import java.util.List;

public class ColumnData {
    private boolean ignoreChange;
    private int index;
    private List<String> items;
    private boolean multiColumn;
    private int selectedIndex;
    private String selectedText;
    private String selectedValue;

    public ColumnData() {
    }

    public ColumnData(ColumnData other) {
        if (other == null) {
            return;
        }
        this.ignoreChange = other.ignoreChange;
        this.index = other.index;
        this.items = other.items == null ? null : new java.util.ArrayList<>(other.items);
        this.multiColumn = other.multiColumn;
        this.selectedIndex = other.selectedIndex;
        this.selectedText = other.selectedText;
        this.selectedValue = other.selectedValue;
    }

    public int getColumnIndex() {
        return index;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getRangeItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public String getText(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isIgnoreChange() {
        return ignoreChange;
    }

    public void setIgnoreChange(boolean ignoreChange) {
        this.ignoreChange = ignoreChange;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setMultiColumn(boolean multiColumn) {
        this.multiColumn = multiColumn;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

}

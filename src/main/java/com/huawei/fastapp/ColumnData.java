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

    public void setIgnoreChange(boolean arg0) {
        this.ignoreChange = arg0;
    }

    public void setIndex(int arg0) {
        this.index = arg0;
    }

    public void setItems(List<String> arg0) {
        this.items = arg0;
    }

    public void setMultiColumn(boolean arg0) {
        this.multiColumn = arg0;
    }

    public void setSelectedIndex(int arg0) {
        this.selectedIndex = arg0;
    }

    public void setSelectedText(String arg0) {
        this.selectedText = arg0;
    }

    public void setSelectedValue(String arg0) {
        this.selectedValue = arg0;
    }

}

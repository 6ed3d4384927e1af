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

    public ColumnData(ColumnData arg0) {
    }

    public int getColumnIndex() {
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public List<String> getRangeItems() {
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public String getText(int arg0) {
        return null;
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

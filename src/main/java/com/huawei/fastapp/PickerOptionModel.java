/*
 * Holds one picker column's option strings, label, visible row count, enabled flag and a selected
 * index that selectIndex clamps into the list's range and copies into committedIndex. The copy
 * constructor puts the source options into a new ArrayList, so later adds or removes on either
 * list do not affect the other, and it sets enabled to true rather than copying it.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * view picker model
 */
public class PickerOptionModel {
    private List<String> options;

    private int committedIndex;

    private int selectedIndex;

    private String label;

    private int visibleCount;

    private boolean enabled = true;

    public PickerOptionModel() {
    }

    public PickerOptionModel(PickerOptionModel model) {
        options = new ArrayList<>();
        options.addAll(model.getOptions());
        committedIndex = model.getCommittedIndex();
        selectedIndex = model.getSelectedIndex();
        label = model.getLabel();
        visibleCount = model.getVisibleCount();
        enabled = true;
    }

    private int getCommittedIndex() {
        return committedIndex;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getOption(int index) {
        if (options != null && index < options.size()) {
            return options.get(index);
        }
        return "";
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    String getLabel() {
        return label;
    }

    boolean isEnabled() {
        return enabled;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * A negative index becomes 0 and a too-large one becomes the last index, e.g. 7 with 5 options
     * gives 4. An empty list yields -1. With no list, a non-negative index keeps the old
     * selection.
     */
    public void selectIndex(int index) {
        if (index < 0) {
            selectedIndex = 0;
        } else if (options != null) {
            int len = options.size();
            if (index < len) {
                selectedIndex = index;
            } else {
                selectedIndex = len - 1;
            }
        }
        committedIndex = selectedIndex;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

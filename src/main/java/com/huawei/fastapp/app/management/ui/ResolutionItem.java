/*
 * Holds one resolution option: its name, optional detail text, and checked flag. The flag starts
 * true only when the name equals the selected name.
 */
package com.huawei.fastapp.app.management.ui;

/**
 * ResolutionItem
 *
 */
public class ResolutionItem {
    private String details;

    private String name;

    private boolean checked;

    public ResolutionItem(String name, String details, String selectedName) {
        this.name = name;
        this.details = details;
        // A null name is never checked. With a non-null name, equals returns false for a null
        // selectedName.
        if (name != null) {
            this.checked = name.equals(selectedName);
        } else {
            this.checked = false;
        }
    }

    public String getDetails() {
        return this.details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getName() {
        return this.name;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

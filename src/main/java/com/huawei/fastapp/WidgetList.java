/*
 * Growable list of child ConstraintWidget objects, kept in an array plus a count of used slots.
 */
package com.huawei.fastapp;

import java.util.Arrays;

public class WidgetList extends ConstraintWidget {
    protected ConstraintWidget[] widgets = new ConstraintWidget[4];
    protected int widgetCount = 0;

    public void addWidget(ConstraintWidget widget) {
        // Capacity doubles when the array is full: the fifth add grows it from 4 slots to 8.
        if (widgetCount + 1 > widgets.length) {
            widgets = Arrays.copyOf(widgets, widgets.length * 2);
        }
        widgets[widgetCount] = widget;
        widgetCount = widgetCount + 1;
    }

    public void clearWidgets() {
        // Only the count is reset; old references stay in the array until they are overwritten.
        widgetCount = 0;
    }
}

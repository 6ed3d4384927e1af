/*
 * Interface for filling a View from a ViewData holder, which carries only a mutable label string.
 */
package com.huawei.fastapp;

import android.view.View;

public interface LabelViewBinder {
    void bindView(View view, ViewData data);

    class ViewData {
        private String label;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}

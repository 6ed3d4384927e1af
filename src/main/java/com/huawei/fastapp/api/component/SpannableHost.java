package com.huawei.fastapp.api.component;

import android.text.Spannable;

/**
 * Spannable holder
 * <p>
 * use to decorate the text span view
 */
public interface SpannableHost {
    /**
     * Shared sentinel that implementers use for an invalid value.
     */
    int INVALID_VALUE = -1;

    void applySpannable();

    Spannable getSpannable();
}

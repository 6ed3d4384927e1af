/*
 * A listener contract for visibility, size and applied-style events, the last carrying a type, a
 * stylesheet and a reference string.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;

/**
 * StyleChangeListener interface.
 */
public interface StyleChangeListener {
    void onVisibilityChanged(int visibility);

    void onSizeChanged(int width, int height);

    void onStyleApplied(int type, CSSStyleSheet styleSheet, String ref);
}

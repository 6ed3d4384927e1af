package com.huawei.appgallery.foundation.ui.css.adapter.type.factory;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

/**
 * Parses the text of a style property into a value.
 */
public interface CSSValueFactory {
    CSSValue create(String text);
}

package com.huawei.appgallery.foundation.ui.css.adapter.type;

/**
 * A parsed value of a style property.
 */
public abstract class CSSValue {
}

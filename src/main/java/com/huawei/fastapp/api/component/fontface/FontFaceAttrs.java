/*
 * Attribute names, a map key and a numeric id for font-face declarations.
 */
package com.huawei.fastapp.api.component.fontface;

/**
 * Font face Attributes
 *
 */
public interface FontFaceAttrs {
    String FONT_FAMILY_ATTR = "fontFamily";
    String SRC_ATTR = "src";
    int FONT_FAFE_ATTR_ID = 28;
    String FONT_FAMILY_KEY = "fontFamily";
}

/*
 * Constant string keys for template node fields such as name, type, style, data, for, if, show and
 * children, plus a nested group of preload keys.
 */
package com.huawei.fastapp;

interface TemplateKeys {
    public static final String keyName = "name";
    public static final String keyType = "type";
    public static final String keyStyle = "style";
    public static final String keyData = "data";
    public static final String keyFor = "for";
    public static final String keyIf = "if";
    public static final String keyShow = "show";
    public static final String keyChildren = "children";

    /**
     * keyPreloadData has the same "data" value as the outer keyData.
     */
    interface PreloadKeys {
        public static final String keyPreload = "preload";
        public static final String keyTask = "task";
        public static final String keyPreloadData = "data";
    }
}

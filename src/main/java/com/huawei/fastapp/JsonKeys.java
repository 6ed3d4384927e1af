/*
 * Returns fixed JSON key names, one constant literal per getter; as non-final instance methods,
 * any of them can be overridden by a subclass to supply a different key name.
 */
package com.huawei.fastapp;

/**
 * Json keys
 */
public class JsonKeys {
    public String getChildrenKey() {
        return "children";
    }

    public String getNameKey() {
        return "name";
    }

    public String getDataKey() {
        return "data";
    }

    public String getTypeKey() {
        return "type";
    }

    public String getSubTypeKey() {
        return "subType";
    }

    public String getStyleKey() {
        return "style";
    }

    public String getIdKey() {
        return "id";
    }

    public String getGroupIdKey() {
        return "groupId";
    }

    public String getUriKey() {
        return "uri";
    }

    public String getLinkKey() {
        return "link";
    }
}

package com.huawei.appgallery.serverreqkit.api.annotiation;

/**
 * How a request field is treated when a request bean is modified by an add or common bean: not at
 * all, added, shared or removed.
 */
public enum ModifyType {
    NONE,
    ADD,
    COMMON,
    REMOVE
}

package com.huawei.appgallery.jsonkit.api.annotation;

/**
 * Whether a JsonBean field may be printed in logs.
 */
public enum PrintLevel {
    PRINTABLE,
    NOPRINTABLE
}

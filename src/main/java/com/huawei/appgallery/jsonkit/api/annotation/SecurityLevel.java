package com.huawei.appgallery.jsonkit.api.annotation;

/**
 * How secret a JsonBean field is: PRIVACY fields are masked in logs.
 */
public enum SecurityLevel {
    NORMAL,
    PRIVACY
}

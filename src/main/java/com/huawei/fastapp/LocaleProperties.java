/*
 * Names the system property keys for the product locale and region.
 */
package com.huawei.fastapp;

public interface LocaleProperties {
    String REGION_PROPERTY = "ro.product.locale.region";

    String LOCALE_PROPERTY = "ro.product.locale";
}

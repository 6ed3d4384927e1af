/*
 * Kept at runtime so the annotation can be read from a field by reflection; security is NORMAL
 * when the annotation gives no value.
 */
package com.huawei.appgallery.jsonkit.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Security level of a JsonBean field (see JsonBean.isFieldPrivacy).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldSecurity {
    SecurityLevel security() default SecurityLevel.NORMAL;
}

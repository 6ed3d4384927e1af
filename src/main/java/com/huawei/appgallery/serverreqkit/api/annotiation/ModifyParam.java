/*
 * Kept at runtime so the annotation can be read from request fields by reflection; paramType is
 * NONE when no value is given.
 */
package com.huawei.appgallery.serverreqkit.api.annotiation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a request field with its ModifyType.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ModifyParam {
    ModifyType paramType() default ModifyType.NONE;
}

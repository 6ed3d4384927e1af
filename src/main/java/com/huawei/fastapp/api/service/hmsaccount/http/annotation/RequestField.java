/*
 * Marks fields with a string that reflection can read at run time, because retention is RUNTIME
 * and the target is fields only.
 */
package com.huawei.fastapp.api.service.hmsaccount.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
/**
 * 用于对网络请求的实体类中的字段取别名
 */
public @interface RequestField {


    // An empty string is the value when the annotation is written without one.
    String value() default "";
}

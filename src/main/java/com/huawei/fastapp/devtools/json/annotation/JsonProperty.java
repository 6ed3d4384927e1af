package com.huawei.fastapp.devtools.json.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标识属性是否为必要信息。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonProperty {

    /**
     * 该属性语义： 该属性是否是必填属性。
     */
    boolean required() default false;
}

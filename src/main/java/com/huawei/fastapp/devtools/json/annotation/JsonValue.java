package com.huawei.fastapp.devtools.json.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 自定义注解JsonValue，运行时可见。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonValue {}

package com.huawei.skinner.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a skinnable attribute of a widget type to the widget's own setter method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SkinMethod {
    Class<?> type();

    String attribute();

    String method();
}

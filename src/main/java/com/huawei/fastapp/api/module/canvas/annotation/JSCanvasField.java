package com.huawei.fastapp.api.module.canvas.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a canvas field that scripts may call. alias "_" means the Java name; isCache keeps the call
 * for replay; cacheRun runs it while replaying the cache.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSCanvasField {
    String alias() default "_";

    boolean isCache() default false;

    boolean cacheRun() default false;
}

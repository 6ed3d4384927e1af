// Stands in for the maker's module-binding framework: com.huawei.hmf.annotation.ApiDefine,
// which marks a class as the implementation of a module's API (uri) under an optional alias.
package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiDefine {
    Class<?> uri();

    String alias() default "";
}

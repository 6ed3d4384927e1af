// Stands in for the maker's module-binding framework: com.huawei.hmf.annotation.FragmentDefine,
// which names a fragment a module exports and the protocol type of its arguments.
package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FragmentDefine {
    String alias() default "";

    Class<?> protocol() default Object.class;
}

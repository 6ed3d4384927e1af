// Stands in for the maker's module-binding framework: com.huawei.hmf.annotation.ActivityDefine,
// which names an activity a module exports and the protocol type of its intent.
package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityDefine {
    String alias() default "";

    Class<?> protocol() default Object.class;
}

// Stands in for the maker's module-binding framework: com.huawei.hmf.annotation.NamedArg, the name a
// remote call uses for a method or argument.
package com.huawei.hmf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NamedArg {
    String value();
}

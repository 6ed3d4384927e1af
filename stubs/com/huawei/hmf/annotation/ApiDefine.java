// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.annotation.ApiDefine, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ApiDefine {
    Class<?> uri() default Object.class;
    String alias() default "";}

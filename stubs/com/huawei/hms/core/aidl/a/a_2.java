// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.core.aidl.annotation.Packed (shrunk to com.huawei.hms.core.aidl.a.a_2):
// marks a message field that is carried across the binder.
package com.huawei.hms.core.aidl.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a_2 {
}

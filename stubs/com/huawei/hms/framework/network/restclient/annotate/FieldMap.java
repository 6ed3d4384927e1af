// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): annotate.FieldMap, a RestClient service-interface annotation.
package com.huawei.hms.framework.network.restclient.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface FieldMap {
    
}

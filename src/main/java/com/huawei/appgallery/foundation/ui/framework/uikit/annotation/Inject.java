package com.huawei.appgallery.foundation.ui.framework.uikit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a protocol field that Offer fills, when it is still null, with the activity or fragment
 * stub registered under the uri given as value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {
    /**
     * @return uri of the registered component to inject
     */
    String value();
}

package com.huawei.fastapp.inspector.core.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The DevTools domain name a class serves when it differs from its own simple name (WxDom serves
 * "DOM"); ChromeDevMessageHandle routes "name.method" requests to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ChromeDevToolsModule {
    String name();
}

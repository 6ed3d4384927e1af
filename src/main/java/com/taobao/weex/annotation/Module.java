package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The module annotation.
 *
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Module {
  /**
   * The module name.
   * */
  String name();

  /**
   * The flag indicate whether JavaScript depend on this module,
   * all modules will be registered if set false.
   * */
  boolean lazyLoad() default false;

  /**
   * Don't allow override if this module has been registered.
   * */
  boolean canOverrideExistingModule() default true;

  /**
   * Register in global scope, all WXSDKInstance can invoke this module.
   * */
  boolean globalRegistration() default false;

}

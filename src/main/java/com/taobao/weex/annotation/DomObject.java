package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The DOM object annotation.
 *
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DomObject {
  /**
   * DomObject type value, it should be the custom tag name.
   * */
  String type();

  /**
   * The flag indicate whether can override existing tag.
   * */
  boolean canOverrideExistingDomObject() default false;

}

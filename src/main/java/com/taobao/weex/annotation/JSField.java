package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Field annotation.
 *
 */
@Inherited
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JSField {
  // "_" means no alias was given, so "_" itself cannot be used as an alias.
  public static final String NOT_SET = "_";
  /**
   * The read only flag, the property is read-only if true.
   * */
  boolean readonly() default false;

  /**
   * The uiThread flag. the property setter will always be invoked
   * on the UI thread if true.
   * */
  boolean uiThread() default true;

  /**
   * The property alias.
   * */
  String alias() default NOT_SET;
}

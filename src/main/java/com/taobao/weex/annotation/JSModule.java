package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JSModule {
  // "_" means no alias was given, and the method name is used instead.
  public static final String NOT_SET = "_";
  /**
   * The alias flag. The name when invocation is the same as the method if no alias.
   * */
  String alias() default NOT_SET;

  /**
   * The flag indicate whether run on ui thread.
   * The method will always be invoked on the UI thread if true.
   * */
  boolean uiThread() default true;

  /**
   * The module java type
   * */
  Class<?> module();
}

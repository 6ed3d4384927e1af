/*
 * Builds WXModule instances of one class by reflection, either through its no-argument constructor
 * or through a public constructor that fits a stored argument array, and carries flags that
 * callers read about the module. Each shorter constructor chains to the four-argument one, so args
 * defaults to null and needPromise and isLazyCreate default to true. setArgs can replace the array
 * between builds, and the next buildInstance then searches again by the new array's length and
 * runtime classes. isExist starts false and changes only through setExist.
 */
package com.taobao.weex.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DynaTypeModuleFactory<T extends WXModule> extends TypeModuleFactory<T>{
  private Object[] args;
  private boolean needPromise;
  private boolean isExist = false;
  private boolean isLazyCreate;

  public DynaTypeModuleFactory(Class<T> clazz) {
    // The cast to Object[] passes a null array, not an empty one, so buildInstance takes the
    // no-argument newInstance path instead of the constructor search.
    this(clazz, (Object[]) null);
  }

  public DynaTypeModuleFactory(Class<T> clazz, Object... args) {
    this(clazz, args, true);
  }

  public DynaTypeModuleFactory(Class<T> clazz, Object[] args, boolean needPromise){
    this(clazz, args, needPromise, true);
  }

  public DynaTypeModuleFactory(Class<T> clazz, Object[] args, boolean needPromise, boolean isLazyCreate) {
    super(clazz);
    this.args = args;
    this.needPromise = needPromise;
    this.isLazyCreate = isLazyCreate;
  }

  @Override
  public T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    T instance = null;
    // The first public constructor whose parameter types take each argument's runtime class (a
    // parameter may declare a supertype). A null element throws NullPointerException, and a
    // primitive parameter will not match.
    if (args != null) {
      for (Constructor<?> constructor : mClazz.getConstructors()) {
        Class<?>[] paramTypes = constructor.getParameterTypes();
        boolean matches = paramTypes.length == args.length;
        for (int i = 0; matches && i < args.length; ++i) {
          matches = paramTypes[i].isAssignableFrom(args[i].getClass());
        }
        if (matches) {
          return mClazz.cast(constructor.newInstance(args));
        }
      }
      // An empty, non-null args array reaches this line when the class has no public
      // zero-parameter constructor, because only a zero-length parameter list can match it.
      throw new NoSuchMethodException(mClazz.getName() + " has no constructor for the arguments");
    } else {
      // Class.newInstance needs an accessible no-argument constructor and rethrows whatever that
      // constructor throws.
      instance = mClazz.newInstance();
    }
    return instance;
  }

  public boolean getNeedPromise(){
    return needPromise;
  }

  public boolean isExist() {
    return isExist;
  }

  public void setExist(boolean exist) {
    isExist = exist;
  }

  public boolean isLazyCreate() {
    return isLazyCreate;
  }

  public void setArgs(Object... args) {
    this.args = args;
  }
}

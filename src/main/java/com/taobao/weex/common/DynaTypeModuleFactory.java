package com.taobao.weex.common;

import java.lang.reflect.InvocationTargetException;

public class DynaTypeModuleFactory<T extends WXModule> extends TypeModuleFactory<T>{
  private Object[] args;
  private boolean needPromise;
  private boolean isExist = false;
  private boolean isLazyCreate;

  public DynaTypeModuleFactory(Class<T> clazz) {
    this(clazz, (Object[]) null);
  }

  public DynaTypeModuleFactory(Class<T> clazz, Object... args) {
    this(clazz, args, true);
  }

  public DynaTypeModuleFactory(Class<T> clazz, Object[] args, boolean needPromise){
    this(clazz, args, needPromise, true);
  }

  /**
   * The shorter constructors chain here with args null and both flags true.
   */
  public DynaTypeModuleFactory(Class<T> clazz, Object[] args, boolean needPromise, boolean isLazyCreate) {
    super(clazz);
    this.args = args;
    this.needPromise = needPromise;
    this.isLazyCreate = isLazyCreate;
  }

  @Override
  public T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    T instance = null;
    // Constructor lookup uses each argument's runtime class, so getConstructor needs a public
    // constructor whose parameter types match exactly. A null element throws NullPointerException,
    // and a parameter declared as a supertype or primitive will not match.
    if (args != null) {
      Class<?>[] argsType = new Class[args.length];
      for (int i = 0; i < args.length; ++i) {
        argsType[i] = args[i].getClass();
      }
      instance =  mClazz.getConstructor(argsType).newInstance(args);
    } else {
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

/*
 * Exposes a reflected field as an Invoker: a call with a non-null first argument writes the field,
 * and any other call reads it. The constructor looks for a declared getter and, unless the field
 * is read-only, a setter that takes the field's type. When these are found they are used instead
 * of direct field access.
 */
package com.taobao.weex.bridge;

import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Locale;

public class FieldInvoker implements Invoker {
  final boolean readonly;
  final boolean runOnUIThread;
  final Field field;
  Type param;
  private Method getMethod;
  private Method setMethod;

  public FieldInvoker(Field field, boolean runOnUIThread, boolean readonly){
    this.field = field;
    this.readonly = readonly;
    this.param = field.getGenericType();
    this.runOnUIThread = runOnUIThread;
    try{
      // Lookup failures of any kind are only logged, leaving getMethod null so reads fall back to
      // the field itself.
      String get = toGetterSetter(field.getName(),"get");
      if(get != null){
        this.getMethod = field.getDeclaringClass().getDeclaredMethod(get);
      }
    }catch (RuntimeException e) {
      WXLogUtils.d("FieldInvoker", "RuntimeException");
    } catch (Exception e) {
      WXLogUtils.d("FieldInvoker", "no getter");
    }

    if(!readonly){
      try{
        String set = toGetterSetter(field.getName(),"set");
        if(set != null){
          // For a field "width" of type int this looks for setWidth(int) in the declaring class
          // only; getDeclaredMethod does not find inherited setters.
          this.setMethod = field.getDeclaringClass().getDeclaredMethod(set,field.getType());
        }
      } catch (RuntimeException e) {
        WXLogUtils.d("FieldInvoker", "RuntimeException");
      } catch (Exception e) {
        WXLogUtils.d("FieldInvoker", "no setter");
      }
    }
  }

  private String toGetterSetter(String field,String prfix){
    if(field == null || field.length() == 0){
      return null;
    }

    // Upper-cases only the first character, using the default locale: "width" with "get" gives
    // "getWidth", and an empty or null name gives null.
    return new StringBuffer(prfix)
    .append(field.substring(0,1).toUpperCase(Locale.getDefault()))
    .append(field.substring(1))
    .toString();
  }

  @Override
  public Type[] getParameterTypes() {
    if(param == null){
      param = field.getGenericType();
    }
    return new Type[]{param};
  }

  @Override
  public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException {
    if(args != null && args.length >0 && args[0] != null){
      // Writes to a read-only field are ignored, and the call returns null.
      if(readonly){
        return null;
      }

      if(setMethod != null){
        // The whole args array is passed as the setter's arguments.
        setMethod.invoke(target,args);
      }else{
        field.set(target,args[0]);
      }
      return null;
    }else{
      if(getMethod != null){
        return getMethod.invoke(target);
      }else{
        return field.get(target);
      }
    }
  }

  @Override
  public boolean isPromise() {
    return false;
  }

  @Override
  public boolean isRunOnUIThread() {
    return runOnUIThread;
  }

  @Override
  public String toString() {
    return field.getName();
  }
}

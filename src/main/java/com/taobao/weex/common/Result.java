/*
 * A factory for callback payloads. builder returns a new Result, and each of its methods creates a
 * Payload that names a callback method ("callback", "success", "fail", "cancel", "destroy", or any
 * string through call) and optionally its arguments. Payload implements ICallbackObject, so
 * readers get the method and arguments generically. Payload setters return the Payload itself, so
 * calls can chain.
 */
package com.taobao.weex.common;

public class Result {

  final private static String CALLBACK = "callback";
  final private static String SUCCESS = "success";
  final private static String FAIL = "fail";
  final private static String CANCEL = "cancel";

  public static final class Payload implements ICallbackObject {
    public String method;
    public Object arguments;
    public boolean ignoreComplete;

    private Payload(String value) {
      this.method = value;
    }

    public Payload data(Object... objects) {
      this.arguments = objects;
      return this;
    }

    public Payload setIgnoreComplete(boolean value) {
      this.ignoreComplete = value;
      return this;
    }

    @Override
    public String getMethod() {
      return method;
    }

    @Override
    public Object[] getArguments() {
      // Payloads made by call or destroy never pass through data, so arguments stays null and this
      // returns an empty array.
      if (arguments instanceof Object[]){
        return (Object[])arguments;
      }
      return new Object[0];
    }
  }

  public static Result builder() {
    return new Result();
  }

  public Payload call(String value) {
    return new Payload(value);
  }

  public Payload callback(Object... objects) {
    return new Payload(CALLBACK).data(objects);
  }

  public Payload success(Object... objects) {
    return new Payload(SUCCESS).data(objects);
  }

  public Payload fail(Object... objects) {
    return new Payload(FAIL).data(objects);
  }

  public Payload cancel(Object objects) {
    // Because the parameter's static type is Object, varargs wraps it in a one-element array. Even
    // if x is an Object[] at runtime, cancel(x) yields {x}, unlike success(x).
    return new Payload(CANCEL).data(objects);
  }

  public Payload destroy() {
    return new Payload("destroy");
  }
}

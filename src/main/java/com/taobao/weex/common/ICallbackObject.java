package com.taobao.weex.common;

/**
 * Result.Payload implements this, and its getArguments never returns null.
 */
public interface ICallbackObject {

 /**
  * @return the method of callback information.
  */
 String getMethod();

 /**
  *
  * @return the arguments of callback information.
  */
 Object[] getArguments();
}

/*
 * Logs the text of each non-null script exception at debug level and does nothing else with it.
 */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;
import com.taobao.weex.utils.WXLogUtils;

public class JSExceptionAdapter implements IWXJSExceptionAdapter {


  @Override
  public void onJSException(WXJSExceptionInfo exception) {
    if (exception != null){
      WXLogUtils.d(exception.toString());
    }
  }
}

// Stand-in for the JS bridge's script-exception adapter (com.taobao.weex.adapter.IWXJSExceptionAdapter).
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public interface IWXJSExceptionAdapter {
    void onJSException(WXJSExceptionInfo exception);
}

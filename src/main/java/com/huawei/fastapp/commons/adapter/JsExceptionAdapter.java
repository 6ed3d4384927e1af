/*
 * Receives script exceptions from the runtime and only writes their text to the debug log; null
 * exception info is ignored.
 */
package com.huawei.fastapp.commons.adapter;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXJSExceptionInfo;

/**
 * receive js exception info
 *
 */
public class JsExceptionAdapter implements IWXJSExceptionAdapter {

    @Override
    public void onJSException(WXJSExceptionInfo wxjsExceptionInfo) {
        if (wxjsExceptionInfo != null) {
            FastLogUtils.d(wxjsExceptionInfo.toString());
        }
    }
}

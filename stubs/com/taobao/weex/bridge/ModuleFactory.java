// Stand-in for the JS bridge's module factory type (com.taobao.weex.bridge.ModuleFactory).
package com.taobao.weex.bridge;

import com.taobao.weex.common.WXModule;

public interface ModuleFactory<T extends WXModule> extends JavascriptInvokable {
    T buildInstance() throws Exception;
}

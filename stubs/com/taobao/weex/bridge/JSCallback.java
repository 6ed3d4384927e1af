// Stand-in for the JS bridge's callback type (com.taobao.weex.bridge.JSCallback): carries a
// native result back to the caller.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);

    String getInstanceId();

    String getCallbackId();
}

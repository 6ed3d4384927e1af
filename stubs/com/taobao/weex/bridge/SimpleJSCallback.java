// Stand-in for the JS bridge's id-based callback (com.taobao.weex.bridge.SimpleJSCallback): hands a
// result for a callback id back through WXBridgeManager.callbackJavascript.
package com.taobao.weex.bridge;

public class SimpleJSCallback implements JSCallback {
    private final String mInstanceId;
    private final String mCallbackId;
    private boolean mInvoked;

    public SimpleJSCallback(String instanceId, String callbackId) {
        mInstanceId = instanceId;
        mCallbackId = callbackId;
    }

    @Override
    public String getInstanceId() {
        return mInstanceId;
    }

    @Override
    public String getCallbackId() {
        return mCallbackId;
    }

    @Override
    public void invoke(Object data) {
        if (mInvoked) {
            return;
        }
        mInvoked = true;
        WXBridgeManager.getInstance().callbackJavascript(mInstanceId, mCallbackId, data, false);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        WXBridgeManager.getInstance().callbackJavascript(mInstanceId, mCallbackId, data, true);
    }
}

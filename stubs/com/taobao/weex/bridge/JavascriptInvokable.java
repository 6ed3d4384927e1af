// Stand-in for the JS bridge's JavascriptInvokable (com.taobao.weex.bridge.JavascriptInvokable):
// something whose members scripts can call by name.
package com.taobao.weex.bridge;

public interface JavascriptInvokable {
    Invoker getMethodInvoker(String name);

    String[] getMethods();
}

// Stand-in for the JS bridge's per-instance hook of modules (com.taobao.weex.bridge.IGlobalHooks):
// told when an instance goes away.
package com.taobao.weex.bridge;

public interface IGlobalHooks {
    void onInstanceDestroy(String instanceId);
}

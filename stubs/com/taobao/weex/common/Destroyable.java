// Stand-in for the JS bridge's Destroyable (com.taobao.weex.common.Destroyable).
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}

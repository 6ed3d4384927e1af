// Stand-in for the JS bridge's design-width listener (com.taobao.weex.utils.IDesignWidthChangeListener).
package com.taobao.weex.utils;

public interface IDesignWidthChangeListener {
    void onDesignWidthChange(String instanceId, String designWidth);
}

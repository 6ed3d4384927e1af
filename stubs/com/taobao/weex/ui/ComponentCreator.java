// Stand-in for the JS bridge's component factory type (com.taobao.weex.ui.ComponentCreator).
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public interface ComponentCreator {
    WXComponent createInstance(WXSDKInstance instance, String ref, WXVContainer parent, Map<String, Object> data)
            throws IllegalAccessException, InvocationTargetException, InstantiationException;

    default Class getComponentClazz(Map<String, Object> data) {
        return null;
    }
}

// Stand-in for the JS bridge's component factory (com.taobao.weex.ui.component.WXComponentFactory):
// creates the component registered for a tag.
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.WXComponentRegistry;
import com.taobao.weex.utils.WXLogUtils;

import java.util.Map;

public class WXComponentFactory {
    public static WXComponent newInstance(WXSDKInstance instance, String type, String ref, WXVContainer parent,
            Map<String, Object> attributes) {
        IFComponentHolder holder = WXComponentRegistry.getComponent(type);
        if (holder == null) {
            WXLogUtils.e("WXComponentFactory", "unregistered component type: " + type);
            return null;
        }
        try {
            WXComponent component = holder.createInstance(instance, ref, parent, attributes);
            if (component != null) {
                component.setComponentType(type);
            }
            return component;
        } catch (Exception e) {
            WXLogUtils.e("WXComponentFactory", "create " + type + " failed: " + e);
            return null;
        }
    }
}

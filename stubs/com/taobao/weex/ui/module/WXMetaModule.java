// Stand-in for the JS bridge's meta module (com.taobao.weex.ui.module.WXMetaModule): setViewport
// sets the page's design width.
package com.taobao.weex.ui.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXViewUtils;

public class WXMetaModule extends WXModule {
    public static final String WIDTH = "width";

    @JSMethod(uiThread = false)
    public void setViewport(String param) {
        if (param == null || mWXSDKInstance == null) {
            return;
        }
        JSONObject json = JSON.parseObject(param);
        Object width = json == null ? null : json.get(WIDTH);
        if (width != null) {
            WXViewUtils.setDesignWidth(mWXSDKInstance.getInstanceId(), WXViewUtils.EDesignWidthType.PAGE_DISPLAY,
                    width.toString());
        }
    }
}

/*
 * Adjusts the DOM module's box model for Weex pages, registered under the DevTools name "DOM".
 * Outside native mode, width and height are rescaled by a factor built from 750 and the current
 * screen width before the base transformation runs.
 */
package com.huawei.fastapp.inspector.quickapp.weex.module;

import androidx.annotation.Nullable;

import com.huawei.fastapp.inspector.core.common.BigDecimalUtils;
import com.huawei.fastapp.inspector.core.elements.Document;
import com.huawei.fastapp.inspector.core.protocol.ChromeDevToolsModule;
import com.huawei.fastapp.inspector.core.protocol.module.DOM;
import com.taobao.weex.utils.WXViewUtils;

@ChromeDevToolsModule(name = "DOM")
public class WxDom extends DOM {

    public WxDom(Document document) {
        super(document);
    }

    @Override
    protected FastBoxModel transformBoxModel(@Nullable FastBoxModel fastBoxModel) {
        if(fastBoxModel != null && !DOM.isNativeMode()) {
            int screenWidth = WXViewUtils.getScreenWidth();
            // If the helper yields 750 / screenWidth, a 1080-pixel screen gives about 0.694, and a
            // width of 540 becomes Math.round(540 * 0.694) = 375.
            float scale = BigDecimalUtils.floatDivInt(750.0F, screenWidth);
            fastBoxModel.width = Math.round(fastBoxModel.width.intValue() * scale);
            fastBoxModel.height = Math.round(fastBoxModel.height.intValue() * scale);
        }
        // A null model or native mode reaches the base class unchanged.
        return super.transformBoxModel(fastBoxModel);
    }
}

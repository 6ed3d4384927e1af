/*
 * Adapts the inspector's Document module for Weex pages, registered under the DevTools name
 * "Document". Outside native mode, a WXComponent element resolves to its host view, and any other
 * element goes to the base mapping. Searches for custom elements run only when the parent is a
 * WXSDKInstance.
 */
package com.huawei.fastapp.inspector.quickapp.weex.module;

import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.fastapp.inspector.core.common.Accumulator;
import com.huawei.fastapp.inspector.core.elements.Document;
import com.facebook.stetho.inspector.elements.DocumentProviderFactory;
import com.huawei.fastapp.inspector.core.protocol.ChromeDevToolsModule;
import com.huawei.fastapp.inspector.core.protocol.module.DOM;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

@ChromeDevToolsModule(name = "Document")
public class WxDocument extends Document {
    public WxDocument(DocumentProviderFactory documentProviderFactory) {
        super(documentProviderFactory);
    }

    @Nullable
    @Override
    public View convertElementToView(Object element) {
        // In native mode, or for a non-WXComponent element, the base implementation decides the
        // view.
        if (!DOM.isNativeMode() && element instanceof WXComponent) {
            WXComponent component = (WXComponent) element;
            return component.getHostView();
        }
        return super.convertElementToView(element);
    }

    @Override
    public void findMatchCustomElements(Object parent, int startIndex, int deep, Accumulator<Integer> accumulator, Boolean includeUserAgentShadowDom) {
        // only search inside a Weex instance
        if (parent instanceof WXSDKInstance) {
            // Any other parent returns at once, leaving the accumulator untouched, so that subtree
            // yields no matches.
            super.findMatchCustomElements(parent, startIndex, deep, accumulator,
                    includeUserAgentShadowDom);
        }
    }
}

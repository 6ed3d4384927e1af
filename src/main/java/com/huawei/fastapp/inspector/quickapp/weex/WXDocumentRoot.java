/*
 * Acts as the inspector's document node named "root", whose children are all Weex SDK instances
 * the FastDomManager currently holds; each stored instance is then described by whichever
 * descriptor the provider registered for its type.
 */
package com.huawei.fastapp.inspector.quickapp.weex;

import android.app.Application;

import com.facebook.stetho.common.Accumulator;
import com.facebook.stetho.common.Util;
import com.facebook.stetho.inspector.elements.AbstractChainedDescriptor;
import com.facebook.stetho.inspector.elements.NodeType;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.FastDomManager;

import java.util.List;

/**
 * Document root implement
 */
public final class WXDocumentRoot extends AbstractChainedDescriptor<WXDocumentRoot> {

    private Application mApplication;

    /**
     * Construct a new instance with target application.
     *
     * @param application target application
     */
    public WXDocumentRoot(Application application) {
        // A null application fails here at construction rather than later, when the tree is
        // walked.
        this.mApplication = Util.throwIfNull(application);
    }

    @Override
    protected void onGetChildren(WXDocumentRoot element, Accumulator<Object> accumulator) {
        FastDomManager fastDomManager = WXSDKManager.getInstance().getFastDomManager();
        // Without a FastDomManager the root has no children.
        if (fastDomManager != null) {
            List<WXSDKInstance> instances = fastDomManager.getAllInstances();
            // A null or empty instance list also leaves the tree empty; otherwise instances appear
            // in the manager's list order.
            if (instances != null && !instances.isEmpty()) {
                for (WXSDKInstance instance : instances) {
                    accumulator.store(instance);
                }
            }
        }
    }

    @Override
    protected String onGetNodeName(WXDocumentRoot element) {
        return "root";
    }

    @Override
    protected NodeType onGetNodeType(WXDocumentRoot element) {
        return NodeType.DOCUMENT_NODE;
    }
}

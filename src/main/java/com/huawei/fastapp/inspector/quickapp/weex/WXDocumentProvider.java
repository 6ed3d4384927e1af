package com.huawei.fastapp.inspector.quickapp.weex;

import android.app.Application;

import com.facebook.stetho.common.ThreadBound;
import com.facebook.stetho.inspector.elements.Descriptor;
import com.facebook.stetho.inspector.elements.DescriptorMap;
import com.facebook.stetho.inspector.elements.ObjectDescriptor;
import com.huawei.fastapp.inspector.core.elements.android.AndroidDocumentProvider;
import com.huawei.fastapp.inspector.quickapp.weex.elements.WXComponentDescriptor;
import com.huawei.fastapp.inspector.quickapp.weex.elements.WXSDKInstanceDescriptor;
import com.huawei.fastapp.inspector.quickapp.weex.elements.WXVContainerDescriptor;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.jetbrains.annotations.NotNull;

/**
 * WXDocument provider implement.
 */
public class WXDocumentProvider extends AndroidDocumentProvider {

    private static final String TAG = "WXDocumentProvider";

    /**
     * Construct an WXDocument instance.
     *
     * @param app    App
     * @param thread document owner
     */
    public WXDocumentProvider(Application app, ThreadBound thread) {
        super(app, thread);
    }

    /**
     * Creates the document root element.
     *
     * @param app App instance
     * @return The document root element instance
     */
    @Override
    protected Descriptor onCreateRootElement(Application app) {
        // Must stay a WXDocumentRoot, since onRegister maps that class to this root.
        return new WXDocumentRoot(app);
    }

    /**
     * Registers the descriptors used for the weex element types.
     *
     * @param docRoot     The document root Descriptor
     * @param descriptors The {@link DescriptorMap} instances
     */
    @Override
    protected void onRegister(Descriptor docRoot, @NotNull DescriptorMap descriptors) {
        // The root element created in onCreateRootElement is registered here as the descriptor for
        // WXDocumentRoot, so the root node describes itself. The Object.class entry gives every
        // other element type, outside the weex SDK instance, component and container classes, a
        // generic descriptor.
        descriptors.beginInit()
                .registerDescriptor(WXSDKInstance.class, new WXSDKInstanceDescriptor())
                .registerDescriptor(WXComponent.class, new WXComponentDescriptor())
                .registerDescriptor(WXVContainer.class, new WXVContainerDescriptor())
                .registerDescriptor(WXDocumentRoot.class, docRoot)
                .registerDescriptor(Object.class, new ObjectDescriptor())
                .setHost(this)
                .endInit();
    }
}

/*
 * Sets up a Weex SDK instance whose bridge hooks are the shared WebBridgeManager, installed in
 * both constructors. It does nothing on back press, clearResource or destroy. Otherwise it only
 * holds a container layout and an attached flag that outside code sets and reads.
 */
package com.huawei.fastapp.bridge.web;

import android.content.Context;
import android.widget.LinearLayout;

import com.huawei.fastapp.runtime.FastSDKInstance;

/**
 * InnerWeexPagerView
 */
public class WebPageView extends FastSDKInstance {
    private LinearLayout container;

    public WebPageView(Context context) {
        super(context);
        initBridge();
    }

    public WebPageView(Context context, String instanceId) {
        super(context, instanceId);
        initBridge();
    }

    /**
     * Override this method to handle the event when Back key pressed.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public synchronized void clearResource() {
        return;
    }

    /**
     * destroy
     */
    @Override
    public synchronized void destroy() {
        return;
    }

    private void initBridge() {
        setBridgeManagerHooks(WebBridgeManager.getInstance());
    }

    /**
     * Returns the container layout.
     */
    public LinearLayout initComponents() {
        // Builds nothing: returns whatever setContainer stored, which is null until it is called.
        return container;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    /**
     * Starts false and changes only through setAttached; the class itself never reads it.
     */
    private boolean isAttached = false;

    public boolean isAttached() {
        return isAttached;
    }

    public void setAttached(boolean attached) {
        isAttached = attached;
    }
}

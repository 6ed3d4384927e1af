/*
 * A FastSdkInstance for embedded cards that overrides destroy and resource clearing as no-ops, so
 * those requests, forced ones included, leave it intact. Both constructors install the
 * WebBridgeManager singleton's bridge hooks. It also holds a host LinearLayout and a keep-alive
 * flag, which are only stored and returned here.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.LinearLayout;

import com.huawei.fastapp.core.FastSdkInstance;

public class CardContainerView extends FastSdkInstance {
    private LinearLayout container;
    /**
     * Defaults to false and is only set and read through its accessors.
     */
    private boolean keepAlive = false;

    @Override
    public synchronized void destroyInstance(boolean forceDestroy) {
        // do nothing
    }

    @Override
    public synchronized void clearResource() {
        // do nothing
    }

    public CardContainerView(Context context, String url) {
        super(context, url);
        initBridgeHooks();
    }

    public CardContainerView(Context context) {
        super(context);
        initBridgeHooks();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unconsumed, so it passes to the host.
        return false;
    }

    private void initBridgeHooks() {
        WebBridgeManager bridgeManager = WebBridgeManager.getInstance();
        setBridgeManagerHooks(bridgeManager);
    }

    public LinearLayout getContainer() {
        return container;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setContainer(LinearLayout root) {
        container = root;
    }
}

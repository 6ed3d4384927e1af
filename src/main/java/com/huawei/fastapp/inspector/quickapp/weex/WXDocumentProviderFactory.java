/*
 * Builds the inspector's document provider, choosing on each create() call between the plain
 * Android view tree and the Weex component tree according to DOM.isNativeMode().
 */
package com.huawei.fastapp.inspector.quickapp.weex;

import android.app.Application;

import com.facebook.stetho.inspector.elements.DocumentProvider;
import com.huawei.fastapp.inspector.core.elements.android.AndroidDocumentProviderFactory;
import com.huawei.fastapp.inspector.core.protocol.module.DOM;

/**
 * Weex document provider factory.
 */
public final class WXDocumentProviderFactory extends AndroidDocumentProviderFactory {

    private final AndroidDocumentProviderFactory androidDocumentProviderFactory;

    /**
     * Construct a {@link WXDocumentProviderFactory} instance.
     *
     * @param app application
     */
    public WXDocumentProviderFactory(Application app) {
        super(app);
        // Native mode delegates to this stock Android factory for the same application.
        androidDocumentProviderFactory = new AndroidDocumentProviderFactory(app);
    }

    @Override
    public DocumentProvider create() {
        if (DOM.isNativeMode()) {
            return androidDocumentProviderFactory.create();
        }
        // The factory itself is passed as the thread owner of the new provider.
        return new WXDocumentProvider(application, this);
    }
}

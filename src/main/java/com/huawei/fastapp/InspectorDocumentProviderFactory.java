/*
 * Factory that hands the inspector a WXDocumentProvider in place of the parent's default provider,
 * while the parent keeps the Application it was built with.
 */
package com.huawei.fastapp;

import android.app.Application;

import com.facebook.stetho.inspector.elements.DocumentProvider;
import com.huawei.fastapp.inspector.core.elements.android.AndroidDocumentProviderFactory;
import com.huawei.fastapp.inspector.quickapp.weex.WXDocumentProvider;

/**
 * Factory for creating instances of {@link WXDocumentProvider}.
 *
 */
public final class InspectorDocumentProviderFactory extends AndroidDocumentProviderFactory {
    public InspectorDocumentProviderFactory(Application application) {
        super(application);
    }

    @Override
    public DocumentProvider create() {
        // Passes this factory to the provider along with the application field inherited from the
        // parent.
        return new WXDocumentProvider(application, this);
    }
}

/*
 * Builds the set of Chrome DevTools domains that the inspector serves: network, page, console,
 * log, debugger, input and inspector, plus DOM and CSS when a document provider factory is
 * available. On API 14 and above the document factory is this app's own
 * InspectorDocumentProviderFactory; below that the superclass decides.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.huawei.fastapp.inspector.core.InspectorModulesBuilder;
import com.facebook.stetho.inspector.elements.Document;
import com.facebook.stetho.inspector.elements.DocumentProviderFactory;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.module.CSS;
import com.facebook.stetho.inspector.protocol.module.Console;
import com.facebook.stetho.inspector.protocol.module.DOM;
import com.facebook.stetho.inspector.protocol.module.Debugger;
import com.huawei.fastapp.inspector.core.protocol.module.Input;
import com.facebook.stetho.inspector.protocol.module.Inspector;
import com.huawei.fastapp.inspector.core.protocol.module.Log;
import com.facebook.stetho.inspector.protocol.module.Network;
import com.facebook.stetho.inspector.protocol.module.Page;

/**
 * InspectorModulesBuilder for Fast App.
 */
class FastAppInspectorModules extends InspectorModulesBuilder {
    public FastAppInspectorModules(Context context) {
        super(context);
    }

    @Override
    public Iterable<ChromeDevtoolsDomain> finish() {
        provideIfDesired(new Network(mContext));
        provideIfDesired(new Page(mContext));

        // DOM and CSS are built on the same Document, and both are skipped when no factory is
        // available.
        DocumentProviderFactory dpf = resolveDocumentProviderFactory();
        if (dpf != null) {
            Document document = new Document(dpf);
            provideIfDesired(new DOM(document));
            provideIfDesired(new CSS(document));
        }
        provideIfDesired(new Console());
        provideIfDesired(new Log());
        provideIfDesired(new Debugger());

        provideIfDesired(new Input());
        provideIfDesired(new Inspector());
        // The returned domains come from mDelegate rather than from a list built in this method.
        return mDelegate.finish();
    }

    @Nullable
    @Override
    protected DocumentProviderFactory resolveDocumentProviderFactory() {
        // Devices below API 14 use the superclass's factory, which may be null and so drop DOM and
        // CSS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new InspectorDocumentProviderFactory(mContext);
        } else {
            return super.resolveDocumentProviderFactory();
        }
    }
}

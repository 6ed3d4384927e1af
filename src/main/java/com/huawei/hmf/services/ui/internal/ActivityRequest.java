/*
 * Packs a protocol object, inject bindings, calling info and a result class name into Intent
 * extras on the sending side, then rebuilds them from the received Intent. The sender uses the
 * registry constructor and then putProtocol. The receiver wraps the incoming Intent and calls
 * createProxy, which decodes the protocol and applies the bindings stored beside it. All reads go
 * through IntentHelper, so a missing or unreadable extra gives null.
 */
package com.huawei.hmf.services.ui.internal;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.annotation.ActivityDefine;

import lib.platform.hmf.services.codec.BundleCodec;
import lib.platform.hmf.services.inject.InjectBindingRegistry;
import lib.platform.hmf.services.inject.Injector;

public class ActivityRequest {

    private final IntentHelper intentHelper;

    /**
     * Set only by the registry constructor on the sending side; injectBindings replaces it with
     * the registry decoded from the Intent.
     */
    private InjectBindingRegistry injectRegistry;

    public ActivityRequest(InjectBindingRegistry injectRegistry) {
        this(new Intent());
        this.injectRegistry = injectRegistry;
    }

    public void putProtocol(Object protocol) {
        BundleCodec serializer = new BundleCodec();
        if (protocol != null) {
            Bundle bundle = serializer.encode(protocol, new Bundle());
            intentHelper.getIntent().putExtra("_protocol", bundle);
        }
        // The registry extra is written even when protocol is null, so it is present with or
        // without a protocol.
        intentHelper.getIntent().putExtra("com.huawei.hmf.services.inject.InjectBindingRegistry",
                serializer.encode(injectRegistry, new Bundle()));
    }

    public CallingInfo getCallingInfo() {
        Bundle bundle = intentHelper.getBundle(CallingInfo.DESCRIPTOR);
        if (bundle == null) return null;
        return new BundleCodec().decode(bundle, new CallingInfo());
    }

    public <T> T createProxy(ActivityDefine bundle) {
        Bundle protocolBundle = intentHelper.getBundle("_protocol");
        Object proxy;
        // An interface protocol gets a ProtocolProxy to hold its decoded values, and a concrete
        // class gets a fresh instance from its no-argument constructor. If that throws, the method
        // returns null and no bindings are applied.
        if (bundle.protocol().isInterface()) {
            proxy = new ProtocolProxy<>(bundle.protocol());
        } else {
            try {
                proxy = bundle.protocol().newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        BundleCodec serializer = new BundleCodec();
        serializer.decode(protocolBundle, proxy);
        // inject bindings
        Object result = injectBindings(proxy);
        if (result instanceof ProtocolProxy) {
            // Unwraps the holder so the caller receives the protocol object rather than the
            // ProtocolProxy.
            return (T) ((ProtocolProxy) result).get();
        }
        return (T) result;
    }

    private Object injectBindings(Object protocol) {
        Bundle injectRegBundle =
                intentHelper.getBundle("com.huawei.hmf.services.inject.InjectBindingRegistry");
        injectRegistry = new BundleCodec().decode(injectRegBundle, new InjectBindingRegistry());
        Injector injectHandler = new Injector(injectRegistry);
        return injectHandler.inject(protocol);
    }

    public String getResultClassName() {
        return intentHelper.getString("__ResultClassname__");
    }

    public Intent getIntent() {
        return intentHelper.getIntent();
    }

    public void putResultClass(Class resultClass) {
        String resultClassname = resultClass.getName();
        intentHelper.getIntent().putExtra("__ResultClassname__", resultClassname);
    }

    public void putCallingInfo(CallingInfo callingInfo) {
        BundleCodec serializer = new BundleCodec();
        if (callingInfo != null) {
            intentHelper.getIntent()
                    .putExtra(
                            CallingInfo.DESCRIPTOR, serializer.encode(callingInfo, new Bundle()));
        }
    }

    public void release() {}

    public ActivityRequest(Intent intent) {
        intentHelper = IntentHelper.of(intent);
    }
}

/*
 * Counterpart of the Intent-based request for fragments, where the protocol and inject bindings
 * travel in a single Bundle. putProtocol encodes the protocol's values directly into that Bundle,
 * beside a nested bundle for the registry. createProxy decodes the whole Bundle into a new
 * protocol object and then applies the bindings.
 */
package com.huawei.hmf.services.ui.internal;

import android.os.Bundle;

import com.huawei.hmf.annotation.FragmentDefine;

import lib.platform.hmf.services.codec.BundleCodec;
import lib.platform.hmf.services.inject.InjectBindingRegistry;
import lib.platform.hmf.services.inject.Injector;

public class FragmentRequest {

    private Bundle bundle;

    private InjectBindingRegistry registry;

    public FragmentRequest(InjectBindingRegistry registry) {
        this(new Bundle());
        this.registry = registry;
    }

    private Object injectBindings(Object bindings) {
        Bundle injectRegBundle =
                bundle.getBundle("com.huawei.hmf.services.inject.InjectBindingRegistry");
        // Replaces the field set by the registry constructor with the registry carried in the
        // bundle.
        registry = new BundleCodec().decode(injectRegBundle, new InjectBindingRegistry());
        Injector injectHandler = new Injector(registry);
        return injectHandler.inject(bindings);
    }

    public void putProtocol(Object protocol) {
        BundleCodec serializer = new BundleCodec();
        if (protocol != null) {
            // Encoded straight into the shared bundle, not nested, so the protocol's keys sit next
            // to the registry entry.
            serializer.encode(protocol, bundle);
        }
        bundle.putBundle("com.huawei.hmf.services.inject.InjectBindingRegistry",
                serializer.encode(registry, new Bundle()));
    }

    public Bundle getBundle() {
        return bundle;
    }

    public FragmentRequest(Bundle bundle) {
        this.bundle = bundle;
    }

    public <T> T createProxy(FragmentDefine meta) {
        Object proxy;
        if (meta.protocol().isInterface()) {
            proxy = new ProtocolProxy<>(meta.protocol());
        } else {
            try {
                proxy = meta.protocol().newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        BundleCodec serializer = new BundleCodec();
        // The whole bundle, registry entry included, is decoded into the proxy.
        serializer.decode(bundle, proxy);
        // inject bindings
        Object result = injectBindings(proxy);
        if (result instanceof ProtocolProxy) {
            return (T) ((ProtocolProxy) result).get();
        }
        return (T) result;
    }
}

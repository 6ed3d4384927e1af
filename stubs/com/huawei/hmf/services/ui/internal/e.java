// Stands in for the maker's module-binding framework (com.huawei.hmf.services.ui.internal) under a shrunk name: e is its BundleBuilder: a fragment's arguments, holding the module name,
// the component's fields and the module's bindings.
package com.huawei.hmf.services.ui.internal;

import android.os.Bundle;

import com.huawei.fastapp.ModuleBindings;

import lib.platform.hmf.services.codec.BundleCodec;

public class e {
    private final ModuleBindings bindings;

    private final String moduleName;

    private Object component;

    public e(ModuleBindings bindings, String moduleName) {
        this.bindings = bindings;
        this.moduleName = moduleName;
    }

    private Bundle source;

    public e(Bundle bundle) {
        this.bindings = null;
        this.source = bundle == null ? new Bundle() : bundle;
        this.moduleName = this.source.getString(ArgumentsParser.SERVICE_NAME_KEY);
    }

    /** The module the arguments were made for. */
    public String a() {
        return moduleName;
    }

    /** The protocol object of the type the fragment declares, read back from the arguments. */
    public <T> T b(com.huawei.hmf.annotation.FragmentDefine define) {
        return define == null ? null : e.<T>readProtocol(define.protocol(), source);
    }

    @SuppressWarnings("unchecked")
    static <T> T readProtocol(Class<?> type, Bundle from) {
        if (type == null || type == Object.class || from == null) {
            return null;
        }
        if (type.isInterface()) {
            g<Object> proxy = new g<>((Class<Object>) type);
            for (String key : from.keySet()) {
                proxy.getValues().put(key, from.get(key));
            }
            return (T) proxy.get();
        }
        try {
            Object protocol = type.getDeclaredConstructor().newInstance();
            return (T) new BundleCodec().decode(from, protocol);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Sets the component (the protocol object) to carry. */
    public void d(Object component) {
        this.component = component;
    }

    /** Builds the arguments. */
    public Bundle e() {
        Bundle bundle = new Bundle();
        bundle.putString(ArgumentsParser.SERVICE_NAME_KEY, moduleName);
        if (component != null) {
            if (component instanceof g) {
                for (java.util.Map.Entry<String, Object> entry : ((g<?>) component).getValues().entrySet()) {
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        bundle.putString(entry.getKey(), (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(entry.getKey(), (Integer) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(entry.getKey(), (Boolean) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(entry.getKey(), (Long) value);
                    } else if (value instanceof android.os.Parcelable) {
                        bundle.putParcelable(entry.getKey(), (android.os.Parcelable) value);
                    } else if (value instanceof java.io.Serializable) {
                        bundle.putSerializable(entry.getKey(), (java.io.Serializable) value);
                    }
                }
            } else {
                new BundleCodec().encode(component, bundle);
            }
        }
        return bundle;
    }
}

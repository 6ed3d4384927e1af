package com.huawei.fastapp;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * ScriptSessionManager implementation
 */
public class ServiceParamHolder implements ScriptSessionManager {

    /**
     * bit flag for primary extra property
     */
    public static final int FLAG_PRIMARY = 0x0001;

    /**
     * bit flag for secondary extra property
     */
    public static final int FLAG_SECONDARY = 0x0002;

    private final JsContextImpl store;

    private final Map<String, Pair<Object, Integer>> extras;

    private int filterFlags;

    private ExposureViewBinder bundle;

    private ProviderRegistry requestConfig;

    public ServiceParamHolder(@NonNull ScriptContext scriptContext) {
        this.store = new JsContextImpl(scriptContext);
        extras = new HashMap<>();
    }

    @Override
    public ViewActionListener getDefaultSession() {
        // Created once and reused; the request config is applied again on each call so a later
        // setRequestConfig reaches it.
        if (bundle == null) {
            bundle = new ExposureViewBinder();
        }
        bundle.setCardRef(requestConfig);
        return bundle;
    }

    @Override
    public ScriptSession openSession(String sessionId) {
        // A closed context yields null rather than a session.
        if (store.isContextClosed()) {
            return null;
        }
        // only extras whose flags match the current filter are exposed, the others are cleared
        for (Map.Entry<String, Pair<Object, Integer>> entry : extras.entrySet()) {
            Pair<Object, Integer> pair = entry.getValue();
            // Example: flag 0x0002 with filter 0x0001 gives 0, so the value is cleared; filter
            // 0x0003 exposes it. The default filter of 0 clears every extra.
            if ((filterFlags & pair.second) > 0) {
                store.set(entry.getKey(), pair.first);
            } else {
                store.set(entry.getKey(), null);
            }
        }
        // Every open returns this same store, refreshed with the current extras.
        return store;
    }

    /**
     * put extra
     *
     * @param name key
     * @param obj extra obj
     * @param flag flag
     */
    public void putExtra(String name, Object obj, int flag) {
        // Putting an existing name replaces both its value and its flag.
        this.extras.put(name, new Pair<>(obj, flag));
    }

    /**
     * set filter flags
     *
     * @param flags flag
     */
    public void setFilterFlags(int flags) {
        this.filterFlags = flags;
    }

    /**
     * set request config
     *
     * @param requestConfig request config
     */
    public void setRequestConfig(ProviderRegistry requestConfig) {
        this.requestConfig = requestConfig;
    }

    @Override
    public void release() {
        ResourceReleaseUtils.release(this);
    }
}

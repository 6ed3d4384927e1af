package com.huawei.fastapp;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Chooses how an object's properties are read and written.
 */
public class ProxyMapFactory {

    /**
     * In-memory store. A key with no entry reads as null, and setting a key again replaces its
     * value.
     */
    public static class MapObjectStore implements WritableActivityResultAccessor {

        private final Map<String, Object> store = new HashMap<>();

        MapObjectStore() {
        }

        @Override
        public Object get(String key) {
            return store.get(key);
        }

        @Override
        public void set(String key, Object value) {
            store.put(key, value);

        }
    }

    /**
     * Wraps an object for property access.
     *
     * @param proxy a dynamic proxy, or any other object.
     * @return a proxy wrapper for dynamic proxies, otherwise a map-backed store.
     */
    public static ActivityResultAccessor wrapObject(Object proxy) {
        // Only dynamic proxy instances get the proxy wrapper. Null or any other object gets a new
        // empty store that is not tied to the argument.
        if (proxy != null && Proxy.isProxyClass(proxy.getClass())) {
            return new PropertyProxy(proxy);
        }
        return new MapObjectStore();
    }
}

/*
 * Maps URI strings to page classes. Registration writes into a DataHolder obtained from
 * LazyLoadManager.produceData, and lookups read it through consumeData after passing the URI
 * through ComponentUriTransfer.compatibleOldUri. The keys used to register and to look up must
 * therefore agree after that conversion. Separately, a Selector records per-protocol redirections
 * in redirectMap, and getFragment(protocol, uri) checks those before the general table.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.util.ComponentUriTransfer;
import com.huawei.appgallery.lazyload.LazyLoadDataRef;
import com.huawei.appgallery.lazyload.LazyLoadManager;

import java.util.HashMap;
import java.util.Map;

@LazyLoadDataRef(ComponentRegistry.DataHolder.class)
public final class ComponentRegistry {

    public static class DataHolder {
        private Map<String, ComponentItem> components = new HashMap<>();
    }

    /**
     * Keyed first by protocol class name, then by URI; filled only through Selector.to and read
     * only by getFragment(protocol, uri).
     */
    private static Map<String, Map<String, ComponentItem>> redirectMap = new HashMap<>();

    public static ComponentItem get(String uri) {
        // Only lookups convert the URI; the register methods store it exactly as given.
        uri = ComponentUriTransfer.compatibleOldUri(uri);
        ComponentRegistry.DataHolder dataHolder =
                LazyLoadManager.consumeData(ComponentRegistry.DataHolder.class);
        return dataHolder.components.get(uri);
    }

    public static Class<? extends Activity> getActivity(String uri) {
        ComponentItem item = get(uri);

        if (item != null && item.getType() == ComponentItem.Type.ACTIVITY) {
            return item.getComponentAsActivityClass();
        }

        return null;
    }

    public static Class<? extends Fragment> getFragment(Class<? extends Protocol> protocol, String uri) {
        String protocolName = protocol.getName();

        // Once a protocol has any redirect, the answer comes only from its own map: for a protocol
        // P redirected for "a" alone, getFragment(P, "b") returns null even when "b" is registered
        // as a fragment.
        Map<String, ComponentItem> maps = redirectMap.get(protocolName);
        if (maps == null) {
            return getFragment(uri);
        }

        // The redirect map is searched with the raw uri, without compatibleOldUri.
        ComponentItem item = maps.get(uri);

        if (item == null) {
            return null;
        }

        return item.getComponentAsFragmentClass();
    }

    public static Class<? extends Fragment> getFragment(String uri) {
        ComponentItem item = get(uri);

        if (item != null && item.getType() == ComponentItem.Type.FRAGMENT) {
            return item.getComponentAsFragmentClass();
        }

        return null;
    }

    public static void registerActivity(String uri, Class<? extends Activity> clazz) {
        ComponentRegistry.DataHolder dataHolder =
                LazyLoadManager.produceData(ComponentRegistry.DataHolder.class);
        // Activities and fragments share one table, so a second registration under the same URI
        // replaces the first, whatever its type.
        dataHolder.components.put(uri, new ComponentItem(clazz));
    }

    public static void registerFragment(String uri, Class<? extends Fragment> clazz) {
        ComponentRegistry.DataHolder dataHolder =
                LazyLoadManager.produceData(ComponentRegistry.DataHolder.class);
        dataHolder.components.put(uri, new ComponentItem(clazz));
    }

    public static Selector selector(Class<?> protocol) {
        return new Selector(protocol);
    }

    public static class Selector {
        private String protocolName;

        private String uri;

        public Selector(Class<?> protocol) {
            this.protocolName = protocol.getName();
        }

        public Selector bind(String uri) {
            this.uri = uri;
            return this;
        }

        public Selector to(Class<?> to) {
            // bind must come before to; a null or empty uri is rejected.
            if (TextUtils.isEmpty(uri)) {
                throw new IllegalArgumentException("uri cannot be null.");
            }

            Map<String, ComponentItem> maps = redirectMap.get(protocolName);
            if (maps == null) {
                maps = new HashMap<>();
                redirectMap.put(protocolName, maps);
            }

            maps.put(uri, new ComponentItem(to));

            return this;
        }
    }
}

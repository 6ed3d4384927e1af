/*
 * Registers the kit named "WlacKit" with a RemoteModule. It builds an annotation registry that
 * maps WlacImpl to the IWlac interface name, then attaches that registry under the kit name
 * through a ServiceLookup wrapping a new WlacKitDefine runtime.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.wlackit.wlackit.WlacKitDefine;
import com.huawei.appgallery.wlackit.wlackit.impl.WlacImpl;

/**
 * Wlac kit loader
 */
public final class WlacKitLoader {

    public static final String getKitName() {
        return "WlacKit";
    }

    /**
     * Each call builds a new registry, runtime and lookup, and nothing is kept in this class.
     */
    public static final void registerWlacKit(RemoteModule config) {
        AnnotationRegistry.Builder annotBuilder = AnnotationRegistry.builder();
        annotBuilder.add(WlacImpl.class, "com.huawei.appgallery.wlackit.wlackit.api.IWlac");
        AnnotationRegistry annotationConfig = annotBuilder.build();
        WlacKitDefine runtime = new WlacKitDefine();
        ServiceLookup serviceLookup = new ServiceLookup(runtime, 1);
        // The attach name comes from getKitName, so it matches the name that method reports.
        serviceLookup.attach(config, WlacKitLoader.getKitName(), annotationConfig);
    }
}

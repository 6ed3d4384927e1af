package com.huawei.fastapp;

import com.huawei.appgallery.jsonkit.JsonKitDefine;

/**
 * kit helper class for the JsonKit module
 *
 */
public final class JsonKitHelper {
    public static final String getModuleName() {
        return "JsonKit";
    }
    /**
     * attach the JsonKit definitions to the given module
     */
    public static final void report(RemoteModule remoteModule) {
        // A fresh, empty registry is built on every call, so repeated calls do not share
        // registrations.
        AnnotationRegistry registry = AnnotationRegistry.builder().build();
        JsonKitDefine modules = new JsonKitDefine();
        // The JsonKit definitions are attached under the name from getModuleName().
        new ServiceLookup(modules, 1).attach(remoteModule, getModuleName(), registry);
    }
}

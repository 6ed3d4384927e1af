/*
 * Builds an empty annotation registry and a PageReplaceDefine, then wraps the define in a
 * ServiceLookup and attaches it to the given module under the "PageReplace" tag.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.util.PageReplaceDefine;

public final class PageReplaceLauncher {
    public static final String getTag() {
        return "PageReplace";
    }

    public static final void startPageReplace(RemoteModule rm) {
        AnnotationRegistry registry = AnnotationRegistry.builder().build();
        PageReplaceDefine pageReplace = new PageReplaceDefine();

        ServiceLookup lookup = new ServiceLookup(pageReplace, 1);
        lookup.attach(rm, getTag(), registry);
    }
}

/*
 * Registers the "GlobalConfig" module. It maps GlobalConfigImpl to the IGlobalConfig interface
 * name and builds the annotation registry. It then attaches a ServiceLookup for GlobalConfigDefine
 * to the given remote module under that name.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.globalconfig.GlobalConfigDefine;
import com.huawei.appgallery.globalconfig.impl.GlobalConfigImpl;

public final class GlobalConfigModule {

    public static final String getModuleName() {
        return "GlobalConfig";
    }

    public static final void register (RemoteModule remoteModule) {
        AnnotationRegistry.Builder builder = AnnotationRegistry.builder();
        // add implements
        builder.add(GlobalConfigImpl.class,"com.huawei.appgallery.globalconfig.api.IGlobalConfig");
        AnnotationRegistry annotations = builder.build();
        GlobalConfigDefine serviceDefine = new GlobalConfigDefine();
        ServiceLookup serviceLookup = new ServiceLookup(serviceDefine,1) ;
        serviceLookup.attach(remoteModule,getModuleName(), annotations);
    }

}

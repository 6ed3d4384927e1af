/*
 * Abstract host that lazily fills a name-to-collector map through the subclass's
 * registerRemoteModule and looks entries up by module name.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * 远程Module的宿主，用于管理当前已注册的Module和管理其他远程Module
 */

public abstract class RemoteModuleHost implements EmptyMarker {

    /**
     * 注册远程Module
     */
    public abstract void register(RemoteModule remoteModule);


    /**
     * 注册远程模块
     */
    protected abstract void registerRemoteModule(Map<String,AbstractDataCollector> map);


    private Map<String,AbstractDataCollector> mRemoteModuleBootstrapMap;

    /**
     * 获取注册的远程Module
     */
    public synchronized Object getRemoteModuleBootstrap(String moduleName){
        // The first call builds and fills the map; synchronized keeps that fill to one pass.
        // Unknown names return null.
        if (mRemoteModuleBootstrapMap == null){
            mRemoteModuleBootstrapMap = new HashMap<String, AbstractDataCollector>();
            registerRemoteModule(mRemoteModuleBootstrapMap);
        }
        return mRemoteModuleBootstrapMap.get(moduleName);
    }

}

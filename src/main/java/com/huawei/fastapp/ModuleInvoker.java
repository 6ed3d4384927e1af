package com.huawei.fastapp;

import com.taobao.weex.bridge.IBridgeMangerHooks;

/**
 * The module invoker interface
 */
public interface ModuleInvoker {

    /**
     * Invoke a module
     *
     * @param pageId page id
     * @param type   type of the call
     * @param isSync whether the call is synchronous
     * @return result object from ResultObject Class
     */
    IBridgeMangerHooks.ResultObject invokeModule(String pageId, String type, boolean isSync);

    /**
     * Dispatch an Event
     *
     * @param pageId page id
     * @param type   type of Event
     * @param data   data of Event
     */
    void dispatchEvent(String pageId, String type, String data);
}

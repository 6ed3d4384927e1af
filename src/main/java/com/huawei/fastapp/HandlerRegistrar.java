package com.huawei.fastapp;

import java.util.Map;

/**
 * Register SkinAttr Handlers
 */
public interface HandlerRegistrar {
    /**
     * register handlers
     *
     * @param handlers Map
     */
    void registerHandlers(Map<AttrKeyRegistry.AttributeKey, Class<? extends SkinAttr>> handlers);
}

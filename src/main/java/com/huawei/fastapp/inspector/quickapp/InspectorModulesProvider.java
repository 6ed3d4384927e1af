package com.huawei.fastapp.inspector.quickapp;

import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;

/**
 * InspectorModulesProvider
 */
public interface InspectorModulesProvider {
    /**
     * 获取可以用于发送的domain
     *
     * @return domain
     */
    Iterable<ChromeDevtoolsDomain> get();
}

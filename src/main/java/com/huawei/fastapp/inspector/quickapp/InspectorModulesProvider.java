package com.huawei.fastapp.inspector.quickapp;

import com.huawei.fastapp.inspector.core.protocol.ChromeDevtoolsDomain;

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

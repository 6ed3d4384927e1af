/*
 * Request contract for pages that receive a tab node's configuration through setTabConfig.
 */
package com.huawei.appmarket.service.common.protocol.tab;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public interface TabConfigRequest extends Protocol.Request {

    /**
     * 设置tab节点配置信息。
     *
     * @param config Tab节点配置信息
     */
    void setTabConfig(TabConfig config);
}

package com.huawei.fastapp.commons.adapter;

import com.taobao.weex.WXSDKInstance;

/**
 * instance path provider
 *
 */
public interface InstancePathProvider {
    /**
     * get the root path of the instance
     *
     * @param instance instance
     * @return root path
     */
    String getInstanceRootPath(WXSDKInstance instance);
}

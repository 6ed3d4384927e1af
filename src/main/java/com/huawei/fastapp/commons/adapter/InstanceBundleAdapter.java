package com.huawei.fastapp.commons.adapter;

import com.taobao.weex.WXSDKInstance;

/**
 * Instance bundle adapter
 *
 */
public interface InstanceBundleAdapter {
    /**
     * get bundle location
     *
     * @param instance
     * @return string of bundle location
     */
    String getBundlePath(WXSDKInstance instance);
}

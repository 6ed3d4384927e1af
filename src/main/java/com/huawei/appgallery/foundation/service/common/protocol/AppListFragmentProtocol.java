package com.huawei.appgallery.foundation.service.common.protocol;

import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentProtocol;

/**
 * The protocol of an app list fragment.
 */
public class AppListFragmentProtocol<T extends AppListFragmentRequest> extends BaseListFragmentProtocol<T> {
}

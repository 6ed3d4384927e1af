package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;

/**
 * The request of a tab fragment, which takes the tab's common request information.
 */
public interface ITabFragmentRequest {
    void setCommonReqInfo(CommonReqInfo reqInfo);
}

package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

/**
 * The protocol of a fragment that can sit in a tab: it carries a tab request.
 */
public interface ITabFragmentProtocol<T extends ITabFragmentRequest> extends Protocol {
    T getRequest();
}

package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol;

/**
 * The protocol of a list fragment: it carries the list's request.
 */
public class BaseListFragmentProtocol<T extends BaseListFragmentRequest> implements ITabFragmentProtocol<T> {
    private T request;

    @Override
    public T getRequest() {
        return request;
    }

    public void setRequest(T request) {
        this.request = request;
    }
}

package com.huawei.appgallery.foundation.ui.framework.fragment.protocol;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

/**
 * Protocol of a loading fragment: its request may name a custom layout for the loading page.
 */
public class LoadingFragmentProtocol implements Protocol {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    /**
     * Layout of the loading page; 0 keeps the default one.
     */
    public static class Request implements Protocol.Request {
        private int layoutResId;

        public int getLayoutResId() {
            return layoutResId;
        }

        public void setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
        }
    }
}

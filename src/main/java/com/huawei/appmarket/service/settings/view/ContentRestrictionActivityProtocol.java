/*
 * Wraps a two-field request, a last-opened flag and a source type string, so that it can be passed
 * as a Protocol to the screen it launches.
 */
package com.huawei.appmarket.service.settings.view;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public class ContentRestrictionActivityProtocol implements Protocol {

    private Request request;

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return this.request;
    }

    public static class Request implements Protocol.Request {

        private boolean lastOpened = false;

        /**
         * Null until setSourceType is called; no check is made on its value.
         */
        private String sourceType;

        public void setLastOpened(boolean lastOpened) {
            this.lastOpened = lastOpened;
        }

        public boolean isLastOpened() {
            return lastOpened;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }
    }
}

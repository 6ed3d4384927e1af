/*
 * Carries a single boolean, the forced-reboot flag, inside a Protocol request.
 */
package com.huawei.appmarket.service.settings.view;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public class GotoHealthDialogActivityProtocol implements Protocol {
    private Request request;

    public static class Request implements Protocol.Request {
        /**
         * Defaults to false when the setter is never called.
         */
        private boolean forceReboot;

        public boolean isForceReboot() {
            return forceReboot;
        }

        public void setForceReboot(boolean forceReboot) {
            this.forceReboot = forceReboot;
        }
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return this.request;
    }

}

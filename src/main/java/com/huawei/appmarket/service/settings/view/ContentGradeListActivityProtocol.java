/*
 * Holds a client name, a client package and a forced-reboot flag inside a Request, which the
 * protocol carries to the screen it opens.
 */
package com.huawei.appmarket.service.settings.view;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public class ContentGradeListActivityProtocol implements Protocol {

    private Request request;

    /**
     * All fields start unset: the strings are null and the flag is false until a setter runs.
     */
    public static class Request implements Protocol.Request {

        private String clientName;

        private String clientPackage;

        private boolean forceReboot;

        public String getClientName() {
            return clientName;
        }

        public String getClientPackage() {
            return clientPackage;
        }

        public boolean isForceReboot() {
            return forceReboot;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public void setClientPackage(String clientPackage) {
            this.clientPackage = clientPackage;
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

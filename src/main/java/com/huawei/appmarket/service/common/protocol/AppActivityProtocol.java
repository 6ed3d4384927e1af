/*
 * Carries the launch parameters for a market page: a Protocol wrapper holding one Request whose
 * fields name the tab and sub tab to open, a stat key, an open id, a default page number and
 * whether the page is reached by going back.
 */
package com.huawei.appmarket.service.common.protocol;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public class AppActivityProtocol implements Protocol {

    /**
     * Null until setRequest is called.
     */
    private AppActivityProtocol.Request request;

    public AppActivityProtocol() {
    }

    public AppActivityProtocol.Request getRequest() {
        return request;
    }

    public void setRequest(AppActivityProtocol.Request request) {
        this.request = request;
    }

    public static class Request implements Protocol.Request {

        /**
         * Stays -1 until setDefaultPageNum is called.
         */
        private int defaultPageNum = -1;

        /**
         * The string fields start empty rather than null, though the setters store whatever is
         * passed, including null.
         */
        private String tabId = "";

        private String statKey = "";

        private String openId = "";

        private String subTabId = "";

        /**
         * True when the market page is opened by going back from another screen.
         */
        private boolean fromBack;

        public int getDefaultPageNum() {
            return defaultPageNum;
        }

        public void setStatKey(String s) {
            statKey = s;
        }

        public String getStatKey() {
            return statKey;
        }

        public void setTabId(String s) {
            tabId = s;
        }

        public String getTabId() {
            return tabId;
        }

        public void setDefaultPageNum(int i) {
            defaultPageNum = i;
        }

        public String getOpenId() {
            return openId;
        }

        public void setSubTabId(String s) {
            subTabId = s;
        }

        public String getSubTabId() {
            return subTabId;
        }

        public void setOpenId(String s) {
            openId = s;
        }

        public boolean isFromBack() {
            return fromBack;
        }

        public void setFromBack(boolean fromBack) {
            this.fromBack = fromBack;
        }
    }
}

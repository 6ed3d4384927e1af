/*
 * Carries the parameters for opening an app detail screen as a Protocol holding one mutable
 * Request. Callers build a Request, usually from a uri and optionally a trace id, fill in other
 * values with its setters, and attach it through the constructor or setRequest; the receiving side
 * reads them back with the matching getters. Nothing is validated or copied on the way, so each
 * value arrives as it was set, and anything never set keeps its Java default or its declared
 * initial value.
 */
package com.huawei.appgallery.foundation.service.common.protocol;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

/**
 * Holds no state other than the request reference, so two protocols built from one Request see
 * each other's later changes to it.
 */
public class AppDetailActivityProtocol implements Protocol {
    /**
     * Null until a Request is passed to the one-argument constructor or to setRequest.
     */
    private Request request;

    /**
     * Mutable parameter bag whose fields are all private and reachable only through the getter and
     * setter pairs below; it defines no equals, hashCode or toString of its own.
     */
    public static class Request implements Protocol.Request {
        private String accessId;
        private String channelNo;
        /**
         * Held as a long, so setCommand accepts the full 64-bit range; unset it reads back as 0.
         */
        private long command;
        /**
         * This and the other int fields, detailStyle and pinned, default to 0 when never set, so a
         * reader cannot tell zero from unset.
         */
        private int currentFragmentItem;
        private int detailStyle;
        private String directory;
        private String downloadParams;
        private String downloadTypeUUID;
        private String dpRandomId;
        private String eventKey;
        private String eventValue;
        private String extraParam;
        /**
         * The only field initialised to true: isHasTitle() reports true until setHasTitle(false)
         * is called.
         */
        private boolean hasTitle = true;
        private String icon;
        private boolean isFromReserveNotify;
        /**
         * Explicitly false, which matches the Java default; isFromReserveNotify and
         * isNotificationJump rely on the implicit default instead.
         */
        private boolean isFromUpdate = false;
        private boolean isNotificationJump;
        private boolean isThird = false;
        private String mode;
        private String name;
        private String nodatatext;
        private String operation;
        private int pinned;
        private String pkgName;
        private String referrerParam;
        private String reservePackage;
        private String resumeUUID;
        private String stayTimeKey;
        private String title;
        private String traceId;
        /**
         * Set by every constructor except the no-argument one, which leaves it null.
         */
        private String uri;
        private String gifIcon;

        private String initParam;

        /**
         * Goes through setUri, so construction and later changes to the uri share one code path.
         */
        public Request(String uri) {
            setUri(uri);
        }

        public String getAccessId() {
            return this.accessId;
        }

        public String getChannelNo() {
            return this.channelNo;
        }

        /**
         * Returns the stored long unchanged; 0 when setCommand was never called.
         */
        public long getCommand() {
            return this.command;
        }

        public int getCurrentFragmentItem() {
            return this.currentFragmentItem;
        }

        public int getDetailStyle() {
            return this.detailStyle;
        }

        public String getDirectory() {
            return this.directory;
        }

        public String getDownloadParams() {
            return this.downloadParams;
        }

        public String getDownloadTypeUUID() {
            return this.downloadTypeUUID;
        }

        public String getDpRandomId() {
            return this.dpRandomId;
        }

        public String getEventKey() {
            return this.eventKey;
        }

        public String getEventValue() {
            return this.eventValue;
        }

        public String getExtraParam() {
            return this.extraParam;
        }

        public String getGifIcon() {
            return this.gifIcon;
        }

        public String getIcon() {
            return this.icon;
        }

        public String getInitParam() {
            return this.initParam;
        }

        public String getMode() {
            return this.mode;
        }

        public String getName() {
            return this.name;
        }

        public String getNodatatext() {
            return this.nodatatext;
        }

        public String getOperation() {
            return this.operation;
        }

        public int getPinned() {
            return this.pinned;
        }

        public String getPkgName() {
            return this.pkgName;
        }

        public String getReferrerParam() {
            return this.referrerParam;
        }

        public String getReservePackage() {
            return this.reservePackage;
        }

        public String getResumeUUID() {
            return this.resumeUUID;
        }

        public String getStayTimeKey() {
            return this.stayTimeKey;
        }

        public String getTitle() {
            return this.title;
        }

        public String getTraceId() {
            return this.traceId;
        }

        public String getUri() {
            return this.uri;
        }

        /**
         * Named after the field rather than the property used by setFromReserveNotify; both touch
         * the same isFromReserveNotify field.
         */
        public boolean isFromReserveNotify() {
            return this.isFromReserveNotify;
        }

        public boolean isFromUpdate() {
            return this.isFromUpdate;
        }

        /**
         * Getter name combines is with the property hasTitle; its setter is setHasTitle.
         */
        public boolean isHasTitle() {
            return this.hasTitle;
        }

        public boolean isNotificationJump() {
            return this.isNotificationJump;
        }

        public boolean isThird() {
            return this.isThird;
        }

        public void setAccessId(String accessId) {
            this.accessId = accessId;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public void setCommand(long command) {
            this.command = command;
        }

        public void setCurrentFragmentItem(int currentFragmentItem) {
            this.currentFragmentItem = currentFragmentItem;
        }

        public void setDetailStyle(int detailStyle) {
            this.detailStyle = detailStyle;
        }

        public void setDirectory(String directory) {
            this.directory = directory;
        }

        public void setDownloadParams(String downloadParams) {
            this.downloadParams = downloadParams;
        }

        public void setDownloadTypeUUID(String downloadTypeUUID) {
            this.downloadTypeUUID = downloadTypeUUID;
        }

        public void setDpRandomId(String dpRandomId) {
            this.dpRandomId = dpRandomId;
        }

        public void setEventKey(String eventKey) {
            this.eventKey = eventKey;
        }

        public void setEventValue(String eventValue) {
            this.eventValue = eventValue;
        }

        public void setExtraParam(String extraParam) {
            this.extraParam = extraParam;
        }

        /**
         * Writes the same field isFromReserveNotify() reads, though the names differ by the is
         * prefix.
         */
        public void setFromReserveNotify(boolean isFromReserveNotify) {
            this.isFromReserveNotify = isFromReserveNotify;
        }

        public void setFromUpdate(boolean isFromUpdate) {
            this.isFromUpdate = isFromUpdate;
        }

        public void setGifIcon(String gifIcon) {
            this.gifIcon = gifIcon;
        }

        public void setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setInitParam(String initParam) {
            this.initParam = initParam;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNodatatext(String nodatatext) {
            this.nodatatext = nodatatext;
        }

        public void setNotificationJump(boolean isNotificationJump) {
            this.isNotificationJump = isNotificationJump;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public void setPinned(int pinned) {
            this.pinned = pinned;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setReferrerParam(String referrerParam) {
            this.referrerParam = referrerParam;
        }

        public void setReservePackage(String reservePackage) {
            this.reservePackage = reservePackage;
        }

        public void setResumeUUID(String resumeUUID) {
            this.resumeUUID = resumeUUID;
        }

        public void setStayTimeKey(String stayTimeKey) {
            this.stayTimeKey = stayTimeKey;
        }

        public void setThird(boolean isThird) {
            this.isThird = isThird;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTraceId(String traceId) {
            this.traceId = traceId;
        }

        /**
         * Stores the value as given; null and empty strings are accepted.
         */
        public void setUri(String uri) {
            this.uri = uri;
        }

        /**
         * Same as the one-argument constructor followed by setTraceId; a null traceId just leaves
         * that field null.
         */
        public Request(String uri, String traceId) {
            setUri(uri);
            setTraceId(traceId);
        }

        /**
         * Leaves every field at its default, uri included, for callers that fill everything
         * through setters.
         */
        public Request() {
        }
    }

    /**
     * Keeps the given Request by reference, so edits made to it afterwards are visible through
     * getRequest.
     */
    public AppDetailActivityProtocol(Request request) {
        setRequest(request);
    }

    /**
     * Leaves the request null; setRequest must be called before getRequest is useful.
     */
    public AppDetailActivityProtocol() {
    }

    /**
     * Returns the same Request instance that was stored, or null if none was set.
     */
    public Request getRequest() {
        return this.request;
    }

    /**
     * Replaces any earlier Request; passing null clears it.
     */
    public void setRequest(Request request) {
        this.request = request;
    }
}

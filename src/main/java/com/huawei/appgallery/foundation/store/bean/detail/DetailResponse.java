/*
 * Data holder for the tab-detail response that DetailRequest registers for its method; it adds
 * page-level settings to what BaseDetailResponse carries. Two nested JSON beans group the header
 * icon pair and the back-button settings. The getters and setters move values in and out without
 * checks or conversion. The int constants name values that some of the int fields can take.
 */
package com.huawei.appgallery.foundation.store.bean.detail;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

import java.io.Serializable;
import java.util.List;

public class DetailResponse<T> extends BaseDetailResponse {

    /**
     * The CONTENT_TYPE codes are not contiguous: they jump from 4 to 8 and from 8 to 13. Code that
     * checks them must test exact values, not ranges.
     */
    public static final int CONTENT_TYPE_COLUMN_DETAIL = 1;
    public static final int CONTENT_TYPE_SECOND_DETAIL = 2;
    public static final int CONTENT_TYPE_DETAIL = 3;
    public static final int CONTENT_TYPE_CATEGORY = 4;
    public static final int CONTENT_TYPE_INFOFLOW = 8;
    public static final int CONTENT_TYPE_DETAIL_DIVIDED = 13;
    public static final int CONTENT_TYPE_DETAIL_V2 = 14;
    /**
     * These match the 0 and 1 documented for isTrackOpen_.
     */
    public static final int APP_TRACE_CLOSE = 0;
    public static final int APP_TRACE_OPEN = 1;
    private static final long serialVersionUID = -8781870565522099349L;
    /**
     * It shares the value 1 with CONTENT_TYPE_COLUMN_DETAIL and APP_TRACE_OPEN, so these constants
     * can only be told apart by the field they are compared with.
     */
    public static final int NEED_FILTER = 1;

    /**
     * Page style
     */
    private int style_ = 0;

    /**
     * Whether APP Trace is open (0: close 1: open)
     */
    private int isTrackOpen_ = 1;

    private String description_;
    private String blockDesc_;

    /**
     * Configuration of the back button
     */
    @NetworkTransmission
    private BackConfig backConfig;

    /**
     * Recommended search terms
     */
    private List<String> relatedWords_;

    /**
     * Head icon information
     */
    private HeadIcon headIcon_;

    /**
     * Stays 0 when never set, and 0 matches none of the CONTENT_TYPE constants.
     */
    private int contentType_;


    private String dlBradcastAction_;

    private int gmsSupportFlag_;
    /**
     * GMS URL
     */
    private String gmsUrl_;
    private String tid_;
    private int dataType_;

    /**
     * Null when the response was never given a back configuration, so callers must check before
     * reading its flags.
     */
    public BackConfig getBackConfig() {
        return backConfig;
    }

    public void setBackConfig(BackConfig backConfig) {
        this.backConfig = backConfig;
    }

    public int getStyle_() {
        return style_;
    }

    public void setStyle_(int style_) {
        this.style_ = style_;
    }

    public String getTid_() {
        return tid_;
    }

    public void setTid_(String tid_) {
        this.tid_ = tid_;
    }

    public int getContentType_() {
        return contentType_;
    }

    public void setContentType_(int contentType_) {
        this.contentType_ = contentType_;
    }

    public String getDescription_() {
        return description_;
    }

    public void setDescription_(String description_) {
        this.description_ = description_;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this response.
     * It is null when never set.
     */
    public List<String> getRelatedWords_() {
        return this.relatedWords_;
    }

    public void setRelatedWords_(List<String> relatedWords_) {
        this.relatedWords_ = relatedWords_;
    }

    public HeadIcon getHeadIcon_() {
        return headIcon_;
    }

    public void setHeadIcon_(HeadIcon headIcon_) {
        this.headIcon_ = headIcon_;
    }

    public int getDataType_() {
        return dataType_;
    }

    public void setDataType_(int dataType_) {
        this.dataType_ = dataType_;
    }

    /**
     * Defaults to 1, so a response that never sets this field reads as tracing open.
     */
    public int getIsTrackOpen_() {
        return isTrackOpen_;
    }

    public void setIsTrackOpen_(int isTrackOpen_) {
        this.isTrackOpen_ = isTrackOpen_;
    }

    public String getDlBradcastAction_() {
        return dlBradcastAction_;
    }

    public void setDlBradcastAction_(String dlBradcastAction_) {
        this.dlBradcastAction_ = dlBradcastAction_;
    }

    public String getBlockDesc_() {
        return blockDesc_;
    }

    public void setBlockDesc_(String blockDesc_) {
        this.blockDesc_ = blockDesc_;
    }



    /**
     * icon info class
     *
     */
    public static class HeadIcon extends JsonBean implements Serializable {
        /**
         * Declares Serializable with its own serialVersionUID as well as extending JsonBean. Both
         * icon strings are null until set.
         */
        private static final long serialVersionUID = -6271116063512676237L;
        private String icon_;
        private String landscapeIcon_;

        public String getIcon_() {
            return icon_;
        }

        public void setIcon_(String icon_) {
            this.icon_ = icon_;
        }

        public String getLandscapeIcon_() {
            return landscapeIcon_;
        }

        public void setLandscapeIcon_(String landscapeIcon_) {
            this.landscapeIcon_ = landscapeIcon_;
        }

    }

    /**
     * Back button configuration class
     *
     */
    public static class BackConfig extends JsonBean {
        /**
         * System back key enable flag
         */
        @NetworkTransmission
        private int sysBackFlag;

        /**
         * Url opened by the system back key
         */
        @NetworkTransmission
        private String sysBackUri;

        /**
         * Page back button enable flag
         */
        @NetworkTransmission
        private int btnBackFlag;
        /**
         * The Url of the back button
         */
        @NetworkTransmission
        private String btnBackUri;

        /**
         * The flags default to 0 and the URIs to null when not set. The class only stores them, so
         * pairing each flag with its URI is left to the code that reads them.
         */
        public int getSysBackFlag() {
            return sysBackFlag;
        }

        public void setSysBackFlag(int sysBackFlag) {
            this.sysBackFlag = sysBackFlag;
        }

        public String getSysBackUri() {
            return sysBackUri;
        }

        public void setSysBackUri(String sysBackUri) {
            this.sysBackUri = sysBackUri;
        }

        public int getBtnBackFlag() {
            return btnBackFlag;
        }

        public void setBtnBackFlag(int btnBackFlag) {
            this.btnBackFlag = btnBackFlag;
        }

        public String getBtnBackUri() {
            return btnBackUri;
        }

        public void setBtnBackUri(String btnBackUri) {
            this.btnBackUri = btnBackUri;
        }
    }
}

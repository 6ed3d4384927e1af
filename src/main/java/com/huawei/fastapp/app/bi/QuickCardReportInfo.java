/*
 * Holds one immutable set of quick card report fields, filled through the nested Builder and
 * flattened by toMap into an ordered string map. Builder setters return the builder for chaining.
 * build copies the builder's current values into a new instance, so later setter calls don't
 * change instances already built. Fields never set stay null.
 */
package com.huawei.fastapp.app.bi;

import java.util.LinkedHashMap;

/**
 * 卡片信息参数
 *
 */
public class QuickCardReportInfo {
    private final String layoutName;

    private final String layoutId;

    private final String quickCardVersion;

    private final String cardId;

    private final String cardVersion;

    private final String uri;

    private final String detail;

    private final String result;

    private final String errorCode;

    private final String description;

    /**
     * Copies all ten builder values; this is the only way an instance gets its fields.
     */
    private QuickCardReportInfo(Builder builder) {
        layoutName = builder.layoutName;
        layoutId = builder.layoutId;
        quickCardVersion = builder.quickCardVersion;
        cardId = builder.cardId;
        cardVersion = builder.cardVersion;
        uri = builder.uri;
        detail = builder.detail;
        result = builder.result;
        errorCode = builder.errorCode;
        description = builder.description;
    }

    /**
     * 转换成有序的字符串Map
     *
     * @return linkedHashMap
     */
    public LinkedHashMap<String, String> toMap() {
        // The key order is fixed here and differs from the field order: errorCode and description
        // come right after layoutId. All ten keys are always present, and unset fields appear as
        // null values, which LinkedHashMap allows.
        LinkedHashMap<String, String> infoMap = new LinkedHashMap<String, String>();
        infoMap.put("layoutName", layoutName);
        infoMap.put("layoutId", layoutId);
        infoMap.put("errorCode", errorCode);
        infoMap.put("description", description);
        infoMap.put("quickCardVersion", quickCardVersion);
        infoMap.put("cardId", cardId);
        infoMap.put("cardVersion", cardVersion);
        infoMap.put("uri", uri);
        infoMap.put("detail", detail);
        infoMap.put("result", result);
        return infoMap;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public String getQuickCardVersion() {
        return quickCardVersion;
    }

    public String getResult() {
        return result;
    }

    public String getUri() {
        return uri;
    }

    /**
     * QuickCardReportInfo Builder 类
     *
     */
    public static class Builder {
        private String layoutName;

        private String layoutId;

        private String quickCardVersion;

        private String cardId;

        private String cardVersion;

        private String uri;

        private String detail;

        private String result;

        private String errorCode;

        private String description;

        /**
         * build方法
         *
         * @return QuickCardReportInfo
         */
        public QuickCardReportInfo build() {
            // May be called more than once; each call returns a new instance built from the
            // builder's current values.
            return new QuickCardReportInfo(this);
        }

        public Builder setCardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        public Builder setCardVersion(String cardVersion) {
            this.cardVersion = cardVersion;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setLayoutId(String layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Sets the layoutName field that toMap emits first.
         */
        public Builder setLayoutName(String launchEntryLayoutName) {
            this.layoutName = launchEntryLayoutName;
            return this;
        }

        public Builder setQuickCardVersion(String quickCardVersion) {
            this.quickCardVersion = quickCardVersion;
            return this;
        }

        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        /**
         * Sets the uri field that toMap emits under the key "uri".
         */
        public Builder setUri(String launchEntryUri) {
            this.uri = launchEntryUri;
            return this;
        }
    }
}

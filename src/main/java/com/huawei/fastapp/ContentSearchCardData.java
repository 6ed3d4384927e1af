/*
 * Holds one card returned by content search: template URL and integrity sign, linked app package
 * and name, a params string, a type string, extra info and a detail id, plus the enabled flag and
 * extras map passed up to the base class. Instances come from the no-arg constructor plus setters,
 * or from newBuilder(), whose build() copies every builder value through the same setters. equals,
 * hashCode and toString use six of the eight own fields, and determineType maps a type string onto
 * CardCategory.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ContentSearchCardData extends ContentSearchBaseData {

    /**
     * Like the other String fields this starts as an empty string rather than null, but the
     * setters store null as given.
     */
    private String templateUrl = "";

    private String templateIntegritySign = "";

    // 模版关联的快应用包名
    private String appPkgName = "";

    // 快应用名称
    private String appName = "";

    // 端上特定接口需求参数集合
    private String params = "";

    // 卡片类型
    private String type = CardCategory.UNKNOWN.getValue();

    // 卡片扩展信息
    private String extraInfo = "";

    // 卡片详情id
    private String detailId = "";

    /**
     * Leaves every field at its declared default, so the type reads "UNKNOWN" until setType is
     * called.
     */
    public ContentSearchCardData() {
    }

    /**
     * Reached only through CardDataBuilder.build(); enabled and extras go to the base constructor
     * first, then each own field goes through its public setter, so a null given to the builder
     * ends up null here.
     */
    private ContentSearchCardData(CardDataBuilder builder) {
        super(builder.enabled, builder.extras);
        setTemplateUrl(builder.templateUrl);
        setTemplateIntegritySign(builder.templateIntegritySign);
        setAppPkgName(builder.appPkgName);
        setAppName(builder.appName);
        setParams(builder.params);
        setType(builder.type);
        setExtraInfo(builder.extraInfo);
        setDetailId(builder.detailId);
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    /**
     * generate card builder.
     * @return an instance of CardDataBuilder
     */
    public static CardDataBuilder newBuilder() {
        return new CardDataBuilder();
    }

    @Override
    public ContentSearchBaseData.ContentType getContentType() {
        return ContentSearchBaseData.ContentType.CARD;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The exact-class test means a subclass instance never equals a ContentSearchCardData,
        // which keeps equals symmetric.
        if ((obj == null) || (ContentSearchCardData.class != obj.getClass())) {
            return false;
        }
        // Base state is compared first; a mismatch there returns before any own field is read.
        if (!super.equals(obj)) {
            return false;
        }

        if (obj instanceof ContentSearchCardData) {
            final ContentSearchCardData rhs = (ContentSearchCardData) obj;
            // True only when all six pairs match, with Objects.equals counting two nulls as equal;
            // extraInfo and detailId are not compared, so cards differing only there are equal,
            // consistent with hashCode.
            return !(!Objects.equals(templateUrl, rhs.templateUrl) || !Objects
                    .equals(templateIntegritySign, rhs.templateIntegritySign) || !Objects
                    .equals(appPkgName, rhs.appPkgName) || !Objects
                    .equals(appName, rhs.appName) || !Objects
                    .equals(params, rhs.params) || !Objects.equals(type, rhs.type));
        }

        return false;
    }

    /**
     * determine the type of card.
     * @param rhs target instance
     * @return the type of this card
     */
    public CardCategory determineType(ContentSearchCardData rhs) {
        if (CardCategory.HAG.getValue().equals(rhs.getType())) {
            return CardCategory.HAG;
        } else if (CardCategory.CONTENT.getValue().equals(rhs.getType())) {
            return CardCategory.CONTENT;
        }
        return CardCategory.UNKNOWN;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    /**
     * Hashes the same base value and six fields that equals compares, so equal cards always hash
     * alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(),
                templateUrl,
                templateIntegritySign,
                appPkgName,
                appName,
                params,
                type);
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getParams() {
        return params;
    }

    public String getTemplateIntegritySign() {
        return templateIntegritySign;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getType() {
        return type;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTemplateIntegritySign(String templateIntegritySign) {
        this.templateIntegritySign = templateIntegritySign;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    /**
     * Leaves out extraInfo and detailId, and appends the base class text after the closing brace.
     */
    @Override
    public String toString() {
        return "ContentSearchCardData{" + "templateUrl='" + templateUrl + '\''
                + ", templateIntegritySign='" + templateIntegritySign + '\''
                + ", appPkgName='" + appPkgName + '\'' + ", appName='" + appName + '\''
                + ", params='" + params + '\'' + ", type='" + type + '\'' + "} "
                + super.toString();
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Created only via newBuilder(); each setter returns the same builder for chaining, and
     * build() may be called repeatedly, each call making a new card from the current values.
     */
    public static final class CardDataBuilder {
        private String templateUrl = "";

        private String templateIntegritySign = "";

        private String appPkgName = "";

        private String appName = "";

        private String params = "";

        /**
         * These defaults match the card's own, so an untouched builder yields type "UNKNOWN" and
         * empty strings.
         */
        private String type = CardCategory.UNKNOWN.getValue();

        private String extraInfo = "";

        private String detailId = "";

        /**
         * A card built without setEnabled gets enabled false.
         */
        private boolean enabled = false;

        private Map<String, Object> extras = new HashMap<>();

        private CardDataBuilder() {
        }

        public CardDataBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public CardDataBuilder setAppPkgName(String appPkgName) {
            this.appPkgName = appPkgName;
            return this;
        }

        public CardDataBuilder setDetailId(String detailId) {
            this.detailId = detailId;
            return this;
        }

        public CardDataBuilder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        /**
         * Keeps the caller's map reference without copying; build() passes that same reference to
         * the base constructor.
         */
        public CardDataBuilder setExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        public CardDataBuilder setParams(String params) {
            this.params = params;
            return this;
        }

        public CardDataBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public CardDataBuilder setTemplateIntegritySign(String templateIntegritySign) {
            this.templateIntegritySign = templateIntegritySign;
            return this;
        }

        public CardDataBuilder setTemplateUrl(String templateUrl) {
            this.templateUrl = templateUrl;
            return this;
        }

        public CardDataBuilder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * invoke builder to build card.
         * @return an instance of card
         */
        public ContentSearchCardData build() {
            return new ContentSearchCardData(this);
        }
    }

    /**
     * Each value string equals the constant's name, and determineType compares card type strings
     * against these values.
     */
    public enum CardCategory {
        HAG("HAG"),
        CONTENT("CONTENT"),
        UNKNOWN("UNKNOWN");

        private String value;

        CardCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}

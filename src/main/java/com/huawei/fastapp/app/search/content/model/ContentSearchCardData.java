/*
 * Describes a card search result: a template URL and its integrity sign, the app package and name,
 * a params string, a type label and a detail id. The type is kept as a raw string that defaults to
 * the UNKNOWN label, and resolveCardType maps it to a CardType. Entries come from setters or from
 * CardDataBuilder. equals and hashCode combine the base fields with six of the strings, and
 * cardDetailId takes no part in them.
 */
package com.huawei.fastapp.app.search.content.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The card item
 */
public class ContentSearchCardData extends ContentSearchBaseData {
    private String templateUrl = "";

    private String templateIntegritySign = "";
    // 应用的包名
    private String appPkgName = "";
    // 应用的名称
    private String appName = "";
    // 卡片的参数
    private String params = "";

    /**
     * Any string can be stored; only the exact HAG and CONTENT labels resolve to those types.
     */
    private String type = CardType.UNKNOWN.getLabel();

    private String cardDetailId = "";

    @Override
    public ViewType getViewType() {
        return ViewType.CARD;
    }

    /**
     * Reads the type of the argument, not of this entry. The match is exact and case-sensitive, so
     * "hag" or null gives UNKNOWN.
     */
    public CardType resolveCardType(ContentSearchCardData cardData) {
        if (CardType.HAG.getLabel().equals(cardData.getType())) {
            return CardType.HAG;
        } else if (CardType.CONTENT.getLabel().equals(cardData.getType())) {
            return CardType.CONTENT;
        }
        return CardType.UNKNOWN;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setCardDetailId(String cardDetailId) {
        this.cardDetailId = cardDetailId;
    }

    public String getAppName() {
        return appName;
    }

    public void setTemplateIntegritySign(String templateIntegritySign) {
        this.templateIntegritySign = templateIntegritySign;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getCardDetailId() {
        return cardDetailId;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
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

    /**
     * Checks the exact class, then the base rendered and extra, then six strings. Two cards that
     * differ only in cardDetailId compare equal, which the view holder's tag check relies on when
     * it decides whether to reload.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ContentSearchCardData.class != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ContentSearchCardData)) {
            return false;
        }
        ContentSearchCardData that = (ContentSearchCardData) obj;
        return Objects.equals(this.templateUrl, that.templateUrl) &&
            Objects.equals(this.templateIntegritySign, that.templateIntegritySign) &&
            Objects.equals(this.appPkgName, that.appPkgName) &&
            Objects.equals(this.appName, that.appName) &&
            Objects.equals(this.params, that.params) &&
            Objects.equals(this.type, that.type);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so cardDetailId does not change the hash either.
        return Objects.hash(super.hashCode(), templateUrl, templateIntegritySign, appPkgName, appName, params, type);
    }

    @Override
    public String toString() {
        // Ends with the base class text, so logs show rendered and extra after the card fields.
        return "ContentSearchCardData{" +
            "templateUrl='" + templateUrl + '\'' +
            ", templateIntegritySign='" + templateIntegritySign + '\'' +
            ", appPkgName='" + appPkgName + '\'' +
            ", appName='" + appName + '\'' +
            ", params='" + params + '\'' +
            ", type='" + type + '\'' +
            "} " + super.toString();
    }

    /**
     * Builder defaults match the field defaults: empty strings, the UNKNOWN type label, rendered
     * false and a new empty extra map.
     */
    public static CardDataBuilder newBuilder() {
        return new CardDataBuilder();
    }

    public ContentSearchCardData() {
    }

    /**
     * This copies cardDetailId as well, so the id set on the builder reaches the built entry.
     */
    private ContentSearchCardData(CardDataBuilder builder) {
        super(builder.rendered, builder.extra);
        setTemplateUrl(builder.templateUrl);
        setTemplateIntegritySign(builder.templateIntegritySign);
        setAppPkgName(builder.appPkgName);
        setAppName(builder.appName);
        setParams(builder.params);
        setType(builder.type);
        setCardDetailId(builder.cardDetailId);
    }

    /**
     * The labels are the strings that resolveCardType compares with the stored type.
     */
    public enum CardType {
        HAG("HAG"),
        CONTENT("CONTENT"),
        UNKNOWN("UNKNOWN");

        private String label;

        CardType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Each with-method overwrites one field and returns this builder for chaining.
     */
    public static final class CardDataBuilder {
        private boolean rendered = false;
        private Map<String, Object> extra = new HashMap<>();
        private String templateUrl = "";
        private String templateIntegritySign = "";
        private String appPkgName = "";
        private String appName = "";
        private String params = "";
        private String type = CardType.UNKNOWN.getLabel();
        private String cardDetailId = "";

        private CardDataBuilder() {
        }

        public CardDataBuilder withRendered(boolean rendered) {
            this.rendered = rendered;
            return this;
        }

        public CardDataBuilder withAppPkgName(String appPkgName) {
            this.appPkgName = appPkgName;
            return this;
        }

        public CardDataBuilder withCardDetailId(String cardDetailId) {
            this.cardDetailId = cardDetailId;
            return this;
        }

        public CardDataBuilder withParams(String params) {
            this.params = params;
            return this;
        }

        public CardDataBuilder withTemplateIntegritySign(String templateIntegritySign) {
            this.templateIntegritySign = templateIntegritySign;
            return this;
        }

        public CardDataBuilder withTemplateUrl(String templateUrl) {
            this.templateUrl = templateUrl;
            return this;
        }

        /**
         * Takes the raw label; passing CardType.HAG.getLabel() makes resolveCardType return HAG.
         */
        public CardDataBuilder withType(String type) {
            this.type = type;
            return this;
        }

        public CardDataBuilder withExtra(Map<String, Object> extra) {
            this.extra = extra;
            return this;
        }

        public CardDataBuilder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Each call makes a new entry, and entries built from one builder share its extra map.
         */
        public ContentSearchCardData build() {
            return new ContentSearchCardData(this);
        }
    }
}

/*
 * Describes an app search result made of seven strings: ability name, brief and description, app
 * name and icon, an ability image URL and a card template URL, each starting empty. Instances come
 * from the no-arg constructor plus setters, or from AppDataBuilder, whose build passes rendered
 * and extra to the base class and copies each string through the setters. equals and hashCode
 * combine the base fields with all seven strings.
 */
package com.huawei.fastapp.app.search.content.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The app item
 */
public class ContentSearchAppData extends ContentSearchBaseData {
    /**
     * Empty defaults give toString and equals a value even when no setter is called; the setters
     * store whatever they are given, null included.
     */
    private String abilityName = "";
    private String abilityBrief = "";

    private String abilityDescription = "";
    // app 的名称
    private String appName = "";
    // app 的图标
    private String appIcon = "";
    // ab 的图片地址
    private String abilityImageUrl = "";

    private String cardTemplateUrl = "";

    /**
     * APP has code 0, which the factory turns into the app row and AppResultViewHolder.
     */
    @Override
    public ViewType getViewType() {
        return ViewType.APP;
    }

    public void setAbilityDescription(String abilityDescription) {
        this.abilityDescription = abilityDescription;
    }

    public void setAbilityImageUrl(String abilityImageUrl) {
        this.abilityImageUrl = abilityImageUrl;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public String getAbilityDescription() {
        return abilityDescription;
    }

    /**
     * The exact-class check means an instance of a subclass never equals this type. The base check
     * then compares rendered and extra before any string is compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ContentSearchAppData.class != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ContentSearchAppData)) {
            return false;
        }
        ContentSearchAppData that = (ContentSearchAppData) obj;
        return Objects.equals(this.abilityName, that.abilityName) &&
            Objects.equals(this.abilityBrief, that.abilityBrief) &&
            Objects.equals(this.abilityDescription, that.abilityDescription) &&
            Objects.equals(this.appName, that.appName) &&
            Objects.equals(this.appIcon, that.appIcon) &&
            Objects.equals(this.abilityImageUrl, that.abilityImageUrl) &&
            Objects.equals(this.cardTemplateUrl, that.cardTemplateUrl);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, starting from the base hash, so equal
        // entries hash alike.
        return Objects.hash(super.hashCode(), abilityName, abilityBrief, abilityDescription, appName, appIcon, abilityImageUrl, cardTemplateUrl);
    }

    public String getAppName() {
        return appName;
    }

    public String getCardTemplateUrl() {
        return this.cardTemplateUrl;
    }

    @Override
    public String toString() {
        // The base text comes after the app fields, for example ...cardTemplateUrl=''}
        // ContentSearchBaseData{rendered=false, extra={}}.
        return "ContentSearchAppData{" +
            "abilityName='" + abilityName + '\'' +
            ", abilityBrief='" + abilityBrief + '\'' +
            ", abilityDescription='" + abilityDescription + '\'' +
            ", appName='" + appName + '\'' +
            ", appIcon='" + appIcon + '\'' +
            ", abilityImageUrl='" + abilityImageUrl + '\'' +
            ", cardTemplateUrl='" + cardTemplateUrl + '\'' +
            "} " + super.toString();
    }

    /**
     * Builder defaults match the no-arg constructor: rendered false, a new empty extra map and
     * empty strings.
     */
    public static AppDataBuilder newBuilder() {
        return new AppDataBuilder();
    }

    /**
     * The base no-arg constructor sets rendered to false and gives this entry its own empty
     * HashMap.
     */
    public ContentSearchAppData() {
    }

    public void setAbilityBrief(String abilityBrief) {
        this.abilityBrief = abilityBrief;
    }

    public String getAbilityBrief() {
        return this.abilityBrief;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAbilityImageUrl() {
        return abilityImageUrl;
    }

    public void setCardTemplateUrl(String cardTemplateUrl) {
        this.cardTemplateUrl = cardTemplateUrl;
    }

    /**
     * The builder's extra map is passed on as is, not copied, so later changes to that map show in
     * this entry.
     */
    private ContentSearchAppData(AppDataBuilder builder) {
        super(builder.rendered, builder.extra);
        setAbilityName(builder.abilityName);
        setAbilityBrief(builder.abilityBrief);
        setAbilityDescription(builder.abilityDescription);
        setAppName(builder.appName);
        setAppIcon(builder.appIcon);
        setAbilityImageUrl(builder.abilityImageUrl);
        setCardTemplateUrl(builder.cardTemplateUrl);
    }

    /**
     * Each with-method overwrites one field and returns the same builder, so calls chain and a
     * repeated call keeps the last value.
     */
    public static final class AppDataBuilder {
        private boolean rendered = false;
        private Map<String, Object> extra = new HashMap<>();
        private String abilityName = "";
        private String abilityBrief = "";
        private String abilityDescription = "";
        private String appName = "";
        private String appIcon = "";
        private String abilityImageUrl = "";
        private String cardTemplateUrl = "";

        private AppDataBuilder() {
        }

        public AppDataBuilder withRendered(boolean rendered) {
            this.rendered = rendered;
            return this;
        }

        public AppDataBuilder withAbilityDescription(String abilityDescription) {
            this.abilityDescription = abilityDescription;
            return this;
        }

        public AppDataBuilder withAbilityImageUrl(String abilityImageUrl) {
            this.abilityImageUrl = abilityImageUrl;
            return this;
        }

        public AppDataBuilder withAbilityName(String abilityName) {
            this.abilityName = abilityName;
            return this;
        }

        public AppDataBuilder withAppIcon(String appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public AppDataBuilder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public AppDataBuilder withCardTemplateUrl(String cardTemplateUrl) {
            this.cardTemplateUrl = cardTemplateUrl;
            return this;
        }

        /**
         * Replaces the default map with the caller's own map; null is stored as given.
         */
        public AppDataBuilder withExtra(Map<String, Object> extra) {
            this.extra = extra;
            return this;
        }

        public AppDataBuilder withAbilityBrief(String abilityBrief) {
            this.abilityBrief = abilityBrief;
            return this;
        }

        /**
         * Each call makes a new entry from the current builder values, so entries built from one
         * builder share its extra map.
         */
        public ContentSearchAppData build() {
            return new ContentSearchAppData(this);
        }
    }
}

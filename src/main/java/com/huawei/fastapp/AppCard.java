package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * AppData
 */
public class AppCard extends ContentSearchBaseData {
    private String abilityName = "";

    private String abilityBrief = "";

    private String abilityDescription = "";

    private String appName = "";

    private String appIcon = "";

    private String abilityImageUrl = "";

    private String cardTemplateUrl = "";

    /**
     * Fields start as empty strings, so a card made here has no null fields until a setter passes
     * null.
     */
    public AppCard() {
    }

    /**
     * The base class receives enabled and extras first, which the language requires; the string
     * fields follow from the builder's current values.
     */
    private AppCard(Builder builder) {
        super(builder.enabled, builder.extras);
        setAbilityName(builder.abilityName);
        setAbilityBrief(builder.abilityBrief);
        setAbilityDescription(builder.abilityDescription);
        setAppName(builder.appName);
        setAppIcon(builder.appIcon);
        setAbilityImageUrl(builder.abilityImageUrl);
        setCardTemplateUrl(builder.cardTemplateUrl);
    }

    /**
     * Creates builder to build {@link AppCard}.
     *
     * @return created builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * getContentType
     *
     * @return result
     */
    @Override
    public ContentSearchBaseData.ContentType getContentType() {
        return ContentSearchBaseData.ContentType.APP;
    }

    /**
     * equals
     *
     * @param obj object to compare
     * @return result
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Exact class comparison means a subclass instance never equals an AppCard, even with
        // identical fields.
        if (obj == null || AppCard.class != obj.getClass()) {
            return false;
        }

        // Base-class state is compared before the seven local fields, so cards differing only
        // there are unequal.
        if (!super.equals(obj)) {
            return false;
        }

        if (obj instanceof AppCard) {
            AppCard that = (AppCard) obj;
            // Objects.equals tolerates null on either side, since setters accept null despite the
            // empty-string defaults.
            return Objects.equals(abilityName, that.abilityName) && Objects.equals(abilityBrief, that.abilityBrief)
                && Objects.equals(abilityDescription, that.abilityDescription) && Objects.equals(appName, that.appName)
                && Objects.equals(appIcon, that.appIcon) && Objects.equals(abilityImageUrl, that.abilityImageUrl)
                && Objects.equals(cardTemplateUrl, that.cardTemplateUrl);
        } else {
            return false;
        }
    }

    /**
     * get ability brief
     *
     * @return result
     */
    public String getAbilityBrief() {
        return abilityBrief;
    }

    /**
     * get ability description
     *
     * @return result
     */
    public String getAbilityDescription() {
        return abilityDescription;
    }

    /**
     * get ability image url
     *
     * @return result
     */
    public String getAbilityImageUrl() {
        return abilityImageUrl;
    }

    /**
     * hashCode
     *
     * @return result
     */
    @Override
    public int hashCode() {
        // Mixes in the same base hash and seven fields that equals compares, so equal cards hash
        // equally; keep both lists in step when adding a field.
        return Objects.hash(super.hashCode(), abilityName, abilityBrief, abilityDescription, appName, appIcon, abilityImageUrl, cardTemplateUrl);
    }

    /**
     * get ability name
     *
     * @return result
     */
    public String getAbilityName() {
        return abilityName;
    }

    /**
     * get app icon
     *
     * @return result
     */
    public String getAppIcon() {
        return appIcon;
    }

    /**
     * get app name
     *
     * @return result
     */
    public String getAppName() {
        return appName;
    }

    /**
     * get card template url
     *
     * @return result
     */
    public String getCardTemplateUrl() {
        return cardTemplateUrl;
    }

    /**
     * set ability brief
     *
     * @param abilityBrief ability brief
     */
    public void setAbilityBrief(String abilityBrief) {
        this.abilityBrief = abilityBrief;
    }

    /**
     * set ability description
     *
     * @param abilityDescription ability description
     */
    public void setAbilityDescription(String abilityDescription) {
        this.abilityDescription = abilityDescription;
    }

    /**
     * set ability image url
     *
     * @param abilityImageUrl ability image url
     */
    public void setAbilityImageUrl(String abilityImageUrl) {
        this.abilityImageUrl = abilityImageUrl;
    }

    /**
     * set ability name
     *
     * @param abilityName ability name
     */
    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    /**
     * set app icon
     *
     * @param appIcon app icon
     */
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    /**
     * set app name
     *
     * @param appName app name
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * set card template url
     *
     * @param cardTemplateUrl card template url
     */
    public void setCardTemplateUrl(String cardTemplateUrl) {
        this.cardTemplateUrl = cardTemplateUrl;
    }

    /**
     * toString
     *
     * @return result
     */
    @Override
    public String toString() {
        // The base description is appended after the closing brace, separated by one space.
        return "ContentSearchAppData{"
                + "abilityName='" + abilityName + '\'' + ", abilityBrief='" + abilityBrief + '\''
                + ", abilityDescription='" + abilityDescription + '\'' + ", appName='" + appName + '\'' + ", appIcon='"
                + appIcon + '\'' + ", abilityImageUrl='" + abilityImageUrl + '\'' + ", cardTemplateUrl='"
                + cardTemplateUrl + '\'' + '}' + " " + super.toString();
    }

    /**
     * Builder to build {@link AppCard}.
     */
    public static final class Builder {
        /**
         * Unless set, a built card is disabled, starts with an empty extras map and has empty
         * strings everywhere else.
         */
        private boolean enabled = false;

        private Map<String, Object> extras = new HashMap<>();

        private String abilityName = "";

        private String abilityBrief = "";

        private String abilityDescription = "";

        private String appName = "";

        private String appIcon = "";

        private String abilityImageUrl = "";

        private String cardTemplateUrl = "";

        private Builder() {
        }

        /**
         * with ability brief
         *
         * @param abilityBrief ability brief
         * @return data
         */
        public Builder withAbilityBrief(String abilityBrief) {
            this.abilityBrief = abilityBrief;
            return this;
        }

        /**
         * with ability description
         *
         * @param abilityDescription ability description
         * @return data
         */
        public Builder withAbilityDescription(String abilityDescription) {
            this.abilityDescription = abilityDescription;
            return this;
        }

        /**
         * with ability image url
         *
         * @param abilityImageUrl ability image url
         * @return data
         */
        public Builder withAbilityImageUrl(String abilityImageUrl) {
            this.abilityImageUrl = abilityImageUrl;
            return this;
        }

        /**
         * with ability name
         *
         * @param abilityName ability name
         * @return data
         */
        public Builder withAbilityName(String abilityName) {
            this.abilityName = abilityName;
            return this;
        }

        /**
         * with app icon
         *
         * @param appIcon app icon
         * @return data
         */
        public Builder withAppIcon(String appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        /**
         * with app name
         *
         * @param appName app name
         * @return data
         */
        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * build app data
         *
         * @return app data
         */
        public AppCard build() {
            return new AppCard(this);
        }

        /**
         * with card template url
         *
         * @param cardTemplateUrl card template url
         * @return app data
         */
        public Builder withCardTemplateUrl(String cardTemplateUrl) {
            this.cardTemplateUrl = cardTemplateUrl;
            return this;
        }

        /**
         * with extras
         *
         * @param extras extras
         * @return app data
         */
        public Builder withExtras(Map<String, Object> extras) {
            // Stores the given map reference as passed; a null argument reaches the base
            // constructor unchanged.
            this.extras = extras;
            return this;
        }

        /**
         * with enabled
         *
         * @param enabled enabled
         * @return data
         */
        public Builder withEnabled(boolean enabled) {
            // Builder setters return this so calls can be chained before build().
            this.enabled = enabled;
            return this;
        }
    }
}

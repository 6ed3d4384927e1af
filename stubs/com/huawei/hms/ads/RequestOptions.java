// Stands in for the maker's ads kit (com.huawei.hms.ads): RequestOptions, the options sent with every ad request.
package com.huawei.hms.ads;

public class RequestOptions {
    private final App app;

    private final Integer tagForChildProtection;

    private final Integer tagForUnderAgeOfPromise;

    private final String adContentClassification;

    private final Integer nonPersonalizedAd;

    private final Boolean requestLocation;

    RequestOptions(Builder builder) {
        this.app = builder.app;
        this.tagForChildProtection = builder.tagForChildProtection;
        this.tagForUnderAgeOfPromise = builder.tagForUnderAgeOfPromise;
        this.adContentClassification = builder.adContentClassification;
        this.nonPersonalizedAd = builder.nonPersonalizedAd;
        this.requestLocation = builder.requestLocation;
    }

    public App getApp() {
        return app;
    }

    public Integer getTagForChildProtection() {
        return tagForChildProtection;
    }

    public Integer getTagForUnderAgeOfPromise() {
        return tagForUnderAgeOfPromise;
    }

    public String getAdContentClassification() {
        return adContentClassification;
    }

    public Integer getNonPersonalizedAd() {
        return nonPersonalizedAd;
    }

    public Boolean isRequestLocation() {
        return requestLocation;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.app = app;
        builder.tagForChildProtection = tagForChildProtection;
        builder.tagForUnderAgeOfPromise = tagForUnderAgeOfPromise;
        builder.adContentClassification = adContentClassification;
        builder.nonPersonalizedAd = nonPersonalizedAd;
        builder.requestLocation = requestLocation;
        return builder;
    }

    public static final class Builder {
        private App app;

        private Integer tagForChildProtection;

        private Integer tagForUnderAgeOfPromise;

        private String adContentClassification;

        private Integer nonPersonalizedAd;

        private Boolean requestLocation;

        public Builder setApp(App app) {
            this.app = app;
            return this;
        }

        public Builder setTagForChildProtection(Integer value) {
            this.tagForChildProtection = value;
            return this;
        }

        public Builder setTagForUnderAgeOfPromise(Integer value) {
            this.tagForUnderAgeOfPromise = value;
            return this;
        }

        public Builder setAdContentClassification(String value) {
            this.adContentClassification = value;
            return this;
        }

        public Builder setNonPersonalizedAd(Integer value) {
            this.nonPersonalizedAd = value;
            return this;
        }

        public Builder setRequestLocation(Boolean value) {
            this.requestLocation = value;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}

/*
 * Carries an optional home country code for routing a request. defaultStrategy leaves it null,
 * while currentHomeCountryStrategy stores the value HomeCountryUtils returns at creation.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import androidx.annotation.Nullable;

import com.huawei.fastapp.HomeCountryUtils;

public class RouteStrategy {
    @Nullable
    private String specifiedHomeCountry;

    @Nullable
    public String getSpecifiedHomeCountry() {
        return this.specifiedHomeCountry;
    }

    public void setSpecifiedHomeCountry(@Nullable String specifiedHomeCountry) {
        this.specifiedHomeCountry = specifiedHomeCountry;
    }

    /**
     * The country is read once here, so later changes are not reflected in this strategy.
     */
    public static RouteStrategy currentHomeCountryStrategy() {
        RouteStrategy strategy = new RouteStrategy();
        strategy.setSpecifiedHomeCountry(HomeCountryUtils.getHomeCountryCode());
        return strategy;
    }

    public static RouteStrategy defaultStrategy() {
        return new RouteStrategy();
    }
}

/*
 * JSON bean holding one country's display name and country code, with plain getters and setters.
 * It is also Serializable, and the fixed serialVersionUID keeps stored forms readable while the
 * fields stay compatible.
 */
package com.huawei.appmarket.framework.startevents.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.io.Serializable;

public class CountryData extends JsonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name_;

    private String countryCode_;

    public String getName_() {
        return name_;
    }

    public String getCountryCode_() {
        return countryCode_;
    }

    public void setCountryCode_(String countryCode_) {
        this.countryCode_ = countryCode_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

}

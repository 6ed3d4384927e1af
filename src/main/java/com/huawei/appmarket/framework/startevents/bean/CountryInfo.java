/*
 * JSON bean pairing a list of CountryData entries with an int hash_. Both are plain fields with
 * getters and setters, left null and 0 until set.
 */
package com.huawei.appmarket.framework.startevents.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.util.List;

/**
 * 国家数据
 *
 */
public class CountryInfo extends JsonBean {

    private int hash_;

    private List<CountryData> data_;

    public List<CountryData> getData_() {
        return data_;
    }

    public int getHash_() {
        return hash_;
    }

    public void setData_(List<CountryData> data_) {
        this.data_ = data_;
    }

    public void setHash_(int hash_) {
        this.hash_ = hash_;
    }

}

/*
 * Pairs a store return code with a delivery country that may be null; both values are set only in
 * the constructor.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.Nullable;

/**
 * 商店调用响应记录
 */
public class InvokerResult {
    /**
     * Success value for rtnCode.
     */
    public final static int RTNCODE_OK = 0;


    private String deliverCountry;
    private int    rtnCode;

    public InvokerResult(final int rtnCode, @Nullable final String deliverCountry) {
        this.rtnCode = rtnCode;
        this.deliverCountry = deliverCountry;
    }

    @Nullable
    public String getDeliverCountry() {
        return deliverCountry;
    }

    public int getRtnCode() {
        return rtnCode;
    }
}

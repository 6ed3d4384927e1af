// Stands in for the maker's analytics SDK under its shrunk name: com.huawei.hianalytics.w2.b_2.a_2 is
// com.huawei.hianalytics.v2.HiAnalyticsConf.Builder.
package com.huawei.hianalytics.w2.b_2;

import android.content.Context;

import com.huawei.hianalytics.v2.HiAnalyticsConf;

public class a_2 {
    private final HiAnalyticsConf.Builder builder;

    public a_2(Context context) {
        this.builder = new HiAnalyticsConf.Builder(context);
    }

    /** setCollectURL(type, url). */
    public a_2 a(int type, String url) {
        builder.setCollectURL(type, url);
        return this;
    }

    /** setIMEI(imei). */
    public a_2 d(String imei) {
        builder.setIMEI(imei);
        return this;
    }

    /** setUDID(udid). */
    public a_2 f(String udid) {
        builder.setUDID(udid);
        return this;
    }

    /** refresh(refresh). */
    public void a(boolean refresh) {
        builder.refresh(refresh);
    }

    /** create(). */
    public void a() {
        builder.create();
    }
}

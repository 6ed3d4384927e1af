// Stands in for the maker's analytics SDK (com.huawei.hianalytics): v2.HiAnalyticsConf, the set-up of the default analytics channel.
package com.huawei.hianalytics.v2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HiAnalyticsConf {
    public static class Builder {
        private final Context context;

        private final Map<Integer, String> collectUrls = new HashMap<>();

        private String imei;

        private String udid;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCollectURL(int type, String url) {
            collectUrls.put(type, url);
            return this;
        }

        public Builder setIMEI(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setUDID(String udid) {
            this.udid = udid;
            return this;
        }

        public void create() {
            HiAnalytics.init(context, new HashMap<>(collectUrls));
        }

        public void refresh(boolean refresh) {
            HiAnalytics.init(context, new HashMap<>(collectUrls));
        }
    }
}

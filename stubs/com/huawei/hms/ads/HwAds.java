// Stands in for the maker's ads kit (com.huawei.hms.ads): HwAds, the kit's global options.
package com.huawei.hms.ads;

public class HwAds {
    private static RequestOptions requestOptions = new RequestOptions.Builder().build();

    public static synchronized RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static synchronized void setRequestOptions(RequestOptions options) {
        requestOptions = options == null ? new RequestOptions.Builder().build() : options;
    }
}

// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.nativead.NativeAdLoader, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.nativead;

public class NativeAdLoader {
    public boolean isLoading() {
        return false;
    }
}

// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.Image, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads;

public class Image {
    public String getUri() {
        return null;
    }
}

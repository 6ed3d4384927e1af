// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.common.utils.CountryCodeBean, with only the members this project calls.
package com.huawei.hms.ml.common.utils;

import android.content.Context;

public class CountryCodeBean {
    public CountryCodeBean(Context a0, boolean a1) {
    }
}

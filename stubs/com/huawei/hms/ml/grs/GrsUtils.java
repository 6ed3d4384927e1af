// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.grs.GrsUtils, with only the members this project calls.
package com.huawei.hms.ml.grs;

import com.huawei.hms.framework.network.grs.GrsClient;
import java.util.List;

public class GrsUtils {
    public static List<String> getVisionSearchUrls(GrsClient a0) {
        return new java.util.ArrayList<>();
    }

    public static String getUrl(String a0) {
        return null;
    }
}

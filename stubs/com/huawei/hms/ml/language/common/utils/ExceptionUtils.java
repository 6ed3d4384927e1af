// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.language.common.utils.ExceptionUtils, with only the members this project calls.
package com.huawei.hms.ml.language.common.utils;

public class ExceptionUtils {
    public static RuntimeException getMlException(Exception a0) {
        return null;
    }
}

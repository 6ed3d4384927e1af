// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.language.common.utils.ExceptionUtils, with only the members this project calls.
// Turns a failure of a kit task into the unchecked exception the caller throws: a runtime exception stays itself, any other
// (such as an MLException) becomes the cause of a new RuntimeException.
package com.huawei.hms.ml.language.common.utils;

public class ExceptionUtils {
    public static RuntimeException getMlException(Exception a0) {
        if (a0 instanceof RuntimeException) {
            return (RuntimeException) a0;
        }
        return new RuntimeException(a0 == null ? "unknown kit failure" : a0.getMessage(), a0);
    }
}

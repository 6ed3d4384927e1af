/*
 * Fetches the request parameter at index only when the array exists, is long enough and holds an
 * instance of clazz, and returns null otherwise, including for a null element.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

public final class ParamUtils {

    @Nullable
    public static Object getParam(MethodCall request, int index, Class clazz) {
        if (request.getParams() == null) {
            return null;
        }
        if (request.getParams().length <= index) {
            return null;
        }
        if (!clazz.isInstance(request.getParams()[index])) {
            return null;
        }
        return request.getParams()[index];
    }
}

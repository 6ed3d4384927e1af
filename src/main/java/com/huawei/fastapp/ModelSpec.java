package com.huawei.fastapp;

import com.huawei.fastapp.api.service.hmsaccount.http.annotation.RequestField;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a model is made from: the url to ask, the fields marked RequestField (sent under their
 * given names) and the empty model the answer is read into.
 */
public abstract class ModelSpec<T> {
    private static final String TAG = "ModelSpec";

    public abstract String getUrl();

    public abstract T createResponse();

    /**
     * The RequestField fields of this spec and its superclasses; null values are left out.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        for (Class<?> cls = getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                RequestField requestField = field.getAnnotation(RequestField.class);
                if (requestField == null) {
                    continue;
                }
                String name = requestField.value().isEmpty() ? field.getName() : requestField.value();
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null && !params.containsKey(name)) {
                        params.put(name, String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    FastLogUtils.e(TAG, "read request field failed: " + name);
                }
            }
        }
        return params;
    }
}

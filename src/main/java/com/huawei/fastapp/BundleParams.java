/*
 * Wraps an Android Bundle as request parameters. putValue and putAll pick the typed Bundle setter
 * from each value's runtime class, and getValue and getParams read the data back. getParams
 * prefers a Bundle held by the BaseParams parent and, when there is one, adopts it as the wrapped
 * bundle for later writes.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

/**
 * Bundle 类型的参数数据。
 */
public class BundleParams extends BaseParams implements ConverterRegistry.ValueProvider<Bundle> {
    private Bundle bundle;

    public BundleParams() {
        bundle = new Bundle();
    }

    /**
     * The given bundle is kept as passed. getValue(key) returns null when it is null.
     */
    public BundleParams(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public Bundle getValue() {
        return getBundle();
    }

    /**
     * 根据给定的 key，返回数据。
     *
     * @param key String
     * @return Object
     */
    public Object getValue(String key) {
        return bundle == null ? null : bundle.get(key);
    }

    /**
     * 按数值类型写入数据
     *
     * @param key   key
     * @param value 数值。 support String、Integer、Short、Long、Float、Double、Boolean、CharSequence、Parcelable、byte[]、Serializable。
     */
    public void putValue(String key, Object value) {
        // Null values are dropped rather than stored, so an existing entry under the key stays
        // unchanged. The check order matters: String is tested before CharSequence and Parcelable
        // before Serializable, so a String goes to putString. A type matching none of the branches
        // is ignored without error.
        if (value == null) return;
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[]) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        }

    }

    public void putAll(Map<String, Object> map) {
        // A null map adds nothing. Each entry goes through putValue, so its null values and
        // unsupported types are skipped the same way.
        if (map == null) return;

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            putValue(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Bundle getParams() {
        // Once a parent Bundle is found it replaces the wrapped one, so later putValue calls and
        // getBundle use that Bundle.
        Bundle delegate = (Bundle) super.getParams();
        if (delegate != null) {
            bundle = delegate;
        }
        return getBundle();
    }

}

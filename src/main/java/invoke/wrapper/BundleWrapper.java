/*
 * Wraps an Android Bundle so callers can store untyped values by key, routing each one to the
 * matching typed put method. The wrapper either creates a fresh Bundle or shares one passed in.
 * unwrap and getBundle both return that same instance, so writes through the wrapper are visible
 * to whoever holds the Bundle.
 */
package invoke.wrapper;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

import remote.core.invoke.InvokeTypes;

public class BundleWrapper implements InvokeTypes.Wrapper<Bundle> {

    private final Bundle bundle;

    public BundleWrapper() {
        this.bundle = new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public Bundle unwrap() {
        return getBundle();
    }

    public BundleWrapper(Bundle bundle) {
        this.bundle = bundle;
    }

    public Object getValue(String key) {
        return bundle.get(key);
    }

    public void putValue(String key, Object value) {
        // Null values are skipped, so any value already stored under the key stays.
        if (value == null) return;
        // Order matters: String is tested before CharSequence, and Parcelable and byte[] before
        // Serializable, so a String goes to putString rather than putCharSequence.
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

    public void putAll(Map<String, Object> values) {
        if (values == null) return;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            putValue(entry.getKey(), entry.getValue());
        }
    }
}

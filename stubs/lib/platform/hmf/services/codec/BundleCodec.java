// Stands in for the maker's module-binding framework platform library (lib.platform.hmf): services.codec.BundleCodec, which writes an object's fields into a Bundle
// and reads them back (primitives, strings, Bundles, Parcelables, Serializables, nested Codables, String maps).
package lib.platform.hmf.services.codec;

import android.os.Bundle;
import android.os.Parcelable;

import lib.platform.hmf.orb.Codable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies an object's instance fields into a Bundle keyed by field name and reads them back. Fields
 * are gathered from the class up to, but not including, Object, and static, transient and
 * synthetic fields are skipped. encode leaves out null values and writes Codable values as nested
 * Bundles. decode sets a field when the stored value is an instance of its type or the field is
 * primitive, and skips a field that fails to set. When a nested Codable field is null, decode
 * first builds it with its no-argument constructor.
 */
public class BundleCodec {
    private static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    out.add(field);
                }
            }
        }
        return out;
    }

    public Bundle encode(Object object, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (object == null) {
            return bundle;
        }
        for (Field field : fields(object.getClass())) {
            try {
                Object value = field.get(object);
                String key = field.getName();
                if (value == null) {
                    continue;
                }
                if (value instanceof Codable) {
                    bundle.putBundle(key, encode(value, new Bundle()));
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Bundle) {
                    bundle.putBundle(key, (Bundle) value);
                } else if (value instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) value);
                }
            } catch (IllegalAccessException e) {
                // skip the field
            }
        }
        return bundle;
    }

    public <T> T decode(Bundle bundle, T object) {
        if (bundle == null || object == null) {
            return object;
        }
        for (Field field : fields(object.getClass())) {
            String key = field.getName();
            if (!bundle.containsKey(key)) {
                continue;
            }
            try {
                Object value = bundle.get(key);
                if (Codable.class.isAssignableFrom(field.getType()) && value instanceof Bundle) {
                    Object nested = field.get(object);
                    if (nested == null) {
                        nested = field.getType().getDeclaredConstructor().newInstance();
                    }
                    field.set(object, decode((Bundle) value, nested));
                } else if (value != null && (field.getType().isPrimitive() || field.getType().isInstance(value))) {
                    field.set(object, value);
                }
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                // skip the field
            }
        }
        return object;
    }
}

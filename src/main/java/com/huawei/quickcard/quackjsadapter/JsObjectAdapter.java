/*
 * Wraps any value so card code and scripts can treat it as a JsObject. Each call looks up the
 * property accessor that ValueHandlerRegistry returns for the wrapped value and delegates to it.
 * When no accessor is registered, calls fall back to null, 0, an empty array, a no-op or
 * String.valueOf. Values read out are wrapped again when they have an accessor of their own, and
 * values written in are first unwrapped to their original object. The typed getters hand this
 * adapter to CardDataHelper.
 */
package com.huawei.quickcard.quackjsadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ValueHandlerRegistry;
import com.huawei.fastapp.PropertyAccessor;
import com.huawei.quickcard.base.interfaces.CardDataHelper;
import com.huawei.quickcard.base.interfaces.JsObject;
import com.koushikdutta.quack.JavaScriptObject;

import java.util.List;

/**
 * Hands a Java-side value (a JSON object or array, a map, a list, a script object...) to scripts
 * and card code as a {@link JsObject}: reads and writes go through the property accessor
 * registered for the value's type. The adapter remembers under which global name (path) and in
 * which script context it was set.
 */
public class JsObjectAdapter implements JsObject {
    /**
     * Final, so an adapter always refers to the same value, though that value's contents may
     * change through set and add.
     */
    private final Object originalObject;

    /**
     * Stored and returned only; unlike contextId it is not passed on to nested adapters.
     */
    private String path;

    /**
     * Copied into every nested adapter that wrap creates.
     */
    private int contextId;

    public JsObjectAdapter(Object originalObject) {
        // A plain adapter has no path and context id 0.
        this(originalObject, null, 0);
    }

    public JsObjectAdapter(Object originalObject, String path, int contextId) {
        this.originalObject = originalObject;
        this.path = path;
        this.contextId = contextId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getContextId() {
        return contextId;
    }

    public void setContextId(int contextId) {
        this.contextId = contextId;
    }

    @SuppressWarnings("unchecked")
    private PropertyAccessor<Object> accessor() {
        // The handler is looked up again on every call; the unchecked cast relies on the registry
        // returning a handler for this value's type.
        return (PropertyAccessor<Object>) ValueHandlerRegistry.findHandler(originalObject);
    }

    /**
     * A value that has an accessor of its own is handed on wrapped as well, so that nested
     * objects read the same way.
     */
    private Object wrap(Object value) {
        // Null and values that are already JsObjects pass through, so an adapter is not wrapped a
        // second time.
        if (value == null || value instanceof JsObject) {
            return value;
        }
        // Nested adapters inherit this adapter's context id but get no path; values the registry
        // has no handler for are returned as they are.
        return ValueHandlerRegistry.findHandler(value) != null
                ? new JsObjectAdapter(value, null, contextId) : value;
    }

    private static Object unwrap(Object value) {
        // Only one level is removed: the JsObject's original object is what gets stored.
        return value instanceof JsObject ? ((JsObject) value).getOriginalObject() : value;
    }

    @Override
    public void set(@NonNull String key, @Nullable Object value) {
        PropertyAccessor<Object> accessor = accessor();
        if (accessor != null) {
            // With no accessor, the write is dropped without notice.
            accessor.setProperty(originalObject, key, unwrap(value));
        }
    }

    @Nullable
    @Override
    public Object get(@NonNull String key) {
        PropertyAccessor<Object> accessor = accessor();
        return accessor == null ? null : wrap(accessor.getProperty(originalObject, key));
    }

    @Override
    public int size() {
        PropertyAccessor<Object> accessor = accessor();
        return accessor == null ? 0 : accessor.getSize(originalObject);
    }

    @NonNull
    @Override
    public String[] keys() {
        PropertyAccessor<Object> accessor = accessor();
        return accessor == null ? new String[0] : accessor.getPropertyNames(originalObject);
    }

    @Override
    public boolean isArray() {
        // Java lists and object arrays count as arrays without asking the registry; any other
        // value counts only when its accessor's isReadOnly is true, which for script objects is
        // their isArray check.
        if (originalObject instanceof List || originalObject instanceof Object[]) {
            return true;
        }
        PropertyAccessor<Object> accessor = accessor();
        return accessor != null && accessor.isReadOnly(originalObject);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void add(@NonNull Object value) {
        // Lists grow directly; other arrays get the value written at index size(), which appends
        // it. Example: a script array of length 3 receives set("3", value). Anything that is not
        // an array is left unchanged.
        if (originalObject instanceof List) {
            ((List<Object>) originalObject).add(unwrap(value));
        } else if (isArray()) {
            set(String.valueOf(size()), value);
        }
    }

    @NonNull
    @Override
    public Object toJSON() {
        PropertyAccessor<Object> accessor = accessor();
        // With no accessor, the value's own string form is used, or "null" for null.
        return accessor == null ? String.valueOf(originalObject) : accessor.stringify(originalObject);
    }

    @Override
    public String getText(String property) {
        Object value = get(property);
        // The result of get is unwrapped first, so a nested value prints through its own string
        // form rather than a nested adapter's toJSON.
        return value == null ? null : String.valueOf(unwrap(value));
    }

    @Override
    public Boolean getBoolean(String property) {
        return CardDataHelper.getBoolean(this, property);
    }

    @Override
    public boolean getBooleanOrDefault(String property, boolean defaultValue) {
        return CardDataHelper.getBooleanOrDefault(this, property, defaultValue);
    }

    @Override
    public Integer getInteger(String property) {
        return CardDataHelper.getInt(this, property);
    }

    @Override
    public Double getDouble(String property) {
        return CardDataHelper.getDouble(this, property);
    }

    @Override
    public double getDoubleOrDefault(String property, double defValue) {
        return CardDataHelper.getDoubleOrDefault(this, property, defValue);
    }

    @Override
    public int getIntOrDefault(String property, int defValue) {
        return CardDataHelper.getIntOrDefault(this, property, defValue);
    }

    @Override
    public Object getOriginalObject() {
        return originalObject;
    }

    @Override
    public JsObject getObject(String property) {
        return CardDataHelper.getObject(this, property);
    }

    @Override
    public String getString(String property, String defaultValue) {
        return CardDataHelper.getStringOrDefault(this, property, defaultValue);
    }

    /**
     * Calls the value when it is a script function; other values cannot be called.
     */
    @Override
    public Object call(Object... args) {
        if (originalObject instanceof JavaScriptObject) {
            // The arguments are passed to the script function as given; its result is wrapped like
            // a property read.
            return wrap(((JavaScriptObject) originalObject).call(args));
        }
        return null;
    }

    @Override
    public String toString() {
        // Goes through toJSON, so printing an adapter around a script object runs its stringify.
        return toJSON().toString();
    }
}

/*
 * Converts a bean to and from JSON by reflection. allFields gathers the declared fields from the
 * top superclass down, and jsonKey decides which of them take part and under which key. Writing
 * passes each non-null value through toJsonValue; filter mode masks fields marked private or not
 * printable. Reading walks the same fields and converts each value with fromJsonValue and
 * convertPlain, guided by the field's declared and generic type. A failed put or conversion is
 * logged and skipped, and the rest of the bean is still processed.
 */
package com.huawei.appgallery.jsonkit.api;

import com.huawei.appgallery.jsonkit.JsonKitLog;
import com.huawei.appgallery.jsonkit.api.annotation.FieldPrint;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.PrintLevel;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the beans that travel as json. A field takes part when its name ends with '_' (the key is
 * the name without it) or when it carries @NetworkTransmission (the key is the name). Nested
 * JsonBeans, lists and maps of them, and plain values are converted both ways.
 */
public class JsonBean {
    /**
     * Tells fromJson which keys of the server's json to leave out.
     */
    public interface IgnoreFilter {
        boolean isIgnored(String key);
    }

    /**
     * transient keeps the filter out of Java serialization, and since the name has no trailing '_'
     * and no annotation, jsonKey also keeps it out of the JSON.
     */
    private transient IgnoreFilter ignoreFilter;

    /**
     * Keys the filter accepts are skipped by fromJson; null skips nothing.
     */
    public void setIgnore(IgnoreFilter filter) {
        this.ignoreFilter = filter;
    }

    private static final String TAG = "JsonBean";

    private static final String MASK_PRIVACY = "****";

    private static final String MASK_NOPRINT = "*";

    public static boolean isFieldPrivacy(Field field) {
        FieldSecurity security = field.getAnnotation(FieldSecurity.class);
        return security != null && security.security() == SecurityLevel.PRIVACY;
    }

    public static boolean isFieldCanPrint(Field field) {
        FieldPrint print = field.getAnnotation(FieldPrint.class);
        return print == null || print.print() != PrintLevel.NOPRINTABLE;
    }

    /**
     * The json key of a field, or null when the field does not travel. Transient only keeps a
     * field out of Java serialization (a cached response): it still travels as json.
     */
    private static String jsonKey(Field field) {
        int mod = field.getModifiers();
        // Static and synthetic fields never take part.
        if (Modifier.isStatic(mod) || field.isSynthetic()) {
            return null;
        }
        String name = field.getName();
        // The annotation wins, so the name is kept as is: an annotated field called id_ travels as
        // "id_".
        if (field.isAnnotationPresent(NetworkTransmission.class)) {
            return name;
        }
        // For example configKey_ becomes "configKey"; a field named just "_" gets no key.
        if (name.endsWith("_") && name.length() > 1) {
            return name.substring(0, name.length() - 1);
        }
        return null;
    }

    private static List<Field> allFields(Class<?> cls) {
        List<Field> result = new ArrayList<>();
        List<Class<?>> chain = new ArrayList<>();
        // Superclasses come first, so parent fields are written first; when a parent and a
        // subclass use the same key, the later put, from the subclass, wins.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                result.add(f);
            }
        }
        return result;
    }

    public String toJson() throws IllegalAccessException {
        StringBuilder sb = new StringBuilder();
        toJson(sb);
        return sb.toString();
    }

    public void toJson(StringBuilder sb) throws IllegalAccessException {
        sb.append(toJSONObject(false).toString());
    }

    /**
     * Json for logs: privacy fields show "****", non-printable ones "*".
     */
    public String toFilterJson() throws IllegalAccessException {
        StringBuilder sb = new StringBuilder();
        toFilterJson(sb);
        return sb.toString();
    }

    public void toFilterJson(StringBuilder sb) throws IllegalAccessException {
        sb.append(toJSONObject(true).toString());
    }

    /**
     * The json for logs (see toFilterJson), or an empty string when it cannot be made.
     */
    public String getSafeData() {
        try {
            return toFilterJson();
        } catch (IllegalAccessException e) {
            return "";
        }
    }

    /**
     * Null fields are left out entirely, so their key is absent from the result rather than set to
     * JSON null.
     */
    private JSONObject toJSONObject(boolean filter) throws IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : allFields(getClass())) {
            String key = jsonKey(field);
            if (key == null) {
                continue;
            }
            // Needed to read private fields.
            field.setAccessible(true);
            Object value = field.get(this);
            if (value == null) {
                continue;
            }
            try {
                // Privacy is checked first, so a field that is both private and not printable
                // shows "****"; nested beans get masked field by field because filter is passed
                // down.
                if (filter && isFieldPrivacy(field)) {
                    json.put(key, MASK_PRIVACY);
                } else if (filter && !isFieldCanPrint(field)) {
                    json.put(key, MASK_NOPRINT);
                } else {
                    // A JSONException, for example from putting a NaN or infinite double, is
                    // logged and the key is skipped.
                    json.put(key, toJsonValue(value, filter));
                }
            } catch (JSONException e) {
                JsonKitLog.LOG.e(TAG, "toJson put failed: " + key);
            }
        }
        return json;
    }

    private static Object toJsonValue(Object value, boolean filter) throws IllegalAccessException {
        if (value instanceof JsonBean) {
            return ((JsonBean) value).toJSONObject(filter);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                // Null items are written as JSON null, so positions in the array are kept.
                array.put(item == null ? JSONObject.NULL : toJsonValue(item, filter));
            }
            return array;
        }
        // Arrays, including arrays of primitives, are read through java.lang.reflect.Array, which
        // boxes each element.
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int len = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < len; i++) {
                Object item = java.lang.reflect.Array.get(value, i);
                array.put(item == null ? JSONObject.NULL : toJsonValue(item, filter));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject obj = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                try {
                    // Keys are turned into text, so an Integer key 3 becomes "3".
                    obj.put(String.valueOf(e.getKey()),
                        e.getValue() == null ? JSONObject.NULL : toJsonValue(e.getValue(), filter));
                } catch (JSONException ex) {
                    JsonKitLog.LOG.e(TAG, "toJson map put failed");
                }
            }
            return obj;
        }
        if (value instanceof Enum) {
            // Enums are written by name, which is what convertPlain's Enum.valueOf expects when
            // reading.
            return ((Enum<?>) value).name();
        }
        // Anything else, such as strings, boxed numbers and booleans, goes into the JSON as is.
        return value;
    }

    public void fromJson(JSONObject json)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A null json leaves the bean unchanged.
        if (json == null) {
            return;
        }
        for (Field field : allFields(getClass())) {
            String key = jsonKey(field);
            // A key that is absent or JSON null leaves the field with its current value.
            if (key == null || !json.has(key) || json.isNull(key)) {
                continue;
            }
            if (ignoreFilter != null && ignoreFilter.isIgnored(key)) {
                continue;
            }
            // Final fields are never written, even when the key is present.
            if (Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            Object raw = json.opt(key);
            Object value = fromJsonValue(raw, field.getType(), field.getGenericType());
            // A failed conversion gives null and keeps the current value; for example "abc" for an
            // int field is logged and the field keeps its default.
            if (value != null) {
                field.setAccessible(true);
                field.set(this, value);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromJsonValue(Object raw, Class<?> type, Type genericType)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (raw == null || raw == JSONObject.NULL) {
            return null;
        }
        // A nested bean is created with newInstance, so its class needs an accessible no-argument
        // constructor; a value that is not a JSON object gives null.
        if (JsonBean.class.isAssignableFrom(type)) {
            if (!(raw instanceof JSONObject)) {
                return null;
            }
            JsonBean bean = (JsonBean) type.newInstance();
            bean.fromJson((JSONObject) raw);
            return bean;
        }
        // The element type comes from the first generic argument, or Object for a raw list. Nulls
        // and unconvertible items are dropped, so [1, null, "x"] read into a List<Integer> becomes
        // [1].
        if (List.class.isAssignableFrom(type) || Collection.class.isAssignableFrom(type)) {
            if (!(raw instanceof JSONArray)) {
                return null;
            }
            Type itemType = typeArgument(genericType, 0);
            Class<?> itemClass = rawClass(itemType);
            JSONArray array = (JSONArray) raw;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                Object item = fromJsonValue(array.opt(i), itemClass, itemType);
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        }
        if (Map.class.isAssignableFrom(type)) {
            if (!(raw instanceof JSONObject)) {
                return null;
            }
            // The value type comes from the second generic argument; unlike lists, keys whose
            // value converts to null are still put into the map.
            Type valueType = typeArgument(genericType, 1);
            Class<?> valueClass = rawClass(valueType);
            JSONObject obj = (JSONObject) raw;
            // A Map interface gets a LinkedHashMap that keeps the JSON key order; HashMap or a
            // superclass of it gets a HashMap; any other class is created reflectively.
            Map map = type.isInterface() ? new LinkedHashMap()
                : type.isAssignableFrom(HashMap.class) ? new HashMap() : (Map) type.newInstance();
            java.util.Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, fromJsonValue(obj.opt(k), valueClass, valueType));
            }
            return map;
        }
        // The array has the JSON length; an item that does not convert leaves that slot at its
        // default (0, false or null) instead of shortening the array.
        if (type.isArray()) {
            if (!(raw instanceof JSONArray)) {
                return null;
            }
            JSONArray array = (JSONArray) raw;
            Class<?> comp = type.getComponentType();
            Object result = java.lang.reflect.Array.newInstance(comp, array.length());
            for (int i = 0; i < array.length(); i++) {
                Object item = fromJsonValue(array.opt(i), comp, comp);
                if (item != null) {
                    java.lang.reflect.Array.set(result, i, item);
                }
            }
            return result;
        }
        return convertPlain(raw, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convertPlain(Object raw, Class<?> type) {
        try {
            if (type == String.class) {
                // Any value becomes text: 12 becomes "12", and a nested JSON object or array
                // becomes its JSON text.
                return String.valueOf(raw);
            }
            if (type == int.class || type == Integer.class) {
                // Numbers go through Number's conversion, so 3.9 becomes 3; strings are parsed, so
                // "7" becomes 7 and "x" fails.
                return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(String.valueOf(raw));
            }
            if (type == long.class || type == Long.class) {
                return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(String.valueOf(raw));
            }
            if (type == double.class || type == Double.class) {
                return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(String.valueOf(raw));
            }
            if (type == float.class || type == Float.class) {
                return raw instanceof Number ? ((Number) raw).floatValue() : Float.parseFloat(String.valueOf(raw));
            }
            if (type == short.class || type == Short.class) {
                return raw instanceof Number ? ((Number) raw).shortValue() : Short.parseShort(String.valueOf(raw));
            }
            if (type == byte.class || type == Byte.class) {
                return raw instanceof Number ? ((Number) raw).byteValue() : Byte.parseByte(String.valueOf(raw));
            }
            if (type == boolean.class || type == Boolean.class) {
                // Any string other than "true", in any case, gives false.
                return raw instanceof Boolean ? raw : Boolean.parseBoolean(String.valueOf(raw));
            }
            if (type.isEnum()) {
                // The name must match a constant exactly; otherwise valueOf throws
                // IllegalArgumentException.
                return Enum.valueOf((Class<Enum>) type, String.valueOf(raw));
            }
            if (type.isInstance(raw)) {
                return raw;
            }
            if (type == Object.class) {
                return raw;
            }
        } catch (IllegalArgumentException e) {
            JsonKitLog.LOG.e(TAG, "value can not convert to " + type.getName());
        }
        return null;
    }

    /**
     * Gives Object when the type is not parameterized or has too few arguments.
     */
    private static Type typeArgument(Type genericType, int index) {
        if (genericType instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) genericType).getActualTypeArguments();
            if (args.length > index) {
                return args[index];
            }
        }
        return Object.class;
    }

    /**
     * Wildcards and type variables map to Object, so their values are returned as the raw org.json
     * values.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    @Override
    public String toString() {
        // Uses the filtered JSON, so the text that toString produces has private and non-printable
        // fields masked.
        try {
            return getClass().getSimpleName() + toFilterJson();
        } catch (IllegalAccessException e) {
            return super.toString();
        }
    }
}

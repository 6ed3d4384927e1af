/*
 * Converts between JSON text and Java objects by reflection, with no annotations or type adapters.
 * fromJson tokenizes the string and hands the first value to unwrapObject, unwrapArray or
 * unwrapPrimitive, which recurse into each other and into unwrapMap and unwrapCollection, guided
 * by the target class and, for fields, their generic type arguments. toJson goes the other way
 * through wrapValue and reflectToJson, and JSON keys match field names found by getInstanceFields.
 * Objects are built by newObject, and AppIdentity subtypes carry an integer "type" key that
 * reflectToJson writes and unwrapObject reads back. In most paths, failures are logged and become
 * null values rather than exceptions.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class JsonUtil {
    /**
     * Array.newInstance accepts a primitive component, so int.class gives an int[] whose slots
     * start at zero.
     */
    private static Object newArray(Class componentType, int wrapJsonArrayLength) {
        return Array.newInstance(componentType, wrapJsonArrayLength);
    }

    /**
     * Converts one scalar read from JSON (String, Integer, Double, Long or Boolean) to dstClass,
     * and returns null when the pair has no rule below. Numbers only move along the listed paths:
     * JSON 5 arrives as Integer and becomes 5L for a long target or 5.0f for a float. JSON 2.5
     * arrives as Double and yields null for an int target, and a Long such as 3000000000 fits only
     * long, Long or Object.
     */
    private static Object unwrapPrimitive(Object unwrapObject, Class dstClass) {
        if (unwrapObject instanceof String) {
            if (dstClass.isEnum()) {
                // Enum.valueOf throws IllegalArgumentException when the text is not a constant
                // name of dstClass, and nothing on this path catches it.
                return Enum.valueOf(dstClass, (String) unwrapObject);
            } else {
                if (String.class.isAssignableFrom(dstClass)) {
                    return (String) unwrapObject;
                }
                if (CharSequence.class.isAssignableFrom(dstClass)) {
                    return (CharSequence) unwrapObject;
                }
                if (char.class.isAssignableFrom(dstClass)
                        || Character.class.isAssignableFrom(dstClass)) {
                    // Only the first character is kept: "abc" becomes 'a', and an empty string
                    // gives null.
                    String charStr = (String) unwrapObject;
                    if (!TextUtils.isEmpty(charStr)) {
                        return charStr.charAt(0);
                    } else {
                        return null;
                    }

                }
                if (dstClass == Object.class) {
                    return (String) unwrapObject;
                }
            }
            return null;
        } else if (unwrapObject instanceof Integer) {
            // 根据目标类型按需转换
            Integer unwrapObject1 = (Integer) unwrapObject;
            if (Integer.class.isAssignableFrom(dstClass) || int.class.isAssignableFrom(dstClass)) {
                return unwrapObject1;
            }
            // Short and byte targets are narrowed by truncation with no range check, so 300
            // becomes the byte 44.
            if (Short.class.isAssignableFrom(dstClass) || short.class.isAssignableFrom(dstClass)) {
                return unwrapObject1.shortValue();
            }
            if (Byte.class.isAssignableFrom(dstClass) || byte.class.isAssignableFrom(dstClass)) {
                return unwrapObject1.byteValue();
            }
            if (Long.class.isAssignableFrom(dstClass) || long.class.isAssignableFrom(dstClass)) {
                return unwrapObject1.longValue();
            }
            if (Double.class.isAssignableFrom(dstClass) || double.class.isAssignableFrom(dstClass)) {
                return unwrapObject1.doubleValue();
            }
            if (Float.class.isAssignableFrom(dstClass) || float.class.isAssignableFrom(dstClass)) {
                return unwrapObject1.floatValue();
            }
            if (dstClass == Object.class) {
                return unwrapObject1;
            }
            return null;

        } else if (unwrapObject instanceof Double) {
            Double unwrapObject1 = (Double) unwrapObject;
            if (Float.class.isAssignableFrom(dstClass) || float.class.isAssignableFrom(dstClass)) {
                return unwrapObject1.floatValue();
            }
            if (Double.class.isAssignableFrom(dstClass) || double.class.isAssignableFrom(dstClass)) {
                return unwrapObject1;
            }
            if (dstClass == Object.class) {
                return unwrapObject1;
            }
            return null;


        } else if (unwrapObject instanceof Long) {
            Long unwrapObject1 = (Long) unwrapObject;
            if (Long.class.isAssignableFrom(dstClass) || long.class.isAssignableFrom(dstClass)) {
                return unwrapObject1;
            }
            if (dstClass == Object.class) {
                return unwrapObject1;
            }
            return null;

        } else if (unwrapObject instanceof Boolean) {
            Boolean unwrapObject1 = (Boolean) unwrapObject;
            if (Boolean.class.isAssignableFrom(dstClass) || boolean.class.isAssignableFrom(dstClass)) {
                return unwrapObject1;
            }
            if (dstClass == Object.class) {
                return unwrapObject1;
            }
            return null;

        } else {
            // JSONObject.NULL lands here too, so a JSON null becomes null whatever the target
            // type.
            HMSLog.e("JsonUtil", "unWrapPrimitive value unknown.");
            return null;
        }

    }

    /**
     * json to object
     *
     * @param value json
     * @param cls   目标类型
     * @param <T>   支持 基础类型和基础类型的数组， 其他类 ，其他类的数组 （非链表）
     * @return 解析结果，失败时为 null
     */
    public static <T> T fromJson(String value, Class<T> cls) {
        // An empty or null string gives null before any parsing.
        return JsonUtil.parseJson(value, cls);
    }

    /**
     * Builds a Java array of dstClass's component type with one slot per JSON element. Each
     * element is converted by its JSON kind: objects go to unwrapMap or unwrapObject, nested
     * arrays go to unwrapArray or unwrapCollection, and scalars go to unwrapPrimitive. An element
     * with no matching branch is stored as null.
     */
    private static Object unwrapArray(JSONArray array, Class dstClass) {

        if (dstClass == null) {
            HMSLog.e("JsonUtil", "unWrapArray type is null");
            return null;
        }

        if (!dstClass.isArray()) {
            HMSLog.e("JsonUtil", "unWrapArray it is array , not object");
            return null;
        }

        // 变成非数组的 值来处理。
        Class valueClass = dstClass.getComponentType();
        if (valueClass == null) {
            HMSLog.e("JsonUtil", "componentType is null");
            return null;
        }
        // Once the type checks above pass, a missing or empty JSON array yields an empty array,
        // not null.
        if (array == null) {
            return newArray(valueClass, 0);
        }
        if (array.length() == 0) {
            return newArray(valueClass, 0);
        }
        Object o = newArray(valueClass, array.length());
        for (int i = 0; i < array.length(); i++) {
            Object element = array.opt(i);
            Object arg = null;
            if (element instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) element;
                if (Map.class.isAssignableFrom(valueClass)) {
                    arg = unwrapMap(jsonObject, valueClass, null);
                } else if (Object.class.isAssignableFrom(valueClass)) {
                    arg = unwrapObject(jsonObject, valueClass);
                }

            } else {
                if (element instanceof JSONArray) {
                    JSONArray objArray = (JSONArray) element;
                    if (valueClass.isArray()) {
                        arg = unwrapArray(objArray, valueClass);
                    } else if (Collection.class.isAssignableFrom(valueClass)) {
                        // No element type is passed on here, so the nested collection holds
                        // Object-typed elements.
                        arg = unwrapCollection(objArray, valueClass, null);
                    }

                } else {
                    // 基础类型
                    arg = unwrapPrimitive(element, valueClass);
                }
            }

            Array.set(o, i, arg);
        }
        return o;
    }

    /**
     * Creates the collection for dstClass, substituting a concrete class for the List, Set, Queue
     * and Collection interfaces. It then converts each JSON element against childClass and adds
     * the results in array order. A null dstClass falls back to ArrayList and a null childClass to
     * Object.
     */
    private static Object unwrapCollection(JSONArray array, Class dstClass, Class childClass) {

        if (array == null) {
            HMSLog.e("JsonUtil", "unWrapCollection array is null");
            return null;
        }

        Class valueClass = dstClass;
        if (valueClass == null) {
            HMSLog.e("JsonUtil", "unWrapCollection collectionType is null");
            valueClass = ArrayList.class;
        } else if (valueClass == List.class) {
            valueClass = ArrayList.class;
        } else if (valueClass == Set.class) {
            valueClass = HashSet.class;
        } else if (valueClass == Queue.class) {
            valueClass = LinkedList.class;
        } else if (valueClass == Collection.class) {
            valueClass = ArrayList.class;
        } else {
            // Any other class is kept and instantiated through newObject, so it must be a concrete
            // class whose first declared constructor accepts default arguments.
            HMSLog.e("JsonUtil", "componentType is not List, Set, Queue, Collection" + valueClass.getName());
        }

        Class childValueClass = childClass;
        if (childValueClass == null) {
            HMSLog.e("JsonUtil", "unWrapCollection componentType is null");
            // 用object类型
            childValueClass = Object.class;
        }

        // LinkedList is built directly rather than through newObject, which uses whichever
        // constructor comes first from getDeclaredConstructors.
        Collection o = valueClass == LinkedList.class ? new LinkedList() : (Collection) newObject(valueClass);
        if (array.length() == 0) {
            return o;
        }
        if (o == null) {
            HMSLog.e("JsonUtil", "newObj collection is null");
            return null;
        }

        for (int i = 0; i < array.length(); i++) {
            Object element = array.opt(i);
            Object arg = null;
            if (element instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) element;
                if (Map.class.isAssignableFrom(childValueClass)) {
                    arg = unwrapMap(jsonObject, childValueClass, null);
                } else if (Object.class.isAssignableFrom(childValueClass)) {
                    arg = unwrapObject(jsonObject, childValueClass);
                }

            } else {
                if (element instanceof JSONArray) {
                    JSONArray objArray = (JSONArray) element;
                    if (childValueClass.isArray()) {
                        arg = unwrapArray(objArray, childValueClass);
                    } else if (Collection.class.isAssignableFrom(childValueClass)) {
                        arg = unwrapCollection(objArray, childValueClass, null);
                    }

                } else {
                    // 基础类型
                    arg = unwrapPrimitive(element, childValueClass);
                }
            }

            // A HashSet drops duplicates, so [1,1,2] read into a Set<Integer> field yields two
            // entries.
            o.add(arg);
        }
        return o;
    }

    /**
     * Creates an instance of dstClass and fills each instance field whose name matches a key in
     * jsonObject. Each value is converted by its JSON kind and the field's declared type. Keys
     * with no matching field are ignored, and fields with no key keep whatever the constructor
     * left in them.
     */
    private static <T> T unwrapObject(JSONObject jsonObject, Class<T> dstClass) {

        if (dstClass.isArray()) {
            HMSLog.e("JsonUtil", "unWrapObj , it is array , not object");
            return null;
        }

        if (jsonObject == null) {
            HMSLog.e("JsonUtil", "unWrapObj , jsonObject is null");
            return null;
        }

        String simpleName = dstClass.getSimpleName();
        T instance = null;
        try {
            // Matching on the simple name alone means any class named AppIdentity, in any letter
            // case, takes this path. The subtype is picked from the "type" key that reflectToJson
            // writes: 0 WebAppIdentity, 1 AndroidAppIdentity, 2 QuickAppIdentity. A missing key
            // throws JSONException and any other number leaves instance null; both end in a null
            // result.
            if (simpleName.equalsIgnoreCase("AppIdentity")) {
                int type = jsonObject.getInt("type");
                if (type == 0) {
                    // dstClass is switched to the subtype so that getInstanceFields below also
                    // sees the subtype's own fields.
                    dstClass = (Class<T>) WebAppIdentity.class;
                    instance = (T) newObject(WebAppIdentity.class);
                }
                if (type == 1) {
                    dstClass = (Class<T>) AndroidAppIdentity.class;
                    instance = (T) newObject(AndroidAppIdentity.class);
                }
                if (type == 2) {
                    dstClass = (Class<T>) QuickAppIdentity.class;
                    instance = (T) newObject(QuickAppIdentity.class);
                }
            } else {
                instance = newObject(dstClass);
            }

        } catch (JSONException e) {
            HMSLog.e("JsonUtil", "unWrapObj , can't found suitable construct");
        }


        if (instance == null) {
            HMSLog.e("JsonUtil", "unWrapObj , can't found suitable construct");
            return null;
        }

        List<Field> fields = getInstanceFields(dstClass);
        for (Field field : fields) {
            String fieldName = field.getName();
            Class fieldType = field.getType();
            // 值无法 获取时 设定为 null  value can not get set value null
            Object value = null;
            // opt returns null only for an absent key. An explicit JSON null arrives as
            // JSONObject.NULL and reaches unwrapPrimitive, which turns it into null.
            Object jsonValue = jsonObject.opt(fieldName);
            if (jsonValue == null) {
                HMSLog.i("JsonUtil", "unWrapObj null array");
                continue;
            }
            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            if (jsonValue instanceof JSONObject) {
                JSONObject jsonObject1 = (JSONObject) jsonValue;
                if (Map.class.isAssignableFrom(fieldType)) {
                    // The field must be declared with type arguments whose value type is a plain
                    // class, as in Map<String, Integer>; that second argument becomes the value
                    // class for unwrapMap.
                    Type type = field.getGenericType();
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Type[] typeArguments = parameterizedType.getActualTypeArguments();
                    Type child = typeArguments[1];

                    value = unwrapMap(jsonObject1, fieldType, (Class) child);
                } else if (Object.class.isAssignableFrom(fieldType)) {
                    value = unwrapObject(jsonObject1, fieldType);
                }


            } else if (jsonValue instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) jsonValue;
                if (fieldType.isArray()) {
                    value = unwrapArray(jsonArray, fieldType);
                } else if (Collection.class.isAssignableFrom(fieldType)) {
                    Type type = field.getGenericType();
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Type[] typeArguments = parameterizedType.getActualTypeArguments();
                    // For collections the first type argument, such as Integer in List<Integer>,
                    // is the element class.
                    Type child = typeArguments[0];
                    value = unwrapCollection(jsonArray, fieldType, (Class) child);
                }

            } else {
                value = unwrapPrimitive(jsonValue, fieldType);
            }
            try {
                // A mismatch such as null into an int field raises IllegalArgumentException, which
                // is logged and leaves the field at its prior value.
                field.set(instance, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                HMSLog.e("JsonUtil", "Failed to set value." + field.getName() + "," + e.getMessage());
            }
            field.setAccessible(accessible);
        }
        return instance;
    }

    /**
     * toJson 支持 基础类型和基础类型的数组， 其他类 ，其他类的数组
     *
     * @param value 待转换的对象
     * @return json 字符串，失败时为 null
     */

    public static String toJson(Object value) {
        // A null value wraps to JSONObject.NULL, so toJson(null) gives the text null; only a
        // failure or an empty map gives a null result. Scalars come back in their toString form,
        // so the String abc is returned as abc without quotes.
        Object o = wrapValue(value);
        if (o == null) {
            return null;
        }
        return o.toString();
    }

    /**
     * Collects non-static fields, private ones included, from clz and then from each superclass,
     * subclass fields first. A name declared in both a class and its superclass appears twice. In
     * reflectToJson the later superclass entry then overwrites the earlier one under the same key.
     */
    private static List<Field> getInstanceFields(Class clz) {
        List<Field> fields = new ArrayList<>();
        Field[] declaredFields = clz.getDeclaredFields();
        for (Field declaredField : declaredFields) {
            int modifiers = declaredField.getModifiers();
            if (!Modifier.isStatic(modifiers)) {
                fields.add(declaredField);
            }
        }
        while (clz.getSuperclass() != null) {
            clz = clz.getSuperclass();
            declaredFields = clz.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                int modifiers = declaredField.getModifiers();
                if (!Modifier.isStatic(modifiers)) {
                    fields.add(declaredField);
                }
            }
        }

        return fields;
    }

    /**
     * Builds a map from jsonObject, using a new HashMap unless mapCls is a concrete Map class,
     * which newObject instantiates instead. Values are converted against childValueCls, or against
     * Object when it is null. With Object, scalars pass through unchanged and nested arrays become
     * null, since Object is neither an array nor a collection class. Nested objects become a bare
     * Object with no fields.
     */
    private static Map unwrapMap(JSONObject jsonObject, Class mapCls, Class childValueCls) {
        if (jsonObject == null) {
            HMSLog.e("JsonUtil", "jsonObject is null");
            return null;
        }

        Class childValueClass = childValueCls;
        if (childValueCls == null) {
            childValueClass = Object.class;
        }
        Map map = new HashMap();
        if (mapCls != null) {
            if (Map.class.isAssignableFrom(mapCls)) {
                if (!mapCls.isInterface()) {
                    map = (Map) newObject(mapCls);
                }
            }

        }
        if (map == null) {
            HMSLog.e("JsonUtil", "newObj map is null");
            return null;
        }

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key == null) {
                // 有错误数据，跳过
                HMSLog.e("JsonUtil", "key is null");
                continue;
            }
            if (!(key instanceof String)) {
                // 有错误数据，跳过
                HMSLog.e("JsonUtil", "key is not string:" + key.getClass());
                continue;
            }
            Object element = jsonObject.opt(key);
            Object arg = null;
            if (element instanceof JSONObject) {
                JSONObject jsonObject1 = (JSONObject) element;
                if (Map.class.isAssignableFrom(childValueClass)) {
                    arg = unwrapMap(jsonObject1, childValueClass, null);
                } else if (Object.class.isAssignableFrom(childValueClass)) {
                    arg = unwrapObject(jsonObject1, childValueClass);
                }
            } else {
                if (element instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) element;
                    if (childValueClass.isArray()) {
                        arg = unwrapArray(jsonArray, childValueClass);
                    } else if (Collection.class.isAssignableFrom(childValueClass)) {
                        arg = unwrapCollection(jsonArray, childValueClass, null);
                    }
                } else {
                    // 基础类型
                    arg = unwrapPrimitive(element, childValueClass);
                }
            }
            // A null arg is stored as a null value under its key.
            map.put(key, arg);
        }
        return map;
    }


    /**
     * Instantiates classof through its first declared constructor, whatever its visibility.
     * Primitive parameters get zero or false, char gets the character '0', and every reference
     * parameter gets null. Constructors come back from reflection in no specified order, so a
     * class with several constructors may be built through any of them. An interface has no
     * constructors and yields null, as does a failed call.
     */
    private static <T> T newObject(Class<T> classof) {

        T t = null;
        Constructor<?>[] declaredConstructors = classof.getDeclaredConstructors();
        if (declaredConstructors == null || declaredConstructors.length <= 0) {
            return null;
        }
        Constructor constructor = declaredConstructors[0];
        boolean accessible = constructor.isAccessible();
        constructor.setAccessible(true);
        try {
            Class[] parameterTypes = constructor.getParameterTypes();
            Object[] args = new Object[parameterTypes.length];
            for (int index = 0; index < parameterTypes.length; index++) {
                Class type = parameterTypes[index];
                if (type.isPrimitive()) {
                    if (short.class.isAssignableFrom(type)) {
                        args[index] = (short) 0;
                    } else if (int.class.isAssignableFrom(type)) {
                        args[index] = (int) 0;
                    } else if (long.class.isAssignableFrom(type)) {
                        args[index] = (long) 0;
                    } else if (float.class.isAssignableFrom(type)) {
                        args[index] = (float) 0;
                    } else if (double.class.isAssignableFrom(type)) {
                        args[index] = (double) 0;
                    } else if (byte.class.isAssignableFrom(type)) {
                        args[index] = (byte) 0;
                    } else if (char.class.isAssignableFrom(type)) {
                        args[index] = '0';
                    } else if (boolean.class.isAssignableFrom(type)) {
                        args[index] = false;
                    }

                }

            }
            t = (T) constructor.newInstance(args);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            HMSLog.e("JsonUtil", "Failed to newObj(Class<T> classof)" + classof.toString() + "," + e.getMessage());

        } finally {
            // The flag is reset in finally so it is restored even when newInstance throws.
            constructor.setAccessible(accessible);
        }
        return t;
    }

    /**
     * Recursively converts a Java value to what org.json stores. Null becomes JSONObject.NULL,
     * collections and arrays become JSONArray, and maps and other objects become JSONObject. Boxed
     * primitives and strings are kept as they are. Enums become their constant name, which
     * unwrapPrimitive turns back with Enum.valueOf.
     */
    private static Object wrapValue(Object value) {

        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }
        // This catches JSONObject.NULL itself, which is neither a JSONArray nor a JSONObject.
        if (value.equals(JSONObject.NULL)) {
            return value;
        }

        try {
            if (value instanceof Collection) {
                JSONArray result = new JSONArray();
                Collection<?> values = (Collection<?>) value;
                for (Object o : values) {
                    result.put(wrapValue(o));
                }
                return result;
            } else if (value.getClass().isArray()) {
                JSONArray result = new JSONArray();
                int length = Array.getLength(value);
                for (int i = 0; i < length; i++) {
                    Object o = Array.get(value, i);
                    result.put(wrapValue(o));
                }
                return result;
            } else if (value instanceof Map) {
                JSONObject result = new JSONObject();
                Map map = (Map) value;
                Iterator<Map.Entry> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = iterator.next();
                    // Keys are cast to String, so maps are expected to be keyed by strings; null
                    // keys are logged and skipped.
                    String k = (String) entry.getKey();
                    if (k == null) {
                        HMSLog.e("JsonUtil", "key == null" );
                        continue;
                    }
                    Object o = entry.getValue();
                    result.put(k, wrapValue(o));
                }
                // An empty map, or one whose keys were all null, wraps to null. toJson of such a
                // map returns null, and when it is nested, JSONObject.put with a null value leaves
                // its key out.
                if (result.length() > 0) {
                    return result;
                } else {
                    return null;
                }
            } else {
                // 包含基础类型object
                if (value instanceof Boolean || value instanceof Byte || value instanceof Character
                        || value instanceof Double || value instanceof Float || value instanceof Integer
                        || value instanceof Long || value instanceof Short || value instanceof String) {
                    return value;
                }
                if (value.getClass().isEnum()) {
                    return ((Enum<?>) value).name();
                }
                // Anything else is treated as a bean and serialized field by field.
                return reflectToJson(value);
            }
        } catch (JSONException e) {
            HMSLog.e("JsonUtil", "Failed to wrap json." + e.getMessage());
            return null;
        }

    }

    /**
     * Reads values from the text with JSONTokener and converts the first one that parses, choosing
     * the unwrap method by whether it is an object, an array or a scalar. For example,
     * fromJson("42", Long.class) gives 42L: the tokener yields Integer 42, which unwrapPrimitive
     * widens. A top-level JSON null, or text with no readable value, gives null.
     */
    private static <T> T parseJson(String value, Class<T> expectClass) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        JSONTokener tokener = new JSONTokener(value);
        while (tokener.more()) {
            Object json = null;
            try {
                json = tokener.nextValue();
            } catch (JSONException e) {
                HMSLog.e("JsonUtil", "nextValue failed. " + e.getMessage());
                json = null;
            }
            if (json != null) {
                if (json == JSONObject.NULL) {
                    return null;
                }
                if (json instanceof JSONObject) {
                    return JsonUtil.unwrapObject((JSONObject) json, expectClass);
                } else if (json instanceof JSONArray) {
                    // The cast is unchecked: expectClass must be an array class, otherwise
                    // unwrapArray logs and returns null.
                    return (T) JsonUtil.unwrapArray((JSONArray) json, expectClass);
                } else {
                    // 基础类型
                    return (T) JsonUtil.unwrapPrimitive(json, expectClass);
                }
            } else {
                HMSLog.e("JsonUtil", "nextValue failed.");
            }
        }
        return null;

    }

    /**
     * Writes each non-null instance field of value under its own name, skipping synthetic fields,
     * serialVersionUID and names containing shadow$. The AppIdentity subclasses then get a numeric
     * "type" key that unwrapObject uses to choose the subtype when reading back. A field that is
     * itself named type is overwritten by that key.
     */
    private static JSONObject reflectToJson(Object value) {
        JSONObject jsonObject = new JSONObject();
        List<Field> fields = getInstanceFields(value.getClass());
        for (Field field : fields) {
            String name = field.getName();
            if (field.isSynthetic()) {
                // 编译器生成的字段
                continue;
            }
            // version ID 不关注
            if ("serialVersionUID".equals(name)) {
                continue;
            }
            if (name.contains("shadow$")) {
                continue;
            }

            boolean accessible = field.isAccessible();
            field.setAccessible(true);
            try {
                Object fieldValue = field.get(value);
                // Null fields are left out rather than written as JSON null, so reading back
                // leaves them at the constructor's value.
                if (fieldValue != null) {
                    jsonObject.put(name, wrapValue(fieldValue));
                }
            } catch (IllegalAccessException | JSONException e) {
                HMSLog.e("JsonUtil", "Failed to read field " + name + "," + e.getMessage());

            }
            field.setAccessible(accessible);

        }
        try {
            if (value instanceof WebAppIdentity) {
                jsonObject.put("type", 0);
            } else if (value instanceof AndroidAppIdentity) {
                jsonObject.put("type", 1);
            } else if (value instanceof QuickAppIdentity) {
                jsonObject.put("type", 2);
            }
        } catch (JSONException e) {
            HMSLog.e("JsonUtil", "Failed to set owner type   " + e.getMessage());
        }

        return jsonObject;
    }
}

package com.huawei.quickcard.base.interfaces;

/**
 * The type Card data helper.
 *
 */
public final class CardDataHelper {

    /**
     * Get j s boolean obj
     *
     * @param jsObject the js object
     * @param key the key
     * @return js boolean value
     */
    public static Boolean getBoolean(JsObject jsObject, String key) {
        // jsObject must not be null. A missing key and a value of the wrong type both give null.
        Object valObj = jsObject.get(key);
        // Only a real Boolean counts. A string "true" or the number 1 gives null and is not
        // converted.
        if (valObj instanceof Boolean) {
            return (Boolean) valObj;
        }
        return null;
    }

    /**
     * Get j s boolean obj
     *
     * @param jsObject the js object
     * @param key the key
     * @return js boolean value
     */
    public static boolean getBooleanOrDefault(JsObject jsObject, String key,
        boolean defaultValue) {
        Object valObj = jsObject.get(key);
        if (valObj instanceof Boolean) {
            return (Boolean) valObj;
        }
        return defaultValue;
    }

    /**
     * Get j s obj
     *
     * @param jsObject the js object
     * @param key the key
     * @return the property
     */
    public static JsObject getObject(JsObject jsObject, String key) {
        Object valObj = jsObject.get(key);
        if (valObj instanceof JsObject) {
            return (JsObject) valObj;
        }
        return null;
    }

    /**
     * Get double
     *
     * @param jsObject the js obj
     * @param key the property name
     * @return the double value
     */
    public static Double getDouble(JsObject jsObject, String key) {
        Object valObj = jsObject.get(key);
        // Any Number subtype is accepted and widened, so an Integer 3 becomes 3.0.
        if (valObj instanceof Number) {
            return (((Number) valObj).doubleValue());
        }
        return null;
    }

    /**
     * Get double
     *
     * @param jsObject the js obj
     * @param key the property name
     * @return the double value
     */
    public static double getDoubleOrDefault(JsObject jsObject, String key,
        double defaultValue) {
        Object valObj = jsObject.get(key);
        if (valObj instanceof Number) {
            return (((Number) valObj).doubleValue());
        }
        return defaultValue;
    }

    /**
     * Get int or default.
     *
     * @param jsObject the js object
     * @param key the key
     * @param defaultValue the default value
     * @return the int
     */
    public static int getIntOrDefault(JsObject jsObject, String key,
                                      int defaultValue) {
        Object valObj = jsObject.get(key);
        if (valObj instanceof Number) {
            // intValue() truncates fractions toward zero, so 2.9 gives 2 and -2.9 gives -2.
            return (((Number) valObj).intValue());
        }
        return defaultValue;
    }

    /**
     * Get int
     *
     * @param jsObject the js obj
     * @param key the property name
     * @return the int value
     */
    public static Integer getInt(JsObject jsObject, String key) {
        Object valObj = jsObject.get(key);
        if (valObj instanceof Number) {
            return (((Number) valObj).intValue());
        }
        return null;
    }

    /**
     * Get string
     *
     * @param jsObject the js obj
     * @param key the property name
     * @return the string value
     */
    public static String getStringValue(JsObject jsObject, String key) {
        // This passes a null default to the object's own getString. Unlike getStringOrDefault, it
        // does no toString conversion here.
        return jsObject.getString(key, null);
    }

    /**
     * 获取转化后带默认值的String
     *
     * @param jsObject the js obj
     * @param key the property name
     * @param defValue default value
     * @return the String value
     */
    public static String getStringOrDefault(JsObject jsObject, String key, String defValue) {
        Object valObj = jsObject.get(key);
        // Any non-null value is stringified, so the number 5 becomes "5". Only a null result from
        // get falls back to defValue.
        if (valObj != null) {
            return valObj.toString();
        }
        return defValue;
    }
}

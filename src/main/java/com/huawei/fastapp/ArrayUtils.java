package com.huawei.fastapp;

public class ArrayUtils {
    /**
     * The element after the given value in the array (the first one when the value is last and
     * wrap is set); null when the value is not there.
     */
    @SuppressWarnings("unchecked")
    public static <V> V findNext(Object[] array, V value, boolean wrap) {
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length; i++) {
            if (java.util.Objects.equals(array[i], value)) {
                if (i < array.length - 1) {
                    return (V) array[i + 1];
                }
                return wrap ? (V) array[0] : null;
            }
        }
        return null;
    }

    /**
     * The element after the item; for the last item the first one when wrap is set, else the
     * default; the default too for a null/empty array or a missing item.
     */
    public static <V> V findNext(V[] array, V item, V defaultValue, boolean wrap) {
        if (array == null || array.length == 0) {
            return defaultValue;
        }
        for (int i = 0; i < array.length; i++) {
            if (java.util.Objects.equals(array[i], item)) {
                if (i < array.length - 1) {
                    return array[i + 1];
                }
                return wrap ? array[0] : defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * The element before the given value in the array (the last one when the value is first and
     * wrap is set); null when the value is not there.
     */
    @SuppressWarnings("unchecked")
    public static <V> V findPrevious(Object[] array, V value, boolean wrap) {
        if (array == null) {
            return null;
        }
        for (int i = 0; i < array.length; i++) {
            if (java.util.Objects.equals(array[i], value)) {
                if (i > 0) {
                    return (V) array[i - 1];
                }
                return wrap && array.length > 0 ? (V) array[array.length - 1] : null;
            }
        }
        return null;
    }

    /**
     * The element before the item; for the first item the last one when wrap is set, else the
     * default; the default too for a null/empty array or a missing item.
     */
    public static <V> V findPrevious(V[] array, V item, V defaultValue, boolean wrap) {
        if (array == null || array.length == 0) {
            return defaultValue;
        }
        for (int i = 0; i < array.length; i++) {
            if (java.util.Objects.equals(array[i], item)) {
                if (i > 0) {
                    return array[i - 1];
                }
                return wrap ? array[array.length - 1] : defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * True for null, an empty array (of any element type), an empty collection, map or char sequence.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(value) == 0;
        }
        if (value instanceof java.util.Collection) {
            return ((java.util.Collection<?>) value).isEmpty();
        }
        if (value instanceof java.util.Map) {
            return ((java.util.Map<?, ?>) value).isEmpty();
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        return false;
    }

}

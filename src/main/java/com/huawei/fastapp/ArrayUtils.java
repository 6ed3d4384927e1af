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

    public static <V> Object findNext(V[] arg0, V arg1, V arg2, boolean arg3) {
        return null;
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

    public static <V> Object findPrevious(V[] arg0, V arg1, V arg2, boolean arg3) {
        return null;
    }

    public static boolean isEmpty(Object arg0) {
        return false;
    }

}

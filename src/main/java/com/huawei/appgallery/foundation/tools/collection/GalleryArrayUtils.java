package com.huawei.appgallery.foundation.tools.collection;

import com.huawei.fastapp.ArrayUtils;

import java.util.Objects;

/**
 * This class contains useful array methods.
 */
public final class GalleryArrayUtils {

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private GalleryArrayUtils() {

    }

    /**
     * Check if an item appears in a array.
     *
     * @param array {@code user} container
     * @param item {@code user} in array or not
     * @param <T> item type
     * @return
     * true: item is in array
     * false: item is not in array or array is empty
     */
    public static <T> boolean contains(T[] array, T item) {
        // Relies on indexOf returning -1 for both a null array and a missing item, so
        // contains(null, x) is false.
        return indexOf(array, item) != -1;
    }

    /**
     * Gets the previous object from an array.
     *
     * @param array The user array.
     * @param item The current item.
     * @param defaultValue Default value in replacing
     *                     previous value if queried object is the head.
     * @param isHeadLast Whether mark the head as
     *                                 the  previous object or not.
     * @param <V> The object type.
     * @return The previous object.
     */
    public static <V> V getLast(V[] array, V item, V defaultValue, boolean isHeadLast) {
        // All edge cases are delegated to ArrayUtils.findPrevious: head item, missing item, null
        // array and when defaultValue applies.
        return ArrayUtils.findPrevious(array, item, defaultValue, isHeadLast);
    }

    /**
     * Gets the previous object from an array.
     *
     * @param array The user array.
     * @param item The current item.
     * @param isHeadLast Whether mark the head as
     *                                 the  previous object or not.
     * @param <V> The object type.
     * @return The previous object.
     */
    public static <V> V getLast(V[] array, V item, boolean isHeadLast) {
        // Same as the overload above without a default value. The result for the head item is
        // decided by ArrayUtils.
        return ArrayUtils.findPrevious(array, item, isHeadLast);
    }

    /**
     * Gets the next object from an array.
     *
     * @param array The user array.
     * @param item The current item.
     * @param defaultValue Default value in replacing
     *                     previous value if queried object is the rear.
     * @param isRearNext Whether mark the rear as
     *                                 the next object or not.
     * @param <V> The object type.
     * @return The next object.
     */
    public static <V> V getNext(V[] array, V item, V defaultValue, boolean isRearNext) {
        // All edge cases are delegated to ArrayUtils.findNext: rear item, missing item, null array
        // and when defaultValue applies.
        return ArrayUtils.findNext(array, item, defaultValue, isRearNext);
    }

    /**
     * Gets the next object from an array.
     *
     * @param array The user array.
     * @param item The current item.
     * @param isRearNext Whether mark the rear as
     *                                 the next object or not.
     * @param <V> The object type.
     * @return The next object.
     */
    public static <V> V getNext(V[] array, V item, boolean isRearNext) {
        // Same as the overload above without a default value. The result for the rear item is
        // decided by ArrayUtils.
        return ArrayUtils.findNext(array, item, isRearNext);
    }

    /**
     * Check if an array is empty.
     *
     * @param array {@code user} container
     * @param <V> the type of array
     * @return
     * true: array is null or array is empty
     * false: array is not empty
     */
    public static <V> boolean isEmpty(V[] array) {
        return ArrayUtils.isEmpty(array);
    }

    /**
     * Finds the index of a given element in an object.
     *
     * @param array The user array.
     * @param item The object you want to find from array using Objects equals method.
     * @param <T> The object type.
     * @return The object position or -1 if not found.
     */
    public static <T> int indexOf(T[] array, T item) {
        // A null array reports -1, the same as an absent item.
        if (array == null) {
            return -1;
        }
        // Returns the first match only. For example, indexOf({"a", "b", "a"}, "a") is 0.
        for (int i = 0; i < array.length; i++) {
            // Objects.equals is null-safe, so a null item matches the first null element:
            // indexOf({"a", null}, null) is 1.
            if (Objects.equals(array[i], item)) {
                return i;
            }
        }

        return -1;
    }
}

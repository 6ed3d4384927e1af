package com.huawei.appgallery.foundation.tools.collection;

import com.huawei.fastapp.ListUtils;

import java.util.List;
import java.util.Map;

/**
 * List and map helper methods.
 */
public final class GalleryListUtils {
    /**
     * Static helpers only, so the class is never instantiated.
     */
    private GalleryListUtils() {

    }

    /**
     * Checks whether a list is empty.
     *
     * @param list The collection you want to extract.
     * @param <V> data type.
     * @return The result.
     */
    public static <V> boolean isEmpty(List<V> list) {
        // Null handling for the list is whatever ListUtils does.
        return ListUtils.isEmpty(list);
    }

    /**
     * Checks whether a map is empty.
     *
     * @param map The data you want to extract.
     * @param <V> Key type.
     * @param <K> Value type.
     * @return The result.
     */
    public static <V, K> boolean isEmpty(Map<V, K> map) {
        // Null handling for the map is whatever ListUtils does.
        return ListUtils.isEmpty(map);
    }

    /**
     * Returns the object's inside elements, separated by a separator.
     *
     * @param collection The collection you want to extract.
     * @param symbol The symbol you want to use for separating.
     * @return The result.
     */
    public static String join(List<String> collection, String symbol) {
        // Null lists, null separators and null elements are handled by
        // ListUtils.joinWithSeparator, not here.
        return ListUtils.joinWithSeparator(collection, symbol);
    }
}

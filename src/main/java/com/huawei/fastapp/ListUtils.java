package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List utilities
 *
 */
public final class ListUtils {
    /**
     * Default linking character
     */
    public static final String DEFAULT_SEPARATOR = ",";

    private ListUtils() {
        // hidden constructor
    }

    /**
     * Add the specified element into the list only if it is not already present in the list.
     *
     * @param list Target list
     * @param item Element to add to the target list
     *
     * @return whether the element was added to the specified list
     */
    public static <V> boolean addIfAbsent(List<V> list, V item) {
        // contains runs before add, so the check is linear and an equal element is never added
        // twice.
        return list != null && !list.contains(item) && list.add(item);
    }

    /**
     * Add all elements without duplicates from the source list into the target list.
     *
     * @param destList the target list
     * @param sourceList the source list
     *
     * @return number of elements added to the target list
     */
    public static <V> int addAllUnique(List<V> destList, List<V> sourceList) {
        if (destList == null || isEmpty(sourceList)) {
            return 0;
        }
        int oldSize = destList.size();
        for (V value : sourceList) {
            // Checks against destList as it grows, so duplicates inside sourceList are also added
            // only once.
            if (!destList.contains(value)) {
                destList.add(value);
            }
        }
        // Example: dest [a,b] and source [b,c,c] give dest [a,b,c] and return 1.
        return destList.size() - oldSize;
    }

    /**
     * Add the specified element into the list only if it is not null.
     *
     * @param list Target list
     * @param item Element to add to the target list
     *
     * @return whether the element was added to the specified list
     */
    public static <V> boolean addNonNull(List<V> list, V item) {
        return list != null && item != null && list.add(item);
    }

    /**
     * Remove the duplicated elements from the list
     *
     * @param list Target list
     * @return Number of elements removed
     */
    public static <V> int removeDuplicates(List<V> list) {
        if (isEmpty(list)) {
            return 0;
        }

        int originSize = list.size();
        int currentListSize = list.size();
        // The size is re-read after each removal so both loops stop at the shrunken end.
        for (int i = 0; i < currentListSize; i++) {
            for (int j = i + 1; j < currentListSize; j++) {
                // Elements must be non-null, because equals is called on list.get(i).
                if (list.get(i).equals(list.get(j))) {
                    list.remove(j);
                    currentListSize = list.size();
                    // Steps j back because remove shifts the next element into slot j, which must
                    // still be checked.
                    j--;
                }
            }
        }

        // Example: [a,b,a,c,b] becomes [a,b,c] and returns 2, keeping the first occurrence of
        // each.
        return originSize - list.size();
    }

    /**
     * Search the value in the specified list
     *
     * @param list  search list
     * @param value The object value to be searched in this list
     * @return the search result, or null if the list is null
     */
    public static <V> V search(List<V> list, V value) {
        if (list == null) {
            return null;
        }

        return ArrayUtils.findPrevious(list.toArray(), value, true);
    }

    /**
     * Search the value in the specified list from the other direction
     *
     * @param list  search list
     * @param value The object value to be searched in this list
     * @return the search result, or null if the list is null
     */
    public static <V> V searchLast(List<V> list, V value) {
        if (list == null) {
            return null;
        }

        return ArrayUtils.findNext(list.toArray(), value, true);
    }

    /**
     * reverse the order of the elements in the specified list.
     *
     * @param list Target  list
     * @return the list object with reversed order
     */
    public static <V> List<V> reversed(List<V> list) {
        if (isEmpty(list)) {
            // A null or empty input is returned as the same object; any other input gets a new
            // list and the original is untouched.
            return list;
        }
        List<V> reversedList = new ArrayList<>(list.size());
        for (int i = list.size() - 1; i >= 0; i--) {
            reversedList.add(list.get(i));
        }
        return reversedList;
    }

    /**
     * Return whether the specified list is empty or null.
     *
     * @param list Target list
     * @param <V> Any type of objects in the list
     * @return true if the specified list is empty or null
     */
    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Return whether the specified map is empty or null.
     *
     * @param map target map
     * @param <V> Any type of objects in values
     * @param <K> Any type of objects in keys
     * @return true if specified map is empty or null
     */
    public static <V, K> boolean isEmpty(Map<V, K> map) {
        return map == null || map.isEmpty();
    }

    /**
     * To determine whether the content or size in the two lists are equal
     *
     * @param list1 List to be compared
     * @param list2 List waiting to compare with list1
     * @return true if both lists have the same size and objects
     */
    public static <V> boolean isEqual(List<V> list1, List<V> list2) {
        if (list1 == null) {
            // Two null lists count as equal, but a null list never equals a non-null one.
            return list2 == null;
        } else if (list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        // Compared position by position, so the same elements in a different order are not equal.
        for (int i = 0; i < list1.size(); i++) {
            if (!EqualsUtils.isEqual(list1.get(i), list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Connect elements in the given list with comma (,)
     *
     * @param stringList target list
     * @return Concatenated String result
     */
    public static String joinWithComma(List<String> stringList) {
        return joinWithSeparator(stringList, DEFAULT_SEPARATOR);
    }

    /**
     * Linking elements in the given list with linking character
     *
     * @param stringList target list
     * @param separator linking character
     * @return Concatenated String result
     */
    public static String joinWithChar(List<String> stringList, char separator) {
        return joinWithSeparator(stringList, new StringBuilder().append(new char[]{separator}).toString());
    }

    /**
     * Connect elements in the given list with specified string
     *
     * @param stringList target list
     * @param separator linking String
     * @return Concatenated String result
     */
    public static String joinWithSeparator(List<String> stringList, String separator) {
        if (isEmpty(stringList)) {
            return "";
        }

        // A null separator falls back to the comma.
        String targetString = separator == null ? DEFAULT_SEPARATOR : separator;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            // A null element is appended as the text "null".
            builder.append(stringList.get(i));
            // No separator after the last element: ["a","b","c"] with ";" gives "a;b;c".
            if (i != stringList.size() - 1) {
                builder.append(targetString);
            }
        }

        return builder.toString();
    }
}

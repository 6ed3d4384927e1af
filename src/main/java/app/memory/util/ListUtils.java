package app.memory.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List utility.
 */
@SuppressWarnings("unused")
public final class ListUtils {
    public static final String SEPARATOR = ",";

    private ListUtils() {
    }

    /**
     * Compares element by element in order, using ObjectUtils.isEqual. Two null lists count as
     * equal; one null list counts as different.
     */
    public static <V> boolean sameElements(final List<V> list1, final List<V> list2) {
        if (list1 == null) {
            return list2 == null ? true : false;
        }
        if (list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0; i < list1.size(); i++) {
            if (!ObjectUtils.isEqual(list1.get(i), list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static <V> boolean isEmpty(List<V> list) {
        return null == list || list.isEmpty();
    }

    public static String join(List<String> params) {
        return join(params, SEPARATOR);
    }

    /**
     * Turns the single char into a String so both overloads share one joining loop.
     */
    public static String join(List<String> params, char separator) {
        return join(params, new StringBuilder().append(new char[]{separator}).toString());
    }

    /**
     * Always wraps (returnFirst is true), so the first element's previous is the last. A null list
     * or an absent value gives null. The cast is unchecked because toArray returns Object[].
     */
    @SuppressWarnings("unchecked")
    public static <V> V previousOf(List<V> vlist, V value) {
        return vlist == null ? null : (V) ArrayUtils.previous(vlist.toArray(), value, true);
    }

    @SuppressWarnings("unchecked")
    public static <V> V nextOf(List<V> vlist, V value) {
        return vlist == null ? null : (V) ArrayUtils.next(vlist.toArray(), value, true);
    }

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    /**
     * A null or empty list gives "", and a null separator falls back to SEPARATOR. The separator
     * goes only between items: ["a", "b", "c"] gives "a,b,c".
     */
    public static String join(List<String> params, String separator) {
        if (isEmpty(params)) {
            return "";
        }
        if (separator == null) {
            separator = SEPARATOR;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            builder.append(params.get(i));
            if (i != params.size() - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    public static <V> boolean addNonNull(List<V> list, V value) {
        if (list == null || value == null) {
            return false;
        }
        return list.add(value);
    }

    /**
     * Null or empty input is returned as the same instance. Otherwise a new list is built and the
     * input is left untouched.
     */
    public static <V> List<V> reverse(List<V> input) {
        if (isEmpty(input)) {
            return input;
        }
        List<V> ret = new ArrayList<V>(input.size());
        for (int i = input.size() - 1; i >= 0; i--) {
            ret.add(input.get(i));
        }
        return ret;
    }

    /**
     * Add the element if the list not contains the target.
     *
     * @param list the target list.
     * @param el the element.
     * @param <V> the object type.
     * @return boolean true if add success.
     */
    public static <V> boolean addIfAbsent(List<V> list, V el) {
        return list != null && !list.contains(el) && list.add(el);
    }

    /**
     * Add all {@code els} absent elements to {@code list}.
     *
     * @param list the target list.
     * @param els the absent elements.
     * @param <V> the object type.
     * @return int the number of elements added to the target list.
     */
    public static <V> int addAllAbsent(List<V> list, List<V> els) {
        if (null == list || isEmpty(els)) {
            return 0;
        }
        int oldSize = list.size();
        // contains also sees elements added earlier in this loop, so a value repeated in els is
        // added once.
        for (V v : els) {
            if (!list.contains(v)) {
                list.add(v);
            }
        }
        return list.size() - oldSize;
    }

    /**
     * Remove the repetition element.
     *
     * @param list the target list.
     * @param <V> the object type.
     * @return the cleared repetition elements count;
     */
    public static <V> int removeDuplicates(List<V> list) {
        if (isEmpty(list)) {
            return 0;
        }
        final int oldSize = list.size();
        int size = list.size();
        // Keeps the first occurrence and removes later ones, so the original order survives. Cost
        // grows with the square of the list size.
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                if (list.get(i).equals(list.get(j))) {
                    // After removal the next element shifts into index j. j-- re-checks that slot,
                    // and size tracks the shrunk list.
                    list.remove(j);
                    size = list.size();
                    j--;
                }
            }
        }
        return oldSize - list.size();
    }
}

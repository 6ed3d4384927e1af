package app.memory.util;

/**
 * Object utility.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static Long[] boxLongs(long[] src) {
        Long[] ret = new Long[src.length];
        for (int i = 0; i < src.length; i++) {
            ret[i] = src[i];
        }
        return ret;
    }

    /**
     * Null-safe: two nulls are equal, and equals is called only on a non-null o1.
     */
    public static boolean isEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * Elements must not be null, since unboxing a null element throws NullPointerException. The
     * same holds for unboxInts.
     */
    public static long[] unboxLongs(Long[] src) {
        long[] unboxedSrc = new long[src.length];
        for (int i = 0; i < src.length; i++) {
            unboxedSrc[i] = src[i];
        }
        return unboxedSrc;
    }

    public static Integer[] boxInts(int[] src) {
        Integer[] ret = new Integer[src.length];
        for (int i = 0; i < src.length; i++) {
            ret[i] = src[i];
        }
        return ret;
    }

    public static int[] unboxInts(Integer[] src) {
        int[] unboxedSrc = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            unboxedSrc[i] = src[i];
        }
        return unboxedSrc;
    }

    /**
     * Compare 2 object.
     *
     * @param o1 first object.
     * @param o2 second object.
     * @return 0 if both are null, -1 if only o1 is null, 1 if only o2 is null,
     * else the result of o1.compareTo(o2).
     */
    public static <V> int compare(V o1, V o2) {
        if (o1 == null) {
            return o2 == null ? 0 : -1;
        } else {
            // When both are non-null, o1 must implement Comparable<V>, or the cast throws
            // ClassCastException.
            return o2 == null ? 1 : (( Comparable<V>)o1).compareTo(o2);
        }

    }
}

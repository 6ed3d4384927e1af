/*
 * Finds the element just before or after the first occurrence of a value in an array, returning a
 * caller-supplied default when the value is absent or sits at an end. A `returnFirst` flag makes
 * that end wrap around to the opposite end instead. The generic overloads do the search. The
 * `long` and `int` overloads box their input through `ObjectUtils`, delegate to them, and unbox
 * the result.
 */
package app.memory.util;

/**
 * Array utility.
 */
@SuppressWarnings("unused")
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static <V> boolean isEmpty(V[] values) {
        return values == null || values.length == 0;
    }

    /**
     * Matching uses `ObjectUtils.isEqual`, so a null value can match a null element. For example,
     * with {a,b,c}: b gives a; a gives c when `returnFirst` is set and `defVal` otherwise; an
     * absent value gives `defVal`. A null or empty array also gives `defVal`.
     */
    public static <V> V previous(V[] values, V value, V defVal, boolean returnFirst) {
        if (isEmpty(values)) {
            return defVal;
        }
        // -1 means not found; the break keeps the first match when the array holds duplicates.
        int index = -1;
        for (int i = 0; i < values.length; i++) {
            if (ObjectUtils.isEqual(value, values[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defVal;
        } else if (index == 0) {
            if (returnFirst) {
                return values[values.length - 1];
            } else {
                return defVal;
            }
        } else {
            return values[index - 1];
        }
    }

    /**
     * The default is null, so an absent value, or index 0 without wrapping, yields null.
     */
    public static <V> V previous(V[] values, V value, boolean returnFirst) {
        return previous(values, value, null, returnFirst);
    }

    /**
     * Mirror of `previous`: with {a,b,c}, b gives c, and c gives a when `returnFirst` is set and
     * `defVal` otherwise.
     */
    public static <V> V next(V[] values, V value, V defVal, boolean returnFirst) {
        if (isEmpty(values)) {
            return defVal;
        }
        int index = -1;
        for (int i = 0; i < values.length; i++) {
            if (ObjectUtils.isEqual(value, values[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defVal;
        } else if (index == values.length - 1) {
            if (returnFirst) {
                return values[0];
            } else {
                return defVal;
            }
        } else {
            return values[index + 1];
        }
    }

    /**
     * The default is null, so an absent value, or the last index without wrapping, yields null.
     */
    public static <V> V next(V[] values, V value, boolean returnFirst) {
        return next(values, value, null, returnFirst);
    }

    /**
     * An empty primitive array throws instead of returning `defVal`. Since every boxed element and
     * `defVal` are non-null, the delegated result is never null and `longValue()` cannot fail.
     */
    public static long previous(long[] src, long value, long defVal, boolean returnFirst) {
        if (src.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return previous(
                ObjectUtils.boxLongs(src),
                Long.valueOf(value),
                Long.valueOf(defVal),
                returnFirst
        ).longValue();
    }

    public static long next(long[] src, long value, long defVal, boolean returnFirst) {
        if (src.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return next(
                ObjectUtils.boxLongs(src),
                Long.valueOf(value),
                Long.valueOf(defVal),
                returnFirst
        ).longValue();
    }

    /**
     * Same contract as the `long` overload: throws on an empty array, otherwise returns the boxed
     * result unboxed.
     */
    public static int previous(int[] src, int value, int defVal, boolean returnFirst) {
        if (src.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return previous(
                ObjectUtils.boxInts(src),
                Integer.valueOf(value),
                Integer.valueOf(defVal),
                returnFirst
        ).intValue();
    }

    public static int next(int[] src, int value, int defVal, boolean returnFirst) {
        if (src.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return next(
                ObjectUtils.boxInts(src),
                Integer.valueOf(value),
                Integer.valueOf(defVal),
                returnFirst
        ).intValue();
    }
}

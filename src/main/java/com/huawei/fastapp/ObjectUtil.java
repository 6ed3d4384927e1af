/*
 * Static helpers for primitive-array containers: shared empty arrays, binary search over a sorted
 * prefix, null-tolerant equality and growth sizes.
 */
package com.huawei.fastapp;

class ObjectUtil {
    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private ObjectUtil() {
    }

    /**
     * Searches only the first size elements, which must be sorted in ascending order.
     */
    static int binarySearchInt(int[] array, int size, int value) {
        // 低索引.
        int lo = 0;

        // 高索引.
        int hi = size - 1;

        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        // On a miss, returns the bitwise complement of the insertion point. For [1,3,5] and value
        // 4, lo ends at 2 and the result is -3, so applying ~ to the result recovers 2.
        return ~lo;  // value not present
    }
    static int binarySearchLong(long[] array, int size, long value) {
        // 低索引.
        int lo = 0;

        // 高索引.
        int hi = size - 1;

        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final long midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;  // value found
            }
        }
        return ~lo;  // value not present
    }
    public static boolean equalsNullable(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }
    public static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            // Rounds up to the smallest power of two, from 16 upward, minus 12. A need of 20 gives
            // 20, and a need of 21 gives 52.
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }

        return need;
    }
    public static int idealIntArraySize(int need) {
        // Converts the element count to bytes and back: 5 ints become 20 bytes, which stays 20,
        // which is 5 elements.
        return idealByteArraySize(need * 4) / 4;
    }
    public static int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }
}

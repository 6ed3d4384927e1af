package com.huawei.fastapp;

/**
 * Array helpers of the sparse arrays and key/value collections.
 */
public class ContainerHelpers {
    public static final int[] EMPTY_INTS = new int[0];

    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Binary search in the first size entries of a sorted array: the index of the value, or the
     * bitwise complement of the index where it would be inserted.
     */
    public static int binarySearchInt(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    public static boolean equalsNullable(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }

    /**
     * An int array size that fills a memory allocation bucket (of 2^n bytes, less 12 bytes of header).
     */
    public static int idealIntArraySize(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    private static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }
}

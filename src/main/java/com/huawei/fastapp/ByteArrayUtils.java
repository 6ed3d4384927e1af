package com.huawei.fastapp;

/**
 * This is tool class of byte array.
 *
 */
public class ByteArrayUtils {
    /**
     * This method use to copy of byte array.
     *
     * @param original  the byte array to be copied.
     * @param newLength number of copied array length.
     * @return byte[]
     */
    public static byte[] copyOf(byte[] original, int newLength) {
        // A longer newLength pads with zeros, so copyOf({1,2,3}, 5) gives {1,2,3,0,0}. A negative
        // newLength throws NegativeArraySizeException.
        final byte[] result = new byte[newLength];
        System.arraycopy(original, 0, result, 0, Math.min(original == null ? 0 : original.length, newLength));
        return result;
    }

    /**
     * This method use to copy of range of byte array.
     *
     * @param original the byte array to be copied.
     * @param from     the start of copy.
     * @param to       the end of copy.
     * @return byte[] Returned result.
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        final int newLength = to - from;
        // to must not be less than from. A to past the end pads with zeros, so
        // copyOfRange({1,2,3}, 1, 5) gives {2,3,0,0}. from must lie within 0..original.length.
        if (newLength < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        final byte[] result = new byte[newLength];
        System.arraycopy(original, from, result, 0, Math.min((original == null ? 0 : original.length) - from, newLength));
        return result;
    }
}

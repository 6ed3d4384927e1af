package com.huawei.fastapp;

public class ArrayUtils2 {
    public static final int EMPTY_INTS = 0;
    public static final int EMPTY_OBJECTS = 0;

    public static int binarySearchInt(int[] arg0, int arg1, int arg2) {
        return 0;
    }

    public static boolean equalsNullable(Object arg0, Object arg1) {
        return false;
    }

    public static int idealIntArraySize(int arg0) {
        return 0;
    }

}

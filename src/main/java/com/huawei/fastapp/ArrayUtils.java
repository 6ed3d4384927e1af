package com.huawei.fastapp;

public class ArrayUtils {
    public static <V> Object findNext(Object arg0, V arg1, boolean arg2) {
        return null;
    }

    public static <V> Object findNext(V[] arg0, V arg1, V arg2, boolean arg3) {
        return null;
    }

    public static <V> Object findPrevious(Object arg0, V arg1, boolean arg2) {
        return null;
    }

    public static <V> Object findPrevious(V[] arg0, V arg1, V arg2, boolean arg3) {
        return null;
    }

    public static boolean isEmpty(Object arg0) {
        return false;
    }

}

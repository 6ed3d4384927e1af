package com.huawei.fastapp;

import java.util.concurrent.Executor;

public class FutureUtils {
    public static <V> void addCallback(FutureChain<V> arg0, Object arg1, Executor arg2) {
    }

    public static <V> Object transform(FutureChain<V> arg0, Object arg1, Executor arg2) {
        return null;
    }

    public static <V> Object transformAsync(FutureChain<V> arg0, Object arg1, Executor arg2) {
        return null;
    }

}

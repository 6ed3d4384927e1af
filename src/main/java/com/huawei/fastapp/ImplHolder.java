package com.huawei.fastapp;

public class ImplHolder {
    private static UiHelper2 defaultImpl = new DefaultUiHelper();
    private static UiHelper2 overrideImpl;

    /**
     * A non-null override always wins; setImpl(null) restores the default.
     */
    public static UiHelper2 getImpl() {
        if (overrideImpl != null) {
            return overrideImpl;
        } else {
            return defaultImpl;
        }
    }

    public static void setImpl(UiHelper2 impl) {
        overrideImpl = impl;
    }
}

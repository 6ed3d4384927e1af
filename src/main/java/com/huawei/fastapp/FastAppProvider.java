package com.huawei.fastapp;

public interface FastAppProvider {
    public static class Callback2 {
    }

    default ComboCard getCard(String arg0, String arg1) {
        return null;
    }

    Object getNames();

    default String[] getSupportedTypes() {
        return null;
    }

    default void loadCard(String arg0, String arg1, FastAppProvider.Callback2 arg2) {
    }

}

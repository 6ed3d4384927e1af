package com.huawei.fastapp;

import java.util.Map;

public interface QuickCardRenderer {
    default void destroy() {
    }

    default Object getValue(String arg0) {
        return null;
    }

    default int loadCard(String arg0, SessionManager2 arg1, Map<String, Object> arg2) {
        return 0;
    }

    default int reload() {
        return 0;
    }

    default int render(String arg0) {
        return 0;
    }

    default int renderWithData(String arg0, Map<String, Object> arg1) {
        return 0;
    }

    default int updateData(Map<String, Object> arg0) {
        return 0;
    }

}

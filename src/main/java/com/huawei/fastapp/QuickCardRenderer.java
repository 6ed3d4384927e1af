package com.huawei.fastapp;

import java.util.Map;

public interface QuickCardRenderer {
    void destroy();

    Object getValue(String arg0);

    int loadCard(String arg0, SessionManager2 arg1, Map<String, Object> arg2);

    int reload();

    int render(String arg0);

    int renderWithData(String arg0, Map<String, Object> arg1);

    int updateData(Map<String, Object> arg0);

}

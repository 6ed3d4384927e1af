/*
 * Renders a card from script source and data; most calls return an int status, and getValue reads
 * an expression's value.
 */
package com.huawei.fastapp;

import java.util.Map;

public interface QuickCardRenderer {
    void destroy();

    Object getValue(String expression);

    int loadCard(String source, ScriptSessionManager sessionManager2, Map<String, Object> data);

    int reload();

    int render(String source);

    int renderWithData(String source, Map<String, Object> data);

    int updateData(Map<String, Object> data);

}

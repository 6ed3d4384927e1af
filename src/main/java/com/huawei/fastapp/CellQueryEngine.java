/*
 * Query engine over layout components; the constructor keeps nothing and query returns null.
 */
package com.huawei.fastapp;

import java.util.List;

public class CellQueryEngine {
    public CellQueryEngine(String query) {
    }

    public List<LayoutComponent<?>> query(List<LayoutComponent<?>> components) {
        return null;
    }

}

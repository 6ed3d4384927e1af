package com.huawei.fastapp;

import java.util.List;

public class CellQueryEngine {
    public CellQueryEngine(String arg0) {
    }

    public List<LayoutComponent<?>> query(List<LayoutComponent<?>> arg0) {
        return null;
    }

}

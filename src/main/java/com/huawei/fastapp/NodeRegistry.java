package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;

public class NodeRegistry {
    public static void registerClass(FlexibleLayoutEngine arg0, Object arg1) {
    }

    public static void registerFactory(String arg0, NodeFactory arg1) {
    }

    public static void registerNamedFactory(String arg0, NamedNodeFactory arg1) {
    }

}

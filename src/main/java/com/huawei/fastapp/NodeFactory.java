package com.huawei.fastapp;

/**
 * Creates the layout node of one node type (see FlexibleLayoutEngine.registerNode); null when the
 * node cannot be made.
 */
public interface NodeFactory {
    Object create();
}

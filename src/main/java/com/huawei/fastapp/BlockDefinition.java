/*
 * Describes a block of a definition tree, but every method here returns null or false, so no tree,
 * adapter, config or data comes from it.
 */
package com.huawei.fastapp;

import java.util.List;

public class BlockDefinition {
    public Object createNodeBuilder() {
        return null;
    }

    /**
     * createRoot yields null, so a caller must handle a missing root before calling any instance
     * method.
     */
    public static BlockDefinition createRoot() {
        return null;
    }

    public BlockAdapter getAdapter() {
        return null;
    }

    public List<BlockDefinition> getChildren() {
        return null;
    }

    public DataGroupConfig getConfig() {
        return null;
    }

    public Object getData() {
        return null;
    }

    public Object getId() {
        return null;
    }

    public Object getNode() {
        return null;
    }

    public Object getNodeBuilder() {
        return null;
    }

    public boolean hasData() {
        return false;
    }

    public boolean isContainer() {
        return false;
    }

}

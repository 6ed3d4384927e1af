/*
 * Abstract base holding one ArchiveModel parent reference, null until setParent is called.
 */
package com.huawei.fastapp;

public abstract class ParentHolder {

    private ArchiveModel parent;

    public ArchiveModel getParent() {
        return parent;
    }

    public void setParent(ArchiveModel parent) {
        this.parent = parent;
    }

}

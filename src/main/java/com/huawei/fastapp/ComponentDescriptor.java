package com.huawei.fastapp;

import com.taobao.weex.ui.component.WXComponent;

/**
 * Container class for one component tag: the tag name, its component class and whether its
 * children are appended as one tree.
 */
public class ComponentDescriptor {
    private String name;
    private Class<? extends WXComponent> componentClass;
    private boolean appendTree;

    public ComponentDescriptor(String name, Class<? extends WXComponent> componentClass, boolean appendTree) {
        this.name = name;
        this.componentClass = componentClass;
        this.appendTree = appendTree;
    }

    public String getName() {
        return name;
    }

    public Class<? extends WXComponent> getComponentClass() {
        return componentClass;
    }

    public boolean isAppendTree() {
        return appendTree;
    }
}

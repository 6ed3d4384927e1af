package com.huawei.flexiblelayout.adapter;

import com.huawei.fastapp.LayoutComponent;

/**
 * Walks the components of a layout: a container is offered first (false stops the walk below it),
 * then each leaf component.
 */
public interface ComponentVisitor {
    boolean visitComponent(LayoutComponent<?> component);

    boolean visitContainer(LayoutComponent<?> container);
}

package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Creates layout nodes of one class by its no-argument constructor.
 */
public class ClassNodeFactory implements NodeFactory {
    private static final String TAG = "ClassNodeFactory";

    private final Class<?> nodeClass;

    public ClassNodeFactory(Class<?> nodeClass) {
        this.nodeClass = nodeClass;
    }

    public Class<?> getNodeClass() {
        return nodeClass;
    }

    /**
     * A new node, or null when the class cannot be instantiated.
     */
    public Object create() {
        try {
            return nodeClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            FastLogUtils.e(TAG, "cannot create node " + nodeClass);
            return null;
        }
    }
}

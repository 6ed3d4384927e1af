package com.huawei.fastapp;

/**
 * Creates the nodes of a stream node type from the node class registered for it.
 */
public class NamedNodeFactory implements NodeFactory {
    private final String type;

    private final ClassNodeFactory classFactory;

    public NamedNodeFactory(String type, Class<?> cls) {
        this.type = type;
        this.classFactory = cls instanceof Class ? new ClassNodeFactory((Class<?>) cls) : null;
    }

    public String getType() {
        return type;
    }

    @Override
    public Object create() {
        return classFactory == null ? null : classFactory.create();
    }
}

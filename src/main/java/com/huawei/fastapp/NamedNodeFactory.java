package com.huawei.fastapp;

/**
 * Creates the nodes of a stream node type from the node class registered for it.
 */
public class NamedNodeFactory implements NodeFactory {
    private final String type;

    private final ClassNodeFactory classFactory;

    public NamedNodeFactory(String arg0, Object arg1) {
        this.type = arg0;
        this.classFactory = arg1 instanceof Class ? new ClassNodeFactory((Class<?>) arg1) : null;
    }

    public String getType() {
        return type;
    }

    @Override
    public Object create() {
        return classFactory == null ? null : classFactory.create();
    }
}

package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.data.FlexData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of the flexible layout's node types: factories by node type, named
 * factories by stream node type, node classes by class name (with the engine they were registered
 * with), and the named container nodes that receive data updates. A later registration under the
 * same key replaces the earlier one.
 */
public class NodeRegistry {
    private static final Map<String, NodeFactory> FACTORIES = new ConcurrentHashMap<>();

    private static final Map<String, NamedNodeFactory> NAMED_FACTORIES = new ConcurrentHashMap<>();

    private static final Map<String, Object> NODE_CLASSES = new ConcurrentHashMap<>();

    private static final Map<String, FlexibleLayoutEngine> CLASS_ENGINES = new ConcurrentHashMap<>();

    private static final Map<String, FlexData.ContainerNode> DATA_LISTENERS = new ConcurrentHashMap<>();

    public static void registerClass(FlexibleLayoutEngine arg0, Object arg1) {
        if (arg1 == null) {
            return;
        }
        String name = arg1 instanceof Class ? ((Class<?>) arg1).getName() : String.valueOf(arg1);
        NODE_CLASSES.put(name, arg1);
        if (arg0 != null) {
            CLASS_ENGINES.put(name, arg0);
        }
    }

    public static void registerFactory(String arg0, NodeFactory arg1) {
        if (arg0 != null && arg1 != null) {
            FACTORIES.put(arg0, arg1);
        }
    }

    public static void registerNamedFactory(String arg0, NamedNodeFactory arg1) {
        if (arg0 != null && arg1 != null) {
            NAMED_FACTORIES.put(arg0, arg1);
        }
    }

    /**
     * Containers are kept by name ("card#list"); unnamed ones cannot be addressed and are skipped.
     */
    public static void registerDataListener(FlexData.ContainerNode node) {
        if (node != null && node.getName() != null) {
            DATA_LISTENERS.put(node.getName(), node);
        }
    }

    public static NodeFactory getFactory(String type) {
        return type == null ? null : FACTORIES.get(type);
    }

    public static NamedNodeFactory getNamedFactory(String type) {
        return type == null ? null : NAMED_FACTORIES.get(type);
    }

    public static FlexData.ContainerNode getDataListener(String name) {
        return name == null ? null : DATA_LISTENERS.get(name);
    }
}

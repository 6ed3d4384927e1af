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

    public static void registerClass(FlexibleLayoutEngine engine, Class<?> nodeClass) {
        if (nodeClass == null) {
            return;
        }
        String name = nodeClass instanceof Class ? ((Class<?>) nodeClass).getName() : String.valueOf(nodeClass);
        NODE_CLASSES.put(name, nodeClass);
        if (engine != null) {
            CLASS_ENGINES.put(name, engine);
        }
    }

    public static void registerFactory(String type, NodeFactory factory) {
        if (type != null && factory != null) {
            FACTORIES.put(type, factory);
        }
    }

    public static void registerNamedFactory(String streamNodeType, NamedNodeFactory factory) {
        if (streamNodeType != null && factory != null) {
            NAMED_FACTORIES.put(streamNodeType, factory);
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

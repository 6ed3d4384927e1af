package com.huawei.flexiblelayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.ArrayMap;

import com.huawei.fastapp.BaseNode;
import com.huawei.fastapp.BlockNode;
import com.huawei.fastapp.ClassNodeFactory;
import com.huawei.fastapp.FlHNode;
import com.huawei.fastapp.FlNode;
import com.huawei.fastapp.FlSNode;
import com.huawei.fastapp.FlVNode;
import com.huawei.fastapp.FlZNode;
import com.huawei.fastapp.LayoutService;
import com.huawei.fastapp.LayoutServiceImpl;
import com.huawei.fastapp.LoadMoreServiceImpl;
import com.huawei.fastapp.NamedNodeFactory;
import com.huawei.fastapp.NodeFactory;
import com.huawei.fastapp.NodeManager;
import com.huawei.fastapp.NodeRegistry;
import com.huawei.fastapp.NodeService;
import com.huawei.fastapp.NodeServiceImpl;
import com.huawei.fastapp.RenderService;
import com.huawei.fastapp.RenderServiceImpl;
import com.huawei.fastapp.TaskHandlerRegistry;
import com.huawei.fastapp.ViewService;
import com.huawei.fastapp.ViewServiceImpl;
import com.huawei.flexiblelayout.data.FlexData;
import com.huawei.flexiblelayout.services.loadmore.LoadMoreService;
import com.huawei.flexiblelayout.services.task.TaskService;

import java.util.Map;

public class FlexibleLayoutEngine {

    /**
     * Only the application context is kept, so the static instance does not hold an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile FlexibleLayoutEngine instance;

    private final Context context;
    private final NodeManager nodeManager;
    /**
     * Services are keyed by the exact class passed to registerService, so a lookup must use that
     * same class.
     */
    private final Map<Class<?>, Object> services = new ArrayMap<>();
    /**
     * Card classes by card name, and layouts (container types) by their name.
     */
    private final Map<String, Class<?>> cards = new ArrayMap<>();
    private final Map<String, FlexData.ContainerType> layouts = new ArrayMap<>();
    /**
     * Parsed card layouts (card data trees) by card name.
     */
    private final Map<String, FlexData.ContainerNode> cardLayouts = new ArrayMap<>();

    private FlexibleLayoutEngine(Context context) {
        this.context = context;
        this.nodeManager = new NodeManager(context);
        // Built-ins are registered before the instance is published, so getService finds them on
        // first use. A later registerService with the same class replaces the built-in.
        registerBuiltinNodes();
        registerBuiltinServices();
    }

    /**
     * Get FlexibleLayoutEngine instance.
     *
     * @param context context whose application context backs the engine
     * @return FlexibleLayoutEngine instance
     */
    public static FlexibleLayoutEngine getInstance(Context context) {
        // This is double-checked locking. volatile makes the fully built engine visible to other
        // threads. Only the first caller's context is used; later contexts are ignored.
        if (instance == null) {
            synchronized (FlexibleLayoutEngine.class) {
                if (instance == null) {
                    instance = new FlexibleLayoutEngine(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public NodeManager getNodeManager() {
        return nodeManager;
    }

    public Context getContext() {
        return context;
    }

    public <T> T getService(Class<T> cls) {
        // The unchecked cast holds because registerService only stores a T under Class<T>. It
        // returns null for an unregistered class.
        return (T) services.get(cls);
    }

    private void registerBuiltinNodes() {
        registerNode("flnode", new ClassNodeFactory(FlNode.class));
        registerNode("flvnode", new ClassNodeFactory(FlVNode.class));
        registerNode("flhnode", new ClassNodeFactory(FlHNode.class));
        registerNode("flsnode", new ClassNodeFactory(FlSNode.class));
        registerNode("flznode", new ClassNodeFactory(FlZNode.class));
        registerNode("block", new ClassNodeFactory(BlockNode.class));
    }

    private void registerBuiltinServices() {
        registerService(LayoutService.class, new LayoutServiceImpl());
        registerService(LoadMoreService.class, new LoadMoreServiceImpl());
        registerService(TaskService.class, new TaskHandlerRegistry());
        registerService(NodeService.class, new NodeServiceImpl());
        registerService(ViewService.class, new ViewServiceImpl());
        registerService(RenderService.class, new RenderServiceImpl());
    }

    /**
     *  Register node to engine.
     *
     * @param nodeClass Class
     */
    public void registerNodeClass(Class<? extends BaseNode> nodeClass) {
        // Only this registration passes the engine to NodeRegistry; the named, factory and
        // listener registrations do not take it.
        NodeRegistry.registerClass(this, nodeClass);
    }

    /**
     * Register named node to engine.
     *
     * @param streamNodeType streamNodeType
     * @param cls Class
     */
    public void registerNamedNodeClass(String streamNodeType, Class<? extends BaseNode> cls) {
        NodeRegistry.registerNamedFactory(streamNodeType, new NamedNodeFactory(streamNodeType, cls));
    }

    /**
     * Register the factory that creates the node of the given type.
     *
     * @param type type
     * @param factory NodeFactory
     */
    public void registerNode(String type, NodeFactory factory) {
        NodeRegistry.registerFactory(type, factory);
    }

    /**
     * Register data listener.
     *
     * @param node FlexData.ContainerNode
     */
    public void registerDataListener(FlexData.ContainerNode node) {
        NodeRegistry.registerDataListener(node);
    }

    /**
     * Register service.
     *
     * @param cls Class
     * @param service T
     * @param <T> T
     */
    public <T> void registerService(Class<T> cls, T service) {
        services.put(cls, service);
    }

    /**
     * Register the class that renders the cards of the given name; a later call replaces it.
     *
     * @param name card name
     * @param cardClass card class
     */
    public void registerCard(String name, Class<?> cardClass) {
        cards.put(name, cardClass);
    }

    public Class<?> getCardClass(String name) {
        return cards.get(name);
    }

    /**
     * Register a layout (container type) under its name; a later one with the same name replaces it.
     *
     * @param layout container type
     */
    public void registerLayout(FlexData.ContainerType layout) {
        layouts.put(layout.getName(), layout);
    }

    public FlexData.ContainerType getLayout(String name) {
        return layouts.get(name);
    }

    /**
     * Register a parsed card layout under its name; a later one with the same name replaces it.
     *
     * @param card the card's layout tree
     */
    public void register(FlexData.ContainerNode card) {
        cardLayouts.put(card.getName(), card);
    }

    public FlexData.ContainerNode getCardLayout(String name) {
        return cardLayouts.get(name);
    }
}

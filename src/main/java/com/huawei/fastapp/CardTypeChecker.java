/*
 * Answers type questions by querying the layout engine each time; cardClass is the shared lookup
 * behind find, findFactory and isLeafType.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;
import com.huawei.flexiblelayout.LayoutContext;
import com.huawei.flexiblelayout.adapter.ComponentViewHolder;
import com.huawei.flexiblelayout.data.DataGroup;
import com.huawei.flexiblelayout.data.FLNodeData;

/**
 * What a type name of the flexible layout stands for, read from the engine's registries: a card class
 * (registerCard) is a leaf, a layout (registerLayout) or node type (registerNode) a container, and a parsed
 * card layout (register) a combo card.
 */
public class CardTypeChecker {
    /**
     * Gives null unless the registered card class is a LayoutComponent subtype; otherwise the type
     * and class are wrapped together.
     */
    public static ComponentSupplier find(String type) {
        Class<?> cls = cardClass(type);
        if (cls == null || !LayoutComponent.class.isAssignableFrom(cls)) {
            return null;
        }
        // The unchecked cast matches the isAssignableFrom test just above.
        return new ComponentSupplier(type, (Class<? extends LayoutComponent>) cls);
    }

    /**
     * Gives null unless the card class is an FLNodeView subtype; the factory then creates views of
     * that class.
     */
    public static LayoutItemFactory findFactory(String type) {
        Class<?> cls = cardClass(type);
        if (cls == null || !FLNodeView.class.isAssignableFrom(cls)) {
            return null;
        }
        final Class<? extends FLNodeView> viewClass = (Class<? extends FLNodeView>) cls;
        return new LayoutItemFactory() {
            @Override
            public ComponentViewHolder createAdapter(final LayoutContext container, DataGroup.Cursor config,
                    ViewGroup root) {
                // Each adapter gets a new view, built from the cursor's current node; if creation
                // or build gives null, null is returned instead of a holder.
                final FLNodeView view = ObjectCreator.create(viewClass);
                View itemView = view == null ? null : view.build(container, config.getCurrent(), root);
                if (itemView == null) {
                    return null;
                }
                return new ComponentViewHolder(itemView) {
                    @Override
                    public void bind(DataGroup.Cursor cursor) {
                        // Binding reuses the view built for this holder, passing the cursor's
                        // group and current node.
                        view.bind(container, cursor.getGroup(), cursor.getCurrent());
                    }
                };
            }

            @Override
            public <T extends FLNodeView> T create() {
                // Creates a new instance on every call, separate from the views held by holders.
                return (T) ObjectCreator.create(viewClass);
            }

            @Override
            public <T extends FLNodeData> T createNodeData(String nodeType) {
                // Returns a plain FLNodeData for any node type; no registered class is used here.
                return (T) new FLNodeData(nodeType);
            }
        };
    }

    public static boolean isComboCard(String name) {
        return name != null && engine().getCardLayout(name) != null;
    }

    public static boolean isContainerType(String type) {
        // A type counts as a container when either the engine has a layout for it or NodeRegistry
        // has a factory.
        return type != null && (engine().getLayout(type) != null || NodeRegistry.getFactory(type) != null);
    }

    public static boolean isLeafType(String type) {
        return cardClass(type) != null;
    }

    private static Class<?> cardClass(String type) {
        // A null type returns null before the engine is looked up.
        return type == null ? null : engine().getCardClass(type);
    }

    private static FlexibleLayoutEngine engine() {
        // Fetches the engine on every call through the application context.
        return FlexibleLayoutEngine.getInstance(AppContextHolder.getInstance().getContext());
    }
}

/*
 * Keeps a list of ExpressionBinding listeners per registry and runs their callbacks in the order
 * they were added. A single static ExpressionBinding, once set, is given every registry that calls
 * registerSelf; before it is set, registerSelf does nothing.
 */
package com.huawei.fastapp;

import java.util.List;
import java.util.Vector;

public class BindingListenerRegistry {

    private static ExpressionBinding globalRegistry;

    private List<ExpressionBinding> listeners = new Vector<>(1);

    public static void setGlobalRegistry(ExpressionBinding globalRegistry) {
        BindingListenerRegistry.globalRegistry = globalRegistry;
    }

    public void addListener(ExpressionBinding listener) {
        this.listeners.add(listener);
    }

    public void registerSelf() {
        ExpressionBinding globalRegistry = BindingListenerRegistry.globalRegistry;
        if (globalRegistry != null) {
            globalRegistry.accept(this);
        }
    }

    public void notifyListeners() {
        // The size is read once before the loop, so listeners added while callbacks run are not
        // called in this pass.
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).runCallback();
        }
    }
}

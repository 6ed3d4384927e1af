/*
 * Builds a card view by instantiating the requested FLNodeView class, keeps that instance as
 * shared state, and routes later visitor and bind calls to it. Method a must run first; b and c do
 * nothing while currentBuilder is null, and each call to a replaces the builder, so only the most
 * recently built card is visited and bound.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.data.FLNodeData;

public class FlexibleCardAdapter implements com.huawei.flexiblelayout.adapter.d, com.huawei.flexiblelayout.adapter.h {
    private FLNodeView currentBuilder = null;

    @Override
    public View a(com.huawei.flexiblelayout.LayoutContext context, FLNodeData data, ViewGroup parent,
                  Class<? extends FLNodeView> viewClass) {
        // Overwrites the builder from any earlier call, even when creation fails.
        currentBuilder = ObjectCreator.create(viewClass);
        if (currentBuilder == null) {
            // The caller always gets a non-null view, but here it is an empty placeholder.
            return new View(context.getContext());
        }
        View result = currentBuilder.build(context, data, parent);
        if (result == null) {
            result = new View(parent.getContext());
            // Cleared so b and c skip a builder whose view could not be built.
            currentBuilder = null;
        }
        return result;
    }

    @Override
    public void b(@NonNull com.huawei.flexiblelayout.adapter.ComponentVisitor visitor) {
        if (currentBuilder != null) {
            currentBuilder.visit(visitor);
        }
    }

    @Override
    public void c(com.huawei.flexiblelayout.LayoutContext context, com.huawei.flexiblelayout.data.DataGroup.Cursor node) {
        if (currentBuilder != null) {
            FLNodeData cardData = node.getCurrent();
            // With no current data neither bind nor the state update runs.
            if (cardData == null) {
                return;
            }
            currentBuilder.bind(context, node.getGroup(), cardData);
            currentBuilder.onStateChanged(0);
        }
    }
}

/*
 * Binds a name property to a view. When a non-empty name arrives, the view gets an id derived from
 * the name if it has none, and the name is stored in the view's node properties. The view is then
 * registered under that name in the properties of its card's root view group. Registration is
 * skipped when the card, the root provider or the root group is missing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class ViewRegistrar<T extends View> implements ViewBinder<T> {

    private void registerView(@NonNull T view, String viewId) {
        NodeProperties tp = NestedMapUtils.getProperties(view);
        tp.setName(viewId);
        CardContext cardView2 = DimensionUtils.getCardView(view);
        if (cardView2 == null) {
            return;
        }
        RootViewProvider rootViewProvider = cardView2.getRoot();
        if (rootViewProvider == null) {
            return;
        }
        ViewGroup viewGroupRoot = rootViewProvider.getRootViewGroup();
        if (viewGroupRoot == null) {
            return;
        }
        NodeProperties p = NestedMapUtils.getProperties(viewGroupRoot);
        p.putView(viewId, view);
    }

    /**
     * An existing id is kept. Otherwise the name's hash is used and made positive, so a hash of
     * -42 gives id 42.
     */
    private void assignIdIfMissing(@NonNull T view, String id) {
        if (view.getId() == View.NO_ID) {
            int genId = id.hashCode();
            if (genId < 0) {
                genId = Math.abs(genId);
            }
            view.setId(genId);
        }
    }

    @NonNull
    @Override
    public PropertyValue resolve(String name, Object obj) {
        return ValueFactory.create(obj, null);
    }

    @Override
    public void bindValue(@NonNull T view, String name, PropertyValue value) {
        if (value == null) {
            return;
        }
        String id = value.getName();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        assignIdIfMissing(view, id);
        registerView(view, id);
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}

package com.huawei.fastapp;

import android.view.View;

/**
 * Finds a card element by its id: ViewRegistrar registers every view with an id in the properties
 * of the card's root view group, where it is looked up here. The root may be given as the root
 * view itself or as the card's RootViewProvider. Null when nothing has the id.
 */
public class ElementLookup {
    public static Object findElementById(String id, Object rootObj) {
        if (id == null || rootObj == null) {
            return null;
        }
        View root = null;
        if (rootObj instanceof RootViewProvider) {
            root = ((RootViewProvider) rootObj).getRootViewGroup();
        } else if (rootObj instanceof View) {
            root = (View) rootObj;
        }
        return root == null ? null : NestedMapUtils.getProperties(root).getView(id);
    }

}

package com.huawei.fastapp;

import android.view.View;

/**
 * Finds a card element by its id: ViewRegistrar registers every view with an id in the properties
 * of the card's root view group, where it is looked up here. The root may be given as the root
 * view itself or as the card's RootViewProvider. Null when nothing has the id.
 */
public class ElementLookup {
    public static Object findElementById(String arg0, Object arg1) {
        if (arg0 == null || arg1 == null) {
            return null;
        }
        View root = null;
        if (arg1 instanceof RootViewProvider) {
            root = ((RootViewProvider) arg1).getRootViewGroup();
        } else if (arg1 instanceof View) {
            root = (View) arg1;
        }
        return root == null ? null : NestedMapUtils.getProperties(root).getView(arg0);
    }

}

package com.huawei.fastapp;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for accessibility features in View.
 */
public class AccessibilityHelper {

    public static final int INVALID_ID = -1;
    private final Object impl;

    /**
     * Constructor.
     */
    public AccessibilityHelper() {
        // AccessibilityNodeProvider exists only from API 16 and findFocus only from API 19. Below
        // API 16 there is no provider, and getProvider() returns null.
        if (Build.VERSION.SDK_INT >= 19) {
            impl = new AccessibilityNodeProviderV19(this);
        } else if (Build.VERSION.SDK_INT >= 16) {
            impl = new AccessibilityNodeProviderV16(this);
        } else {
            impl = null;
        }
    }

    /**
     * @param impl The Application IMplementation for Accessibility feature
     */
    public AccessibilityHelper(Object impl) {
        // Any object is accepted as the provider; the node lookups in this class never consult it.
        this.impl = impl;
    }

    /**
     * Create an Accessibility node info based on the virtual view id.
     *
     * @param virtualViewId View Id to be attached
     * @return information for Accessibility feature
     */
    @Nullable
    public AccessibilityNodeWrapper createNode(int virtualViewId) {
        // Defaults report no node. Subclasses override these hooks to expose virtual views.
        return null;
    }

    /**
     * Find a list of nodes with a node as the subject
     *
     * @param text           The searched text
     * @param virtualViewId The id of the start node
     * @return list of the information of nodes for Accessibility feature
     */
    @Nullable
    public List<AccessibilityNodeWrapper> findNodesByText(String text, int virtualViewId) {
        // A null result makes the provider return null instead of an empty list.
        return null;
    }

    /**
     * Find a node with a node as the subject
     *
     * @param focus The searched focus type
     * @return information of the found node for Accessibility feature
     */
    @Nullable
    public AccessibilityNodeWrapper findFocusNode(int focus) {
        return null;
    }

    /**
     * Get Impl for Accessibility feature
     *
     * @return impl for Accessibility feature
     */
    public Object getProvider() {
        // Returned untyped, so callers cast it. The value is null on API levels below 16.
        return impl;
    }

    /**
     * perform an Action based on probides Id and paras
     *
     * @param virtualViewId The Id number of the virtualView
     * @param action        Need to perfome actions
     * @param arguments     related paras for perfomAction
     * @return the result of perfomAction operation
     */
    public boolean performAction2(int virtualViewId, int action, Bundle arguments) {
        // By default no action is handled, so every request reports failure.
        return false;
    }

    @RequiresApi(16)
    static class AccessibilityNodeProviderV16 extends AccessibilityNodeProvider {

        final AccessibilityHelper host;

        AccessibilityNodeProviderV16(AccessibilityHelper host) {
            this.host = host;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeWrapper compat = host.createNode(virtualViewId);
            if (compat == null) {
                return null;
            }
            return compat.getInfo();
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(
                String text, int virtualViewId) {
            List<AccessibilityNodeWrapper> compats =
                    host.findNodesByText(text, virtualViewId);
            if (compats == null) {
                return null;
            }
            List<AccessibilityNodeInfo> result = new ArrayList<>();
            int count = compats.size();
            // Each wrapper is unwrapped to its platform node in order. A null entry in the list
            // would fail on getInfo().
            for (int i = 0; i < count; i++) {
                AccessibilityNodeWrapper compat = compats.get(i);
                result.add(compat.getInfo());
            }
            return result;
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return host.performAction2(virtualViewId, action, arguments);
        }
    }

    @RequiresApi(19)
    static class AccessibilityNodeProviderV19 extends AccessibilityNodeProviderV16 {

        /**
         * Constructor.
         *
         * @param host  host how needs acceessibilityNodeProvider
         */
        AccessibilityNodeProviderV19(AccessibilityHelper host) {
            super(host);
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            AccessibilityNodeWrapper node = host.findFocusNode(focus);
            // A missing focus node maps to null, which tells the framework that no virtual view
            // holds that focus.
            return node == null ? null : node.getInfo();
        }
    }
}

/*
 * Static helpers that find the Yoga layout node for a view and test whether a view's parent is a
 * TextContainer.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaNode;

public class YogaNodeUtil {
    /**
     * A view that provides its own node returns it. Otherwise a parent that is a provider creates
     * a node for the view, and any other case logs an error and returns null.
     */
    public static YogaNode findYogaNode(View target) {
        final YogaNode targetNode;
        if (target instanceof YogaNodeProvider) {
            targetNode = ((YogaNodeProvider) target).getYogaNode();
        } else {
            final ViewGroup parent = (ViewGroup) target.getParent();
            // A null parent fails this instanceof test and falls to the error branch.
            if (parent instanceof YogaNodeProvider) {
                final YogaNodeProvider provider = (YogaNodeProvider) parent;
                targetNode = provider.createYogaNode(target);
            } else {
                QuickCardLogger.error("not a support node");
                return null;
            }
        }
        return targetNode;
    }

    public static boolean isTextChild(View target) {
        // A null target returns false instead of throwing.
        return target != null && target.getParent() instanceof TextContainer;
    }
}

/*
 * Finds the Yoga layout node of a view laid out by a FastYogaLayout parent and walks the node tree
 * upward.
 */
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewParent;

import com.facebook.yoga.YogaNode;
import com.taobao.weex.ui.view.FastYogaLayout;

/**
 * 对外提供yogaNode相关接口
 */
public class YogaUtil {
    public static YogaNode getParentNode(View view) {
        YogaNode child = getYogaNode(view);
        if (child == null) {
            return null;
        }
        return child.getParent();
    }

    /**
     * Climbs parent links to the topmost node; node must be non-null.
     */
    public static YogaNode getRootNode(YogaNode node){
        YogaNode childNode = node;
        while (childNode.getParent() != null){
            childNode = childNode.getParent();
        }
        return childNode;
    }

    /**
     * Only a view whose direct parent is a FastYogaLayout has a node here; a null view or any
     * other parent gives null.
     */
    public static YogaNode getYogaNode(View view) {
        YogaNode ret = null;
        if (view != null) {
            ViewParent vp = view.getParent();
            if (vp instanceof FastYogaLayout) {
                ret = ((FastYogaLayout) vp).getYogaNodeForView(view);
            }
        }
        return ret;
    }

    public void callCreateLayout() {
    }
}

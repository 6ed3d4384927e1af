/*
 * Contract for creating, looking up, listing and removing Yoga layout nodes keyed by View.
 */
package com.huawei.fastapp;

import android.view.View;

import com.facebook.yoga.YogaNode;

import java.util.Map;

public interface YogaNodeProvider {
    YogaNode getYogaNode();

    YogaNode createYogaNode(View view);
    Map<View, YogaNode> getYogaNodes();
    void removeYogaNode(View view);
}

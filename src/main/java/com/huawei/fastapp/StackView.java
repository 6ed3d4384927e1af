package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaPositionType;

/**
 * The view of a stack: a flex container whose children are laid on top of each other, each placed
 * at the stack's top left (later children above earlier ones) unless its own position styles move
 * it.
 */
public class StackView extends TextContainer {
    public StackView(Context context) {
        super(context);
    }

    @Override
    public YogaNode createYogaNode(View view) {
        boolean isNew = !getYogaNodes().containsKey(view);
        YogaNode node = super.createYogaNode(view);
        if (isNew) {
            node.setPositionType(YogaPositionType.ABSOLUTE);
            node.setPosition(YogaEdge.LEFT, 0);
            node.setPosition(YogaEdge.TOP, 0);
        }
        return node;
    }
}

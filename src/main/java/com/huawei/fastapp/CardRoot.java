package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root view of a rendered card: the card's views hang below it, and walks up the view tree
 * (NestedMapUtils.applyNodes, ViewTreeNode) stop at it. Its width and height are the View's own.
 */
public class CardRoot extends FrameLayout {
    public CardRoot(Context arg0) {
        super(arg0);
    }

    public CardRoot(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }

    public CardRoot(Context arg0, AttributeSet arg1, int arg2) {
        super(arg0, arg1, arg2);
    }

    public void evaluateExpression(String arg0) {
    }

}

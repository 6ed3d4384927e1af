/*
 * Applies the five padding attributes to a view. bindValue routes each attribute name to a
 * per-edge setter, and unknown names are ignored. Each setter turns the value into whole pixels
 * through WidthHandler.toPx, with null meaning 0. For TextContainer views it writes the padding to
 * the view's Yoga node. For other views it calls setPadding and keeps the untouched edges. resolve
 * wraps the raw attribute value with ValueFactory, using 0.0F as the default.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;

public class PaddingHandler<T extends View> implements ViewBinder<T> {
    /**
     * Math.round sends 12.5 px to 13 and 12.4 px to 12, so a null value clears the edge to 0
     * rather than leaving it unchanged.
     */
    private int computePadding(T t, PropertyValue propertyValue) {
        if (propertyValue == null) {
            return 0;
        }
        return Math.round(WidthHandler.toPx(t, propertyValue));
    }

    private void setAllPadding(T t, PropertyValue propertyValue) {
        int value = computePadding(t, propertyValue);
        // For a TextContainer with no Yoga node, nothing is applied, and the View's own padding is
        // never touched on that branch.
        if (t instanceof TextContainer) {
            YogaNode node = YogaNodeUtil.findYogaNode(t);
            if (node != null) {
                node.setPadding(YogaEdge.ALL, value);
            }
        } else {
            t.setPadding(value, value, value, value);
        }
    }

    private void setBottomPadding(T t, PropertyValue propertyValue) {
        int value = computePadding(t, propertyValue);
        if (t instanceof TextContainer) {
            YogaNode node = YogaNodeUtil.findYogaNode(t);
            if (node != null) {
                node.setPadding(YogaEdge.BOTTOM, value);
            }
        } else {
            // The other three edges are read back from the view so that only the bottom changes;
            // the other single-edge setters do the same for their edge.
            t.setPadding(t.getPaddingLeft(), t.getPaddingTop(), t.getPaddingRight(), value);
        }
    }

    private void setLeftPadding(T t, PropertyValue propertyValue) {
        int value = computePadding(t, propertyValue);
        if (t instanceof TextContainer) {
            YogaNode node = YogaNodeUtil.findYogaNode(t);
            if (node != null) {
                node.setPadding(YogaEdge.LEFT, value);
            }
        } else {
            t.setPadding(value, t.getPaddingTop(), t.getPaddingRight(), t.getPaddingBottom());
        }
    }

    private void setRightPadding(T t, PropertyValue propertyValue) {
        int value = computePadding(t, propertyValue);
        if (t instanceof TextContainer) {
            YogaNode node = YogaNodeUtil.findYogaNode(t);
            if (node != null) {
                node.setPadding(YogaEdge.RIGHT, value);
            }
        } else {
            t.setPadding(t.getPaddingLeft(), t.getPaddingTop(), value, t.getPaddingBottom());
        }
    }

    private void setTopPadding(T t, PropertyValue propertyValue) {
        int value = computePadding(t, propertyValue);
        if (t instanceof TextContainer) {
            YogaNode node = YogaNodeUtil.findYogaNode(t);
            if (node != null) {
                node.setPadding(YogaEdge.TOP, value);
            }
        } else {
            t.setPadding(t.getPaddingLeft(), value, t.getPaddingRight(), t.getPaddingBottom());
        }
    }

    @NonNull
    @Override
    public PropertyValue resolve(String s, Object o) {
        // The 0.0F passed here is ValueFactory's default for this attribute value.
        return ValueFactory.create(o, 0.0F);
    }

    @Override
    public void bindValue(@NonNull T t, String s, PropertyValue propertyValue) {
        switch (s) {
            case "padding":
                setAllPadding(t, propertyValue);
                break;
            case "paddingLeft":
                setLeftPadding(t, propertyValue);
                break;
            case "paddingRight":
                setRightPadding(t, propertyValue);
                break;
            case "paddingBottom":
                setBottomPadding(t, propertyValue);
                break;
            case "paddingTop":
                setTopPadding(t, propertyValue);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}

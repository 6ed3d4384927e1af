/*
 * Applies margin style properties to Android views as a ViewBinder: resolve wraps the raw value in
 * a PropertyValue with 0f as the second argument, bindValue turns it into rounded pixels through
 * WidthHandler, and applyMargin picks the edge by property name. For views that YogaNodeUtil
 * reports as text children the margin goes on their Yoga node. For all other views it is written
 * into MarginLayoutParams, created with WRAP_CONTENT width and height when the view has no params
 * yet.
 */
package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaNode;

public class MarginStyleSetter<T extends View> implements ViewBinder<T> {

    private ViewGroup.LayoutParams createDefaultParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * When the view has no params, fresh WRAP_CONTENT margin params are set on the view and
     * returned.
     */
    private ViewGroup.LayoutParams getOrCreateParams(T view) {
        if (view == null) {
            return null;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = createDefaultParams();
            view.setLayoutParams(params);
        }

        return params;
    }

    private void applyMargin(T view, String key, int margin) {
        // A text child holding TextContainer.FixedSizeLayoutParams gets plain MarginLayoutParams
        // copied from them, keeping width and height but dropping the fixed-size type;
        // getOrCreateParams is called twice but returns the same object.
        if (YogaNodeUtil.isTextChild(view) && getOrCreateParams(view) instanceof TextContainer.FixedSizeLayoutParams) {
            view.setLayoutParams(new ViewGroup.MarginLayoutParams(getOrCreateParams(view)));
        }
        // Any other name falls to default and changes nothing, e.g. "padding" is ignored.
        switch (key) {
            case "margin":
                setAllMargins(view, margin);
                break;
            case "marginLeft":
                setLeftMargin(view, margin);
                break;
            case "marginRight":
                setRightMargin(view, margin);
                break;
            case "marginTop":
                setTopMargin(view, margin);
                break;
            case "marginBottom":
                setBottomMargin(view, margin);
                break;
            default:
                break;
        }
    }

    /**
     * Text children return after the Yoga update even when no node is found, so their layout
     * params are never touched; other views whose params do not support margins are left
     * unchanged.
     */
    private void setAllMargins(T view, int margin) {
        if (YogaNodeUtil.isTextChild(view)) {
            YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
            if (yogaNode != null) {
                yogaNode.setMargin(YogaEdge.ALL, margin);
            }
            return;
        }

        ViewGroup.LayoutParams params = getOrCreateParams(view);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
            marginParams.setMargins(margin, margin, margin, margin);
        }
    }

    /**
     * Same split as setAllMargins, but only the bottom edge is set and the other three keep their
     * values.
     */
    private void setBottomMargin(T view, int bottom) {
        if (YogaNodeUtil.isTextChild(view)) {
            YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
            if (yogaNode != null) {
                yogaNode.setMargin(YogaEdge.BOTTOM, bottom);
            }
            return;
        }

        ViewGroup.LayoutParams params = getOrCreateParams(view);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
            marginParams.bottomMargin = bottom;
        }
    }

    /**
     * Same split as setAllMargins, for the left edge only.
     */
    private void setLeftMargin(T view, int left) {
        if (YogaNodeUtil.isTextChild(view)) {
            YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
            if (yogaNode != null) {
                yogaNode.setMargin(YogaEdge.LEFT, left);
            }
            return;
        }

        ViewGroup.LayoutParams params = getOrCreateParams(view);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
            marginParams.leftMargin = left;
        }
    }

    /**
     * Same split as setAllMargins, for the right edge only.
     */
    private void setRightMargin(T view, int right) {
        if (YogaNodeUtil.isTextChild(view)) {
            YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
            if (yogaNode != null) {
                yogaNode.setMargin(YogaEdge.RIGHT, right);
            }
            return;
        }

        ViewGroup.LayoutParams params = getOrCreateParams(view);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
            marginParams.rightMargin = right;
        }
    }

    /**
     * Same split as setAllMargins, for the top edge only.
     */
    private void setTopMargin(T view, int top) {
        if (YogaNodeUtil.isTextChild(view)) {
            YogaNode yogaNode = YogaNodeUtil.findYogaNode(view);
            if (yogaNode != null) {
                yogaNode.setMargin(YogaEdge.TOP, top);
            }
            return;
        }

        ViewGroup.LayoutParams params = getOrCreateParams(view);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)params;
            marginParams.topMargin = top;
        }
    }

    @NonNull
    @Override
    public PropertyValue resolve(String propName, Object value) {
        return ValueFactory.create(value, 0f);
    }

    @Override
    public void bindValue(@NonNull T view, String propName, PropertyValue value) {
        // A null value applies margin 0; otherwise the pixel value is rounded, e.g. 10.6 px
        // becomes 11.
        int margin = 0;
        if (value != null) {
            margin = Math.round(WidthHandler.toPx(view, value));
        }

        applyMargin(view, propName, margin);
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}

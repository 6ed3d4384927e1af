package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaNode;

/**
 * Binds "width". A percent goes to the view's Yoga node as a percent width; a dp value or a plain
 * number (design pixels, scaled to the screen like the other card dimensions) becomes pixels, on
 * the node when the view has one, else on its layout params. A missing or unreadable value makes the
 * width auto (wrap content).
 */
public class WidthHandler<T extends View> implements ViewBinder<T> {
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        return ValueFactory.parseDimension(value);
    }

    @Override
    public void bindValue(@NonNull T view, String name, PropertyValue value) {
        YogaNode node = nodeOf(view);
        boolean sized = value != null && (value.isNumber() || value.isDp());
        boolean percent = value != null && value.isPercent();
        if (node != null) {
            if (percent) {
                node.setWidthPercent(value.getPercent() * 100f);
            } else if (sized) {
                node.setWidth(toPx(view, value));
            } else {
                node.setWidthAuto();
            }
            view.requestLayout();
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = sized ? Math.round(toPx(view, value))
            : (percent && value.getPercent() >= 1f ? ViewGroup.LayoutParams.MATCH_PARENT
            : ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
    }

    @Override
    public boolean isImmediate() {
        return true;
    }

    /**
     * The Yoga node laying the view out: its own when it provides one, else one its parent makes
     * for it; null when neither is a Yoga container.
     */
    static YogaNode nodeOf(View view) {
        if (view instanceof YogaNodeProvider || view.getParent() instanceof YogaNodeProvider) {
            return YogaNodeUtil.findYogaNode(view);
        }
        return null;
    }

    /**
     * Pixels of a card dimension: dp values by the display density, plain numbers by the ratio of
     * the screen width to the card's design width.
     */
    static float toPx(View view, PropertyValue value) {
        if (value.isDp()) {
            return DimensionUtils.dpToPx(view.getContext(), value.getDp());
        }
        Object scale = DimensionUtils.getScaleFactor(view.getContext(), DimensionUtils.getDesignWidth(view));
        return DimensionUtils.toPixels(scale, value.getFloat());
    }
}

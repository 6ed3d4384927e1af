package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.yoga.YogaNode;

/**
 * Binds "height". A percent goes to the view's Yoga node as a percent height; a dp value or a plain
 * number (design pixels, scaled to the screen like the other card dimensions) becomes pixels, on
 * the node when the view has one, else on its layout params. A missing or unreadable value makes the
 * height auto (wrap content).
 */
public class HeightHandler<T extends View> implements ViewBinder<T> {
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        return ValueFactory.parseDimension(value);
    }

    @Override
    public void bindValue(@NonNull T view, String name, PropertyValue value) {
        YogaNode node = WidthHandler.nodeOf(view);
        boolean sized = value != null && (value.isNumber() || value.isDp());
        boolean percent = value != null && value.isPercent();
        if (node != null) {
            if (percent) {
                node.setHeightPercent(value.getPercent() * 100f);
            } else if (sized) {
                node.setHeight(WidthHandler.toPx(view, value));
            } else {
                node.setHeightAuto();
            }
            view.requestLayout();
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = sized ? Math.round(WidthHandler.toPx(view, value))
            : (percent && value.getPercent() >= 1f ? ViewGroup.LayoutParams.MATCH_PARENT
            : ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}

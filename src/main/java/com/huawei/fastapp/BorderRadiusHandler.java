/*
 * Binds border radius attributes to a view's background as eight radii, two per corner. bindValue
 * starts from the radii kept in the view's properties and skips null or NONE values. A dimension
 * is turned into pixels, written to the corner it names, then stored back and applied, so each
 * corner bound later builds on the earlier ones. Percent values leave the radii unchanged.
 */
package com.huawei.fastapp;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

import androidx.annotation.NonNull;

public class BorderRadiusHandler<T extends View> implements ViewBinder<T> {
    private static final String TAG = "BorderRadius";


    /**
     * 应用圆角
     *
     * @param v View
     * @param radii 数组
     */
    private void applyRadii(View v, float[] radii) {
        // Storing the array first lets the next bindValue call for another corner start from these
        // radii.
        NestedMapUtils.getProperties(v).setRadii(radii);
        Drawable background = v.getBackground();
        if (background instanceof GradientDrawable) {
            // 设置背景圆角
            ((GradientDrawable) background).setCornerRadii(radii);
            v.setBackground(background);
        } else {
            // 获取背景样式
            int bgColor = 0;
            if (background instanceof ColorDrawable) {
                bgColor = ((ColorDrawable) background).getColor();
            }
            // 设置背景圆角
            RoundRectShape rr = new RoundRectShape(radii, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
            // 设置背景颜色
            shapeDrawable.getPaint().setColor(bgColor);
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            v.setBackground(shapeDrawable);
        }
    }

    private void applyRadiusByKey(View view, String key, float radius, float[] radii) {
        // Pairs follow RoundRectShape's order: top-left, top-right, bottom-right, bottom-left,
        // each as x then y. For example, borderTopRightRadius of 8 sets radii[2] and radii[3] to 8
        // and keeps the other corners. An unknown key still reapplies the unchanged array.
        switch (key) {
            case "borderTopLeftRadius": {
                radii[0] = radius;
                radii[1] = radius;
                break;
            }
            case "borderTopRightRadius": {
                radii[2] = radius;
                radii[3] = radius;
                break;
            }
            case "borderBottomRightRadius": {
                radii[4] = radius;
                radii[5] = radius;
                break;
            }
            case "borderBottomLeftRadius": {
                radii[6] = radius;
                radii[7] = radius;
                break;
            }
            case "borderRadius": {
                fillAllCorners(radius, radii);
                break;
            }
            default:
                break;
        }
        applyRadii(view, radii);
    }

    private void fillAllCorners(float radius, float[] radii) {
        for (int i = 0; i < radii.length; i++) {
            if (radii[i] != radius) {
                radii[i] = radius;
            }
        }
    }

    private void applyNoop(View view, String name, float radius) {
        // 该类型的圆角值暂不处理
    }

    @NonNull
    @Override
    public PropertyValue resolve(String name, Object value) {
        return ValueFactory.parseValue(value);
    }

    @Override
    public void bindValue(@NonNull View v, String name, PropertyValue value) {
        float[] radii = NestedMapUtils.getProperties(v).getRadii();
        // With no radii stored yet, the new array is all zeros, so setting one corner leaves the
        // other three square.
        if (radii == null) {
            radii = new float[8];
        }

        if (value == null || PropertyValue.NONE.equals(value)) {
            return;
        }

        if (value.isPercent()) {
            applyNoop(v, name, value.getPercent());
        } else if (value.isDimension()) {
            // The scale factor comes from the view's context and its design width, so the same
            // dimension gives different pixels on different cards.
            applyRadiusByKey(v, name,
                    DimensionUtils.toPixels(
                            DimensionUtils.getScaleFactor(v.getContext(),
                                    DimensionUtils.getDesignWidth(v)),
                            value.getDimension()),
                    radii);
        } else {
            QuickCardLogger.error(TAG, "get radius error");
        }
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}

/*
 * Turns border properties (color, width, style and radius, per side, per corner or as shorthand)
 * into stored border state on a view and redraws the view's border. resolve parses a raw value by
 * property name into a PropertyValue. bindValue routes each name to one of four apply methods with
 * a side or corner index. Each apply method reads the border holder from the view's
 * NodeProperties, creating the holder and its component when absent, updates one slot, writes both
 * back and calls applyBorderDrawable.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

public class BorderProcessor<T extends View> implements ViewBinder<T> {
    private static final String TAG = "BorderProcessor";

    private static final String DOTTED_STYLE = "dotted";

    private static final String DASHED_STYLE = "dashed";

    private static final String SOLID_STYLE = "solid";

    /**
     * Corner indices for applyBorderRadius. They reuse the numbers 0 to 3 that the side constants
     * also use, so they only mean corners inside that method.
     */
    private static final int TOP_LEFT_CORNER = 0;

    private static final int TOP_RIGHT_CORNER = 1;

    private static final int BOTTOM_LEFT_CORNER = 2;

    private static final int BOTTOM_RIGHT_CORNER = 3;

    /**
     * Side indices for color, style and width. ALL_SIDES (4) is also passed to applyBorderRadius,
     * where it marks the shorthand that covers every corner.
     */
    private static final int LEFT_SIDE = 0;

    private static final int TOP_SIDE = 1;

    private static final int RIGHT_SIDE = 2;

    private static final int BOTTOM_SIDE = 3;

    private static final int ALL_SIDES = 4;

    /**
     * Maps a value to a LineStyle. Null, UNSET, non-string, empty and unrecognised strings all
     * fall back to SOLID. Matching is exact and case-sensitive, so "dashed" gives DASHED but
     * "Dashed" or "groove" give SOLID.
     */
    private BorderStyleSet.LineStyle parseBorderStyle(PropertyValue styleValue) {
        if ((styleValue == null) || PropertyValue.UNSET.equals(styleValue) || !styleValue.isString()) {
            return BorderStyleSet.LineStyle.SOLID;
        }

        final String style = styleValue.isString() ? styleValue.getString() : "";
        if (TextUtils.isEmpty(style)) {
            return BorderStyleSet.LineStyle.SOLID;
        }

        switch (style) {
            case DOTTED_STYLE:
                return BorderStyleSet.LineStyle.DOTTED;
            case DASHED_STYLE:
                return BorderStyleSet.LineStyle.DASHED;
            case SOLID_STYLE:
            default:
                return BorderStyleSet.LineStyle.SOLID;
        }
    }

    /**
     * Stores a border color in the fourth component. The color starts as the holder's current
     * shorthand color and is replaced only when styleValue is a string. So a non-string
     * borderLeftColor copies the existing shorthand color into the primary slot, while ALL_SIDES
     * writes the shorthand color itself.
     */
    private void applyBorderColor(T view, PropertyValue styleValue, int inCorner) {
        NodeProperties nodeProperties = NestedMapUtils.getProperties(view);
        ComponentHolder borderProperties = nodeProperties.getBorder();
        // The holder is null until a border property has been stored; a new one is created here
        // and written back below with setBorder.
        if (borderProperties == null) {
            borderProperties = new ComponentHolder();
        }
        ThemeColors colorSet = borderProperties.getFourthComponent();
        if (colorSet == null) {
            colorSet = new ThemeColors();
        }

        String borderColor = colorSet.getColor();

        if ((styleValue == null) || PropertyValue.UNSET.equals(styleValue) || !styleValue.isString()) {
            borderColor = colorSet.getColor();
        }

        if (styleValue != null && styleValue.isString()) {
            borderColor = styleValue.getString();
        }

        switch (inCorner) {
            case LEFT_SIDE:
                colorSet.setPrimary(borderColor);
                break;
            case TOP_SIDE:
                colorSet.setSecondary(borderColor);
                break;
            case RIGHT_SIDE:
                colorSet.setTertiary(borderColor);
                break;
            case BOTTOM_SIDE:
                colorSet.setQuaternary(borderColor);
                break;
            case ALL_SIDES:
                colorSet.setColor(borderColor);
                break;
            default:
                break;
        }
        // Writing back is needed because the component or holder may have been created above;
        // without it the change would be lost for later border properties.
        borderProperties.setFourthComponent(colorSet);
        nodeProperties.setBorder(borderProperties);
        applyBorderDrawable(view, borderProperties);
    }

    /**
     * Stores a corner radius in the first component. A missing or UNSET value, or one that is
     * neither number nor percent, resets the corner to 0 dp. A percent keeps PERCENT units and a
     * number is taken as dp, so 8 becomes 8 dp. Corners 0 to 3 go to the first to fourth slots and
     * ALL_SIDES to the fifth.
     */
    private void applyBorderRadius(T view, PropertyValue styleValue, int inCorner) {
        NodeProperties nodeProperties = NestedMapUtils.getProperties(view);
        ComponentHolder borderProperties = nodeProperties.getBorder();
        if (borderProperties == null) {
            borderProperties = new ComponentHolder();
        }
        DimensionValue border = null;
        if ((styleValue == null) || PropertyValue.UNSET.equals(styleValue)
                || !(styleValue.isNumber() || styleValue.isPercent())) {
            border = new DimensionValue(0f, LengthUnit.DP);
        } else {
            if (styleValue.isPercent()) {
                border =
                        new DimensionValue(styleValue.getPercent(), LengthUnit.PERCENT);
            } else {
                border = new DimensionValue(styleValue.getFloat(), LengthUnit.DP);
            }
        }

        SlotSet slotSet = borderProperties.getFirstComponent();
        if (slotSet == null) {
            slotSet = new SlotSet();
        }
        switch (inCorner) {
            case TOP_LEFT_CORNER:
                slotSet.setFirst(border);
                break;
            case TOP_RIGHT_CORNER:
                slotSet.setSecond(border);
                break;
            case BOTTOM_LEFT_CORNER:
                slotSet.setThird(border);
                break;
            case BOTTOM_RIGHT_CORNER:
                slotSet.setFourth(border);
                break;
            case ALL_SIDES:
                slotSet.setFifth(border);
                break;
            default:
                break;
        }

        borderProperties.setFirstComponent(slotSet);
        nodeProperties.setBorder(borderProperties);
        applyBorderDrawable(view, borderProperties);
    }

    /**
     * Stores a line style in the second component, parsed by parseBorderStyle so any unusable
     * value becomes SOLID. ALL_SIDES, from borderStyle, sets the center style.
     */
    private void applyBorderStyle(T view, PropertyValue styleValue, int inCorner) {
        NodeProperties nodeProperties = NestedMapUtils.getProperties(view);
        ComponentHolder borderProperties = nodeProperties.getBorder();
        if (borderProperties == null) {
            borderProperties = new ComponentHolder();
        }

        final BorderStyleSet.LineStyle borderStyle = parseBorderStyle(styleValue);

        BorderStyleSet edgeStyle = borderProperties.getSecondComponent();
        if (edgeStyle == null) {
            edgeStyle = new BorderStyleSet();
        }

        switch (inCorner) {
            case LEFT_SIDE:
                edgeStyle.setLeftStyle(borderStyle);
                break;
            case TOP_SIDE:
                edgeStyle.setTopStyle(borderStyle);
                break;
            case RIGHT_SIDE:
                edgeStyle.setRightStyle(borderStyle);
                break;
            case BOTTOM_SIDE:
                edgeStyle.setBottomStyle(borderStyle);
                break;
            case ALL_SIDES:
                edgeStyle.setCenterStyle(borderStyle);
                break;
            default:
                break;
        }
        borderProperties.setSecondComponent(edgeStyle);
        nodeProperties.setBorder(borderProperties);
        applyBorderDrawable(view, borderProperties);
    }

    /**
     * Stores a border width in the third component. Only a number is used; anything else,
     * including a percent, resets the width to 0. A side index sets that inset, while ALL_SIDES,
     * from borderWidth, goes to setRadius.
     */
    private void applyBorderWidth(T view, PropertyValue styleValue, int inCorner) {
        NodeProperties nodeProperties = NestedMapUtils.getProperties(view);
        ComponentHolder borderProperties = nodeProperties.getBorder();
        if (borderProperties == null) {
            borderProperties = new ComponentHolder();
        }

        float borderWidth = 0f;
        if ((styleValue == null) || PropertyValue.UNSET.equals(styleValue)
                || !styleValue.isNumber()) {
            borderWidth = 0f;
        }

        if (styleValue != null && styleValue.isNumber()) {
            borderWidth = styleValue.getFloat();
        }
        EdgeInsets edgeWidth = borderProperties.getThirdComponent();
        if (edgeWidth == null) {
            edgeWidth = new EdgeInsets();
        }

        switch (inCorner) {
            case LEFT_SIDE:
                edgeWidth.setLeft(borderWidth);
                break;
            case TOP_SIDE:
                edgeWidth.setTop(borderWidth);
                break;
            case RIGHT_SIDE:
                edgeWidth.setRight(borderWidth);
                break;
            case BOTTOM_SIDE:
                edgeWidth.setBottom(borderWidth);
                break;
            case ALL_SIDES:
                edgeWidth.setRadius(borderWidth);
                break;
            default:
                break;
        }
        borderProperties.setThirdComponent(edgeWidth);
        nodeProperties.setBorder(borderProperties);
        applyBorderDrawable(view, borderProperties);
    }

    /**
     * Builds the border from the whole holder, not just the changed slot, so every call draws all
     * border properties stored so far.
     */
    private void applyBorderDrawable(T view, ComponentHolder borderProperties) {
        Drawable backgroundDrawable = view.getBackground();
        // A view without a background gets the factory's default background, which is set on the
        // view at the end only if it is a LayerDrawable.
        if (backgroundDrawable == null) {
            backgroundDrawable = BorderDrawableFactory.createDefaultBackground(view.getContext());
        }

        // Only a LayerDrawable can take the border layer; otherwise the state stays stored but
        // nothing is redrawn.
        if (!(backgroundDrawable instanceof LayerDrawable)) {
            DebugLog.error(TAG, "background not layer");
            return;
        }
        BorderDrawable borderDrawable =
                BorderDrawableFactory.createBorderDrawable(view, borderProperties);
        LayerDrawable layerDrawable = (LayerDrawable) backgroundDrawable;
        // Each call replaces the layer with the border id by a newly built BorderDrawable.
        layerDrawable.setDrawableByLayerId(com.huawei.quickcard.core.R.id.quick_card_background_border,
                borderDrawable);
        // Every layer implementing ResponseCallback receives the same holder through onResponse
        // after the border layer is swapped.
        for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
            Drawable itemDrawable = layerDrawable.getDrawable(i);
            if (itemDrawable instanceof ResponseCallback) {
                ResponseCallback responseCallback = (ResponseCallback) itemDrawable;
                responseCallback.onResponse(borderProperties);
            }
        }
        // This attaches a newly created default background; for an existing background it sets the
        // same object again.
        view.setBackground(layerDrawable);
    }

    /**
     * Parses by property name: colors as strings with no default, widths as floats defaulting to
     * 0, styles as strings defaulting to "solid", radii as dimensions. Any other name returns
     * UNSET, which the apply methods treat as a reset.
     */
    @NonNull
    @Override
    public PropertyValue resolve(String name, Object param) {
        PropertyValue styleValue = PropertyValue.UNSET;
        switch (name) {
            case "borderColor":
            case "borderLeftColor":
            case "borderTopColor":
            case "borderRightColor":
            case "borderBottomColor":
                styleValue = ValueFactory.parseString(param, null);
                break;
            case "borderWidth":
            case "borderLeftWidth":
            case "borderTopWidth":
            case "borderRightWidth":
            case "borderBottomWidth":
                styleValue = ValueFactory.parseFloat(param, 0f);
                break;
            case "borderStyle":
            case "borderLeftStyle":
            case "borderTopStyle":
            case "borderRightStyle":
            case "borderBottomStyle":
                styleValue = ValueFactory.parseString(param, SOLID_STYLE);
                break;
            case "borderRadius":
            case "borderTopLeftRadius":
            case "borderTopRightRadius":
            case "borderBottomLeftRadius":
            case "borderBottomRightRadius":
                styleValue = ValueFactory.parseDimension(param);
                break;
            default:
                break;
        }
        return styleValue;
    }

    /**
     * Shorthand names pass ALL_SIDES and the others their side or corner index; names not listed
     * are ignored and change no state.
     */
    @Override
    public void bindValue(@NonNull T view, String name, PropertyValue styleValue) {
        switch (name) {
            case "borderColor":
                applyBorderColor(view, styleValue, ALL_SIDES);
                break;
            case "borderLeftColor":
                applyBorderColor(view, styleValue, LEFT_SIDE);
                break;
            case "borderTopColor":
                applyBorderColor(view, styleValue, TOP_SIDE);
                break;
            case "borderRightColor":
                applyBorderColor(view, styleValue, RIGHT_SIDE);
                break;
            case "borderBottomColor":
                applyBorderColor(view, styleValue, BOTTOM_SIDE);
                break;
            case "borderWidth":
                applyBorderWidth(view, styleValue, ALL_SIDES);
                break;
            case "borderLeftWidth":
                applyBorderWidth(view, styleValue, LEFT_SIDE);
                break;
            case "borderTopWidth":
                applyBorderWidth(view, styleValue, TOP_SIDE);
                break;
            case "borderRightWidth":
                applyBorderWidth(view, styleValue, RIGHT_SIDE);
                break;
            case "borderBottomWidth":
                applyBorderWidth(view, styleValue, BOTTOM_SIDE);
                break;
            case "borderStyle":
                applyBorderStyle(view, styleValue, ALL_SIDES);
                break;
            case "borderLeftStyle":
                applyBorderStyle(view, styleValue, LEFT_SIDE);
                break;
            case "borderTopStyle":
                applyBorderStyle(view, styleValue, TOP_SIDE);
                break;
            case "borderRightStyle":
                applyBorderStyle(view, styleValue, RIGHT_SIDE);
                break;
            case "borderBottomStyle":
                applyBorderStyle(view, styleValue, BOTTOM_SIDE);
                break;
            case "borderRadius":
                applyBorderRadius(view, styleValue, ALL_SIDES);
                break;
            case "borderTopLeftRadius":
                applyBorderRadius(view, styleValue, TOP_LEFT_CORNER);
                break;
            case "borderTopRightRadius":
                applyBorderRadius(view, styleValue, TOP_RIGHT_CORNER);
                break;
            case "borderBottomLeftRadius":
                applyBorderRadius(view, styleValue, BOTTOM_LEFT_CORNER);
                break;
            case "borderBottomRightRadius":
                applyBorderRadius(view, styleValue, BOTTOM_RIGHT_CORNER);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the immediate-binding decision to ProcessorDefaults for this instance.
     */
    @Override
    public boolean isImmediate() {
        return ProcessorDefaults.isImmediate(this);
    }
}

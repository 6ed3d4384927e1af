package com.huawei.fastapp.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.util.CanvasResultHelper;

/**
 * This defines changeable styles of components.
 */
public class ComponentStyle {
    /**
     * Values written by the apply methods pass through CanvasResultHelper.toPixel first; the
     * initial values here are used as they stand.
     */
    private float marginLeft = 0;
    private float marginTop = 0;
    private float marginRight = 1f;
    private float marginBottom = 1f;

    private float viewportX = 0;
    private float viewportY = 0;
    /**
     * The apply method edits this rectangle in place, and getCutBox returns this same instance.
     */
    private RectF cutBox = new RectF(0, 0, 500, 500);

    private float paddingLeft = 0;
    private float paddingRight = 0;
    private float paddingTop = 0;
    private float paddingBottom = 0;

    private float borderLeft = 0;
    private float borderRight = 0;
    private float borderTop = 0;
    private float borderBottom = 0;
    private int borderColorTop = Color.BLACK;
    private int borderColorBottom = Color.BLACK;
    private int borderColorRight = Color.BLACK;
    private int borderColorLeft = Color.BLACK;

    private float width = 1f;
    private float height = 1f;

    private boolean absolutePosition = false;
    private boolean visible = true;

    private int textColor = Color.BLACK;
    private float fontSize = 12;
    /**
     * applyFontWeight stores only positive results of parseFontWeight, which never exceeds 1, so
     * any accepted update sets this to 1.
     */
    private float fontWeight = 12;

    private int backgroundColor = Color.BLACK;
    /**
     * Any String is stored here unchecked; see applyTextAlign.
     */
    private String textAlign = "left";

    /**
     * This gets the value of the 'display' of the view
     *
     * @return the value of 'display'
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * This gets the value of the view width
     *
     * @return the value of width
     */
    public float getWidth() {
        return width;
    }

    /**
     * This gets the view background color
     *
     * @return the view background color
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * This gets the border width of the view's bottom edge.
     *
     * @return the border width of the view's bottom edge.
     */
    public float getBorderBottom() {
        return borderBottom;
    }

    /**
     * This gets the border color of the view's left edge.
     *
     * @return the border color of the view's left edge.
     */
    public int getBorderColorLeft() {
        return borderColorLeft;
    }

    /**
     * This gets the border width of the view's left edge.
     *
     * @return the border width of the view's left edge.
     */
    public float getBorderLeft() {
        return borderLeft;
    }

    /**
     * This gets the border color of the view's top edge.
     *
     * @return the border color of the view's top edge.
     */
    public int getBorderColorTop() {
        return borderColorTop;
    }

    /**
     * This gets the border width of the view's right edge.
     *
     * @return the border width of the view's right edge.
     */
    public float getBorderRight() {
        return borderRight;
    }

    /**
     * This gets the border color of the view's bottom edge.
     *
     * @return the border color of the view's bottom edge.
     */
    public int getBorderColorBottom() {
        return borderColorBottom;
    }

    /**
     * This gets the border width of the view's top edge.
     *
     * @return the border width of the view's top edge.
     */
    public float getBorderTop() {
        return borderTop;
    }

    /**
     * This gets the border color of the view's right edge.
     *
     * @return the border color of the view's right edge.
     */
    public int getBorderColorRight() {
        return borderColorRight;
    }

    /**
     * This gets the margin width of the view's bottom edge.
     *
     * @return the margin width of the view's bottom edge.
     */
    public float getMarginBottom() {
        return marginBottom;
    }

    /**
     * This gets the margin width of the view's left edge.
     *
     * @return the margin width of the view's left edge.
     */
    public float getMarginLeft() {
        return marginLeft;
    }

    /**
     * This gets the margin width of the view's right edge.
     *
     * @return the margin width of the view's right edge.
     */
    public float getMarginRight() {
        return marginRight;
    }

    /**
     * This gets the margin width of the view's top edge.
     *
     * @return the margin width of the view's top edge.
     */
    public float getMarginTop() {
        return marginTop;
    }

    /**
     * This gets the text color of the view
     *
     * @return the text color
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * This gets the cut box to view the view's content
     *
     * @return the cut box of the view
     */
    public RectF getCutBox() {
        // Returns the live rectangle rather than a copy, so writing to it changes this style
        // without raising any change flag.
        return cutBox;
    }

    /**
     * This gets the font size of the view's text
     *
     * @return the font size of the view's text
     */
    public float getFontSize() {
        return fontSize;
    }

    /**
     * This gets the fontWeight of the view's text
     *
     * @return the fontWeight of the view's text
     */
    public float getFontWeight() {
        return fontWeight;
    }

    /**
     * This gets the value of the view height
     *
     * @return the value of height
     */
    public float getHeight() {
        return height;
    }

    /**
     * This gets the padding width of the view's bottom edge.
     *
     * @return the padding width of the view's bottom edge.
     */
    public float getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * This gets the padding width of the view's left edge.
     *
     * @return the padding width of the view's left edge.
     */
    public float getPaddingLeft() {
        return paddingLeft;
    }

    /**
     * This gets the padding width of the view's right edge.
     *
     * @return the padding width of the view's right edge.
     */
    public float getPaddingRight() {
        return paddingRight;
    }

    /**
     * This gets the padding width of the view's top edge.
     *
     * @return the padding width of the view's top edge.
     */
    /**
     * The room below the content: bottom padding plus bottom border.
     */
    public float getBottomInset() {
        return paddingBottom + borderBottom;
    }

    /**
     * The room right of the content: right padding plus right border.
     */
    public float getRightInset() {
        return paddingRight + borderRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    /**
     * This checks whether the view use the absolute position.
     *
     * @return true if the view use absolute position
     */
    public boolean isAbsolutePosition() {
        return absolutePosition;
    }

    /**
     * This gets the alignment of the view's text
     *
     * @return the alignment of the view's text
     */
    public String getTextAlign() {
        return textAlign;
    }

    /**
     * This gets the x-coordinate of the view's viewport
     *
     * @return the x-coordinate of the view's viewport
     */
    public float getViewportX() {
        return viewportX;
    }

    /**
     * This gets the y-coordinate of the view's viewport
     *
     * @return the y-coordinate of the view's viewport
     */
    public float getViewportY() {
        return viewportY;
    }

    /**
     * This composes several boolean flags that mark changes of component style.
     */
    public static class ChangeFlags {
        /**
         * ComponentStyle writes these private fields directly, which Java permits from the
         * enclosing class; no setters exist.
         */
        private boolean backgroundColorChanged = false;
        private boolean marginChanged = false;
        private boolean cutBoxChanged = false;
        private boolean paddingChanged = false;
        private boolean borderChanged = false;
        private boolean borderColorChanged = false;
        private boolean widthChanged = false;
        private boolean heightChanged = false;
        private boolean positionChanged = false;
        private boolean visibilityChanged = false;
        private boolean colorChanged = false;
        private boolean fontSizeChanged = false;
        private boolean fontWeightChanged = false;
        private boolean viewportChanged = false;
        private boolean miscChanged = false;
        private boolean textAlignChanged = false;

        /**
         * This checks whether the width of this style has changed.
         *
         * @return if true , the width of the view has changed
         */
        public boolean isWidthChanged() {
            return widthChanged;
        }

        /**
         * Package-private, so only code in this package can clear the flags.
         */
        void reset() {
            this.backgroundColorChanged = false;
            this.marginChanged = false;
            this.cutBoxChanged = false;
            this.paddingChanged = false;
            this.borderChanged = false;
            this.borderColorChanged = false;
            this.widthChanged = false;
            this.heightChanged = false;
            this.positionChanged = false;
            this.visibilityChanged = false;
            this.colorChanged = false;
            this.fontSizeChanged = false;
            this.fontWeightChanged = false;
            this.viewportChanged = false;
            this.textAlignChanged = false;
            this.miscChanged = false;
        }

        public boolean isViewportChanged() {
            return viewportChanged;
        }

        public boolean isBorderChanged() {
            return borderChanged;
        }

        public boolean isBorderColorChanged() {
            return borderColorChanged;
        }

        /**
         * This checks whether the margins of this style have changed.
         *
         * @return if true , the margins of the view have changed
         */
        public boolean isMarginChanged() {
            return marginChanged;
        }

        /**
         * This checks whether the miscellaneous change flag is set.
         *
         * @return if true , the miscellaneous change flag is set
         */
        public boolean isMiscChanged() {
            return miscChanged;
        }

        /**
         * This checks whether the text color of this style has changed.
         *
         * @return if true , the text colorof the view have changed
         */
        public boolean isColorChanged() {
            return colorChanged;
        }

        /**
         * This checks whether the cut box of this style has changed.
         *
         * @return if true , the cut box of the view have changed
         */
        public boolean isCutBoxChanged() {
            return cutBoxChanged;
        }

        /**
         * This checks whether the font size of this style has changed.
         *
         * @return if true , the font size of the view have changed
         */
        public boolean isFontSizeChanged() {
            return fontSizeChanged;
        }

        /**
         * This checks whether the font weight of this style has changed.
         *
         * @return if true , the font weight of the view have changed
         */
        public boolean isFontWeightChanged() {
            return fontWeightChanged;
        }

        /**
         * This checks whether the height of this style has changed.
         *
         * @return if true , the height of the view have changed
         */
        public boolean isHeightChanged() {
            return heightChanged;
        }

        /**
         * This checks whether the padding of this style has changed.
         *
         * @return if true , the padding of the view have changed
         */
        public boolean isPaddingChanged() {
            return paddingChanged;
        }

        /**
         * This checks whether the position of this style has changed.
         *
         * @return if true , the position of the view have changed
         */
        public boolean isPositionChanged() {
            return positionChanged;
        }

        /**
         * This checks whether the text alignment of this style has changed.
         *
         * @return if true , the text alignment of the view have changed
         */
        public boolean isTextAlignChanged() {
            return textAlignChanged;
        }

        public boolean isBackgroundColorChanged() {
            return backgroundColorChanged;
        }

        /**
         * This checks whether the width or the height of this style has changed.
         */
        public boolean isSizeChanged() {
            return widthChanged || heightChanged;
        }

        /**
         * This checks whether the margins, which bound the view's box, have changed.
         */
        public boolean isBoundsChanged() {
            return marginChanged;
        }

        /**
         * This checks whether the visibility of this style has changed.
         *
         * @return if true , the visibility of the view have changed
         */
        public boolean isVisibilityChanged() {
            return visibilityChanged;
        }
    }

    /**
     * The current color is the parse fallback, and a change flag is raised on every call, even
     * when the color is unchanged.
     */
    private boolean applyBackgroundColor(Context context, Object obj, EventFlags flags) {
        backgroundColor = CanvasResultHelper.parseColor(obj, backgroundColor);
        flags.getLayoutState().backgroundColorChanged = true;
        return true;
    }

    /**
     * Expects four colors in the order top, right, bottom, left, unlike margin, padding and
     * border, which take left, top, right, bottom. Any other length, or a null array, leaves all
     * colors and the flag untouched. obj must not be null, since toString is called on it.
     */
    private boolean applyBorderColor(Context context, Object obj, EventFlags f) {
        JSONArray jsonArray;
        if (obj instanceof JSONArray) {
            jsonArray = JSONArray.class.cast(obj);
        } else {
            jsonArray = JSON.parseArray(obj.toString());
        }
        if (jsonArray != null && jsonArray.size() == 4) {
            borderColorTop = CanvasResultHelper.parseColor(jsonArray.getString(0), borderColorTop);
            borderColorRight = CanvasResultHelper.parseColor(jsonArray.getString(1), borderColorRight);
            borderColorBottom = CanvasResultHelper.parseColor(jsonArray.getString(2), borderColorBottom);
            borderColorLeft = CanvasResultHelper.parseColor(jsonArray.getString(3), borderColorLeft);
            f.getLayoutState().borderColorChanged = true;
        }
        return true;
    }

    /**
     * obj must not be null, since toString is called on it. The flag is raised on every call.
     */
    private boolean applyColor(Context context, Object obj, EventFlags f) {
        textColor = CanvasResultHelper.parseColor(obj.toString(), textColor);
        f.getLayoutState().colorChanged = true;
        return true;
    }

    /**
     * The current value is the parse fallback, and the flag is raised on every call.
     */
    private boolean applyPosition(Context context, Object obj, EventFlags f) {
        absolutePosition = CanvasResultHelper.parseBoolean(obj, Boolean.valueOf(absolutePosition));
        f.getLayoutState().positionChanged = true;
        return true;
    }

    private boolean applyVisibility(Context context, Object obj, EventFlags f) {
        visible = CanvasResultHelper.parseBoolean(obj, Boolean.valueOf(visible));
        f.getLayoutState().visibilityChanged = true;
        return true;
    }

    /**
     * This applies a property, if that property belongs to this style.
     *
     * @param context activity context
     * @param name name of the property
     * @param value value of the property
     * @param flags flags controlling the application process.
     * @return true if a property belonging to the style
     */
    public boolean applyProperty(Context context, String name, Object value, EventFlags flags) {
        // name must not be null: a Java switch on a null String throws NullPointerException.
        // Returns false only for names this style does not own. Known names always return true,
        // even when the value is rejected and nothing changes. "box" is the margin property.
        switch (name) {
            case "vpx":
                return applyViewportX(context, value, flags);
            case "vpy":
                return applyViewportY(context, value, flags);
            case "box":
                return applyMargin(context, value, flags);
            case "cutBox":
                return applyCutBox(context, value, flags);
            case "padding":
                return applyPadding(context, value, flags);
            case "border":
                return applyBorder(context, value, flags);
            case "borderColor":
                return applyBorderColor(context, value, flags);
            case "width":
                return applyWidth(context, value, flags);
            case "height":
                return applyHeight(context, value, flags);
            case "position":
                return applyPosition(context, value, flags);
            case "visibility":
                return applyVisibility(context, value, flags);
            case "color":
                return applyColor(context, value, flags);
            case "fontSize":
                return applyFontSize(context, value, flags);
            case "fontWeight":
                return applyFontWeight(context, value, flags);
            case "backgroundColor":
                return applyBackgroundColor(context, value, flags);
            case "textAlign":
                return applyTextAlign(value, flags);
            default:
                return false;
        }
    }

    /**
     * This applies a margin property.
     * <p>
     * The property takes four values to define the left, top, right and bottom margins.
     *
     * @param context activity context
     * @param obj object of the property
     * @param flags flags controlling the application process.
     */
    public boolean applyMargin(Context context, Object obj, EventFlags flags) {
        // Expects four values in the order left, top, right, bottom. A JSONArray is used as is;
        // anything else is parsed from its string form, so obj must not be null. A null array or a
        // size other than 4 changes nothing but still reports the property as handled.
        JSONArray jsonArray;
        if (obj instanceof JSONArray) {
            jsonArray = JSONArray.class.cast(obj);
        } else {
            jsonArray = JSON.parseArray(obj.toString());
        }
        if (jsonArray == null) {
            return true;
        }
        if (jsonArray.size() != 4) {
            return true;
        }
        float val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(0), marginLeft));
        // A new value is stored and flagged only when it differs from the old one by more than
        // 0.0001. Resending identical margins therefore raises no flag.
        if (Math.abs(val0 - marginLeft) > 0.0001f) {
            flags.getLayoutState().marginChanged = true;
            marginLeft = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(1), marginTop));
        if (Math.abs(val0 - marginTop) > 0.0001f) {
            flags.getLayoutState().marginChanged = true;
            marginTop = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(2), marginRight));
        if (Math.abs(val0 - marginRight) > 0.0001f) {
            flags.getLayoutState().marginChanged = true;
            flags.dirty = true;
            marginRight = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(3), marginBottom));
        if (Math.abs(val0 - marginBottom) > 0.0001f) {
            flags.getLayoutState().marginChanged = true;
            marginBottom = val0;
        }
        return true;
    }

    /**
     * This applies a cut box property.
     * <p>
     * The property takes four values to define the left, top, right and bottom edges of the cut box.
     *
     * @param context activity context
     * @param obj object of the property
     * @param flags flags controlling the application process.
     */
    public boolean applyCutBox(Context context, Object obj, EventFlags flags) {
        // Entries map to cutBox.left, top, right and bottom, each converted with toPixel and
        // compared with a 0.0001 tolerance.
        JSONArray jsonArray;
        if (obj instanceof JSONArray) {
            jsonArray = JSONArray.class.cast(obj);
        } else {
            jsonArray = JSON.parseArray(obj.toString());
        }
        if (jsonArray == null) {
            return true;
        }
        if (jsonArray.size() != 4) {
            return true;
        }
        float val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(0), cutBox.left));
        if (Math.abs(val0 - cutBox.left) > 0.0001f) {
            flags.getLayoutState().cutBoxChanged = true;
            cutBox.left = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(1), cutBox.top));
        if (Math.abs(val0 - cutBox.top) > 0.0001f) {
            flags.getLayoutState().cutBoxChanged = true;
            cutBox.top = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(2), cutBox.right));
        if (Math.abs(val0 - cutBox.right) > 0.0001f) {
            flags.getLayoutState().cutBoxChanged = true;
            flags.dirty = true;
            cutBox.right = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(3), cutBox.bottom));
        if (Math.abs(val0 - cutBox.bottom) > 0.0001f) {
            flags.getLayoutState().cutBoxChanged = true;
            cutBox.bottom = val0;
        }
        return true;
    }

    /**
     * This applies a font size property.
     *
     * @param context activity context
     * @param obj object of the property
     * @param f flags controlling the application process.
     */
    public boolean applyFontSize(Context context, Object obj, EventFlags f) {
        // parseFontSize truncates to int, so a size that converts to 0.6 pixels becomes 0. That
        // size is ignored, as are negative ones, and the flag is raised only when a size is
        // stored. obj must not be null.
        float newSize = parseFontSize(context, obj.toString());
        if (newSize > 0) {
            fontSize = newSize;
            f.getLayoutState().fontSizeChanged = true;
        }
        return true;
    }

    /**
     * This applies a font weight property.
     *
     * @param context activity context
     * @param obj object of the property
     * @param f flags controlling the application process.
     */
    public boolean applyFontWeight(Context context, Object obj, EventFlags f) {
        if (obj == null) {
            return true;
        }
        // Only weights that parseFontWeight maps to 1 are stored. "normal", "lighter" and unlisted
        // strings give 0, and empty strings give -1; these leave fontWeight and the flag
        // unchanged.
        float newWeight = parseFontWeight(obj.toString());
        if (newWeight > 0) {
            fontWeight = newWeight;
            f.getLayoutState().fontWeightChanged = true;
        }
        return true;
    }

    /**
     * This applies a height property.
     *
     * @param obj object of the property
     * @param flags flags controlling the application process.
     */
    public boolean applyHeight(Context context, Object obj, EventFlags flags) {
        // Takes a single value rather than an array, with the same 0.0001 tolerance as the
        // four-sided properties.
        float val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(obj, height));
        if (Math.abs(val0 - height) > 0.0001f) {
            flags.getLayoutState().heightChanged = true;
            height = val0;
        }
        return true;
    }

    /**
     * This applies a padding property.
     *
     * @param obj object of the property
     * @param flags flags controlling the application process.
     */
    public boolean applyPadding(Context context, Object obj, EventFlags flags) {
        // Expects four values in the order left, top, right, bottom. As with margins, a null array
        // or any other size leaves padding unchanged.
        JSONArray jsonArray;
        if (obj instanceof JSONArray) {
            jsonArray = JSONArray.class.cast(obj);
        } else {
            jsonArray = JSON.parseArray(obj.toString());
        }
        if (jsonArray == null) {
            return true;
        }
        if (jsonArray.size() != 4) {
            return true;
        }


        float val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(0), paddingLeft));
        if (Math.abs(val0 - paddingLeft) > 0.0001f) {
            flags.getLayoutState().paddingChanged = true;
            paddingLeft = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(1), paddingTop));
        if (Math.abs(val0 - paddingTop) > 0.0001f) {
            flags.getLayoutState().paddingChanged = true;
            paddingTop = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(2), paddingRight));
        if (Math.abs(val0 - paddingRight) > 0.0001f) {
            flags.getLayoutState().paddingChanged = true;
            paddingRight = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(3), paddingBottom));
        if (Math.abs(val0 - paddingBottom) > 0.0001f) {
            flags.getLayoutState().paddingChanged = true;
            paddingBottom = val0;
        }
        return true;
    }

    /**
     * This applies the x-coordinate of the viewport.
     *
     * @param obj object of the property
     * @param flags flags controlling the application process.
     */
    public boolean applyViewportX(Context context, Object obj, EventFlags flags) {
        // A null value changes nothing and is still reported as handled.
        if (obj == null) {
            return true;
        }
        float val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(obj.toString(), viewportX));
        if (Math.abs(val0 - viewportX) > 0.0001f) {
            flags.getLayoutState().viewportChanged = true;
            viewportX = val0;
        }
        return true;
    }

    /**
     * This applies the y-coordinate of the viewport.
     *
     * @param context activity context
     * @param obj object of the property
     * @param flags flags controlling the application process.
     */
    public boolean applyViewportY(Context context, Object obj, EventFlags flags) {
        if (obj == null) {
            return true;
        }
        float val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(obj, viewportY));
        if (Math.abs(val0 - viewportY) > 0.0001f) {
            flags.getLayoutState().viewportChanged = true;
            viewportY = val0;
        }
        return true;
    }

    /**
     * This applies a width property.
     *
     * @param context activity context
     * @param obj object of the property
     * @param flags flags controlling the application process.
     */
    public boolean applyWidth(Context context, Object obj, EventFlags flags) {
        float val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(obj, width));
        if (Math.abs(val0 - width) > 0.0001f) {
            flags.getLayoutState().widthChanged = true;
            width = val0;
        }
        return true;
    }

    /**
     * This applies a border property.
     *
     * @param obj object of the property
     * @param flags flags controlling the application process.
     */
    public boolean applyBorder(Context context, Object obj, EventFlags flags) {
        // Expects four widths in the order left, top, right, bottom, while borderColor takes top,
        // right, bottom, left.
        JSONArray jsonArray;
        if (obj instanceof JSONArray) {
            jsonArray = JSONArray.class.cast(obj);
        } else {
            jsonArray = JSON.parseArray(obj.toString());
        }
        if (jsonArray == null) {
            return true;
        }
        if (jsonArray.size() != 4) {
            return true;
        }

        float val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(0), borderLeft));
        if (Math.abs(val0 - borderLeft) > 0.0001f) {
            flags.getLayoutState().borderChanged = true;
            borderLeft = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(1), borderTop));
        if (Math.abs(val0 - borderTop) > 0.0001f) {
            flags.getLayoutState().borderChanged = true;
            borderTop = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(2), borderRight));
        if (Math.abs(val0 - borderRight) > 0.0001f) {
            flags.getLayoutState().borderChanged = true;
            flags.dirty = true;
            borderRight = val0;
        }

        val0 = CanvasResultHelper.toPixel(context, CanvasResultHelper.parseFloat(jsonArray.getString(3), borderBottom));
        if (Math.abs(val0 - borderBottom) > 0.0001f) {
            flags.getLayoutState().borderChanged = true;
            borderBottom = val0;
        }
        return true;
    }

    /**
     * value is cast to String, so any other type throws ClassCastException, and null is stored as
     * null. The flag is raised on every call.
     */
    private boolean applyTextAlign(Object value, EventFlags flags) {
        textAlign = (String) value;
        flags.getLayoutState().textAlignChanged = true;
        return true;
    }

    /**
     * This parses font size from a string.
     *
     * @param fontSize font size to be parsed.
     * @return the parsed font size, truncated to an int
     */
    public static int parseFontSize(Context context, String fontSize) {
        // The cast truncates toward zero, so 14.7 pixels gives 14. 0f is passed as the fallback.
        return (int) CanvasResultHelper.parseToPixel(context, fontSize, 0f);
    }

    /**
     * This parses font weight from a string.
     *
     * @param fontWeight font weight to be parsed.
     * @return -1 if the string is empty, 1 for bold, bolder and 500 to 900, otherwise 0.
     */
    public static int parseFontWeight(String fontWeight) {
        int newWeight = -1;
        if (TextUtils.isEmpty(fontWeight)) {
            return -1;
        }
        // Matching is exact and case-sensitive, so "Bold" matches nothing and leaves newWeight at
        // -1.
        switch (fontWeight) {
            case "bold":
                newWeight = 0;
                break;
            case "600":
                newWeight = 3;
                break;
            case "bolder":
                newWeight = 1;
                break;
            case "900":
                newWeight = 6;
                break;
            case "800":
                newWeight = 5;
                break;
            case "500":
                newWeight = 2;
                break;
            case "normal":
                newWeight = 7;
                break;
            case "700":
                newWeight = 4;
                break;
            case "lighter":
                newWeight = 8;
                break;
            case "100":
                newWeight = 9;
                break;
            case "200":
                newWeight = 10;
                break;
            case "400":
                newWeight = 12;
                break;
            case "300":
                newWeight = 11;
                break;
        }
        // Indices 0 to 6 ("bold", "bolder", "500" to "900") collapse to 1, and everything else to
        // 0. An unlisted string therefore returns 0, not -1; only a null or empty string returns
        // -1.
        switch (newWeight) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return 1;
            default:
                return 0;
        }
    }
}

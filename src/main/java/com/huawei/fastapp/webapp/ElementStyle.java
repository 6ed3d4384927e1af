/*
 * Keeps one element's box, clip box, padding, border, size, position, visibility, text and color
 * settings, and records which of them changed. A caller passes a property name and a raw value to
 * setProperty, which hands them to one apply method. That method parses the value with
 * CanvasUtils, runs lengths through dipToPx, and compares the result with the stored field. It
 * raises the matching StyleFlags flag, reached through the DirtyFlags argument, and the renderer
 * can then read the getters. StyleFlags.clear lowers all sixteen flags at once.
 */
package com.huawei.fastapp.webapp;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.CanvasUtils;

/**
 * Holds one element's resolved style. Each apply method converts a raw value into this state and
 * raises the matching change flag on the DirtyFlags it is given.
 */
public class ElementStyle {

    // 1 for bold weights, 0 for other weights, -1 when no weight is given
    public static int isBoldWeight(String fontWeight) {
        // TextUtils.isEmpty treats both null and "" as empty, so either returns -1.
        if (TextUtils.isEmpty(fontWeight)) {
            return -1;
        }
        // Matching is exact and case-sensitive, so "Bold", "550" or any other unlisted text falls
        // to default and counts as not bold.
        switch (fontWeight) {
            case "bold":
            case "bolder":
            case "500":
            case "600":
            case "700":
            case "800":
            case "900":
                return 1;
            case "normal":
            case "lighter":
            case "100":
            case "200":
            case "300":
            case "400":
            default:
                return  0;
        }
    }

    public static int parseFontSize(Context context, String fontSizeStr) {
        float fontSize = CanvasUtils.parseSize(context, fontSizeStr, 0);
        // The cast truncates toward zero, so a parsed 14.7 becomes 14; 0 is the fallback handed to
        // parseSize.
        return (int) fontSize;
    }

    /**
     * One boolean per style group. Each is raised by an apply method of the outer class and read
     * through its is... getter, and clear lowers every one of them.
     */
    public static class StyleFlags {
        private boolean viewPortChanged = false;
        private boolean boxChanged = false;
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
        private boolean backgroundColorChanged = false;
        private boolean fontStyleChanged = false;
        private boolean textAlignChanged = false;

        public boolean isPositionChanged() {
            return positionChanged;
        }

        public boolean isTextAlignChanged() {
            return textAlignChanged;
        }

        public boolean isViewPortChanged() {
            return viewPortChanged;
        }

        public boolean isVisibilityChanged() {
            return visibilityChanged;
        }

        public boolean isWidthChanged() {
            return widthChanged;
        }

        void clear() {
            viewPortChanged = false;
            boxChanged = false;
            cutBoxChanged = false;
            paddingChanged = false;
            borderChanged = false;
            borderColorChanged = false;
            widthChanged = false;
            heightChanged = false;
            positionChanged = false;
            visibilityChanged = false;
            colorChanged = false;
            fontSizeChanged = false;
            fontWeightChanged = false;
            backgroundColorChanged = false;
            textAlignChanged = false;
            fontStyleChanged = false;
        }

        public boolean isBackgroundColorChanged() {
            return backgroundColorChanged;
        }


        public boolean isBorderChanged() {
            return borderChanged;
        }

        public boolean isBorderColorChanged() {
            return borderColorChanged;
        }

        public boolean isBoxChanged() {
            return boxChanged;
        }

        public boolean isFontStyleChanged() {
            return fontStyleChanged;
        }

        public boolean isColorChanged() {
            return colorChanged;
        }

        public boolean isCutBoxChanged() {
            return cutBoxChanged;
        }

        public boolean isFontSizeChanged() {
            return fontSizeChanged;
        }

        public boolean isFontWeightChanged() {
            return fontWeightChanged;
        }

        public boolean isHeightChanged() {
            return heightChanged;
        }

        public boolean isPaddingChanged() {
            return paddingChanged;
        }
    }

    // 背景盒子
    private float boxLeft = 0.0f;
    /**
     * Defaults describe a 1 by 1 box at the origin until a "box" value arrives.
     */
    private float boxTop = 0.0f;
    private float boxRight = 1.0f;
    private float boxBottom = 1.0f;

    // 背景盒子的偏移量
    private float viewPortX = 0.0f;
    private float viewPortY = 0.0f;

    // 裁切盒子
    private RectF cutBox = new RectF(0, 0, 500, 500);

    //padding
    private float paddingLeft = 0.0f;
    private float paddingRight = 0.0f;
    private float paddingTop = 0.0f;
    private float paddingBottom = 0.0f;

    private float borderLeft = 0.0f;
    private float borderRight = 0.0f;
    private float borderTop = 0.0f;
    private float borderBottom = 0.0f;

    /**
     * Each side defaults to opaque black in ARGB form.
     */
    private int borderColorLeft = 0xFF000000;
    private int borderColorRight = 0xFF000000;
    private int borderColorTop = 0xFF000000;
    private int borderColorBottom = 0xFF000000;

    /**
     * Both stay at 1.0 until applyWidth or applyHeight stores a pixel value.
     */
    private float width = 1.0f;
    private float height = 1.0f;

    private boolean positioned = false;

    private boolean visible = true;

    private int color = 0xFF000000;
    /**
     * Replaced only by a positive size from applyFontSize.
     */
    private float fontSize = 12.0f;
    /**
     * applyFontWeight overwrites this with 1 when a bold weight arrives and leaves it alone
     * otherwise.
     */
    private float fontWeight = 12.0f;
    private int backgroundColor = 0xFF000000;
    private String textAlign = "left";

    public boolean isVisible() {
        return visible;
    }

    public float getWidth() {
        return width;
    }


    /**
     * Names are case-sensitive keys, and only an unknown name returns false, since every apply
     * method here returns true. A null name throws NullPointerException, as a string switch does
     * in Java.
     */
    public boolean setProperty(Context context, String name, Object value, DirtyFlags flags) {

        switch (name) {
            case "vpx":
                return applyViewPortX(context, value, flags);
            case "vpy":
                return applyViewPortY(context, value, flags);
            case "box":
                return applyBox(context, value, flags);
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
     * Takes a JSONArray or any value whose toString parses as a JSON array, ordered left, top,
     * right, bottom. An array without exactly four entries changes nothing, yet the method still
     * returns true.
     */
    public boolean applyBorder(Context context, Object value, DirtyFlags flags) {
        JSONArray border;
        if (value instanceof JSONArray) {
            border = (JSONArray) value;
        } else {
            border = JSON.parseArray(value.toString());
        }
        if (border != null && border.size() == 4) {
            String left = border.getString(0);
            float l = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(left, borderLeft));
            // The 0.0001 tolerance keeps float noise from raising the flag; for example, a stored
            // 8.0 and a new 8.00001 count as equal.
            if (Math.abs(l - borderLeft) > 0.0001f) {
                flags.getStyleState().borderChanged = true;
                borderLeft = l;
            }
            String top = border.getString(1);
            float t = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(top, borderTop));
            if (Math.abs(t - borderTop) > 0.0001f) {
                flags.getStyleState().borderChanged = true;
                borderTop = t;
            }
            String right = border.getString(2);
            float r = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(right, borderRight));
            if (Math.abs(r - borderRight) > 0.0001f) {
                flags.getStyleState().borderChanged = true;
                flags.dirty = true;

                borderRight = r;
            }
            String bottom = border.getString(3);
            float b = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(bottom, borderBottom));
            if (Math.abs(b - borderBottom) > 0.0001f) {
                flags.getStyleState().borderChanged = true;
                borderBottom = b;
            }
        }
        return true;
    }


    /**
     * Same four-entry left, top, right, bottom parsing as applyBorder, applied to the background
     * box edges.
     */
    public boolean applyBox(Context context, Object value, DirtyFlags flags) {
        JSONArray box;
        if (value instanceof JSONArray) {
            box = (JSONArray) value;
        } else {
            box = JSON.parseArray(value.toString());
        }
        // Any size other than four, such as a two-entry array, leaves all four edges and the flag
        // untouched.
        if (box != null && box.size() == 4) {
            String left = box.getString(0);
            float l = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(left, boxLeft));
            if (Math.abs(l - boxLeft) > 0.0001f) {
                flags.getStyleState().boxChanged = true;
                boxLeft = l;
            }
            String top = box.getString(1);
            float t = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(top, boxTop));
            if (Math.abs(t - boxTop) > 0.0001f) {
                flags.getStyleState().boxChanged = true;
                boxTop = t;
            }
            String right = box.getString(2);
            float r = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(right, boxRight));
            if (Math.abs(r - boxRight) > 0.0001f) {
                flags.getStyleState().boxChanged = true;
                flags.dirty = true;
                boxRight = r;
            }
            String bottom = box.getString(3);
            float b = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(bottom, boxBottom));
            if (Math.abs(b - boxBottom) > 0.0001f) {
                flags.getStyleState().boxChanged = true;
                boxBottom = b;
            }
        }
        return true;
    }

    /**
     * Parses the clip rectangle like applyBox, but writes into the existing RectF rather than
     * replacing it.
     */
    public boolean applyCutBox(Context context, Object value, DirtyFlags flags) {
        JSONArray cutBoxJson;
        if (value instanceof JSONArray) {
            cutBoxJson = (JSONArray) value;
        } else {
            cutBoxJson = JSON.parseArray(value.toString());
        }
        // Each edge is compared on its own, so changing only the bottom raises cutBoxChanged once
        // and leaves the other edges as they were.
        if (cutBoxJson != null && cutBoxJson.size() == 4) {
            String left = cutBoxJson.getString(0);
            float x = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(left, cutBox.left));
            if (Math.abs(x - cutBox.left) > 0.0001f) {
                flags.getStyleState().cutBoxChanged = true;
                cutBox.left = x;
            }
            String top = cutBoxJson.getString(1);
            float t = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(top, cutBox.top));
            if (Math.abs(t - cutBox.top) > 0.0001f) {
                flags.getStyleState().cutBoxChanged = true;
                cutBox.top = t;
            }
            String right = cutBoxJson.getString(2);
            float r = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(right, cutBox.right));
            if (Math.abs(r - cutBox.right) > 0.0001f) {
                flags.getStyleState().cutBoxChanged = true;
                flags.dirty = true;
                cutBox.right = r;
            }
            String bottom = cutBoxJson.getString(3);
            float b = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(bottom, cutBox.bottom));
            if (Math.abs(b - cutBox.bottom) > 0.0001f) {
                flags.getStyleState().cutBoxChanged = true;
                cutBox.bottom = b;
            }
        }
        return true;
    }

    /**
     * The string passes through parseFontSize, so the stored size is a whole number even though
     * the field is a float.
     */
    public boolean applyFontSize(Context context, Object value, DirtyFlags flags) {
        float newSize = parseFontSize(context, value.toString());
        // Only positive sizes are kept. "0" or a value that parses to 0 leaves fontSize at its old
        // value and the flag down. A positive size raises the flag even when it equals the current
        // size.
        if (newSize > 0) {
            fontSize = newSize;
            flags.getStyleState().fontSizeChanged = true;
        }
        return true;
    }


    /**
     * A null value returns early with no change.
     */
    public boolean applyFontWeight(Context context, Object value, DirtyFlags flags) {
        if (value == null) {
            return true;
        }
        float newWeight = isBoldWeight(value.toString());
        // Only a result of 1 is stored. Both 0 (not bold) and -1 (no weight) leave fontWeight and
        // the flag as they were.
        if (newWeight > 0) {
            fontWeight = newWeight;
            flags.getStyleState().fontWeightChanged = true;
        }
        return true;
    }

    public boolean applyHeight(Context context, Object value, DirtyFlags flags) {
        // Unlike the array setters, the raw value is passed to parseFloat directly, with the
        // current height as its fallback.
        float aFloat = CanvasUtils.parseFloat(value, height);
        float c = CanvasUtils.dipToPx(context, aFloat);
        // The flag rises only on a real change beyond the 0.0001 tolerance.
        if (Math.abs(c - height) > 0.0001f) {
            height = c;
            flags.getStyleState().heightChanged = true;
        }
        return true;
    }


    /**
     * Same four-entry left, top, right, bottom parsing as applyBorder, applied to padding. This
     * method never touches flags.dirty.
     */
    public boolean applyPadding(Context context, Object value, DirtyFlags flags) {
        JSONArray padding;
        if (value instanceof JSONArray) {
            padding = (JSONArray) value;
        } else {
            padding = JSON.parseArray(value.toString());
        }
        if (padding != null && padding.size() == 4) {
            String left = padding.getString(0);
            float l = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(left, paddingLeft));
            if (Math.abs(l - paddingLeft) > 0.0001f) {
                flags.getStyleState().paddingChanged = true;
                paddingLeft = l;
            }
            String top = padding.getString(1);
            float t = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(top, paddingTop));
            if (Math.abs(t - paddingTop) > 0.0001f) {
                flags.getStyleState().paddingChanged = true;
                paddingTop = t;
            }
            String right = padding.getString(2);
            float r = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(right, paddingRight));
            if (Math.abs(r - paddingRight) > 0.0001f) {
                flags.getStyleState().paddingChanged = true;
                paddingRight = r;
            }
            String bottom = padding.getString(3);
            float b = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(bottom, paddingBottom));
            if (Math.abs(b - paddingBottom) > 0.0001f) {
                flags.getStyleState().paddingChanged = true;
                paddingBottom = b;
            }
        }
        return true;
    }

    /**
     * Offsets the background box horizontally, in pixels after dipToPx.
     */
    public boolean applyViewPortX(Context context, Object value, DirtyFlags flags) {
        if (value == null) {
            return true;
        }
        // This setter parses value.toString(), whereas applyViewPortY passes the object itself to
        // parseFloat.
        float vpx = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(value.toString(), viewPortX));
        if (Math.abs(vpx - viewPortX) > 0.0001f) {
            flags.getStyleState().viewPortChanged = true;
            viewPortX = vpx;
        }
        return true;

    }

    public boolean applyViewPortY(Context context, Object value, DirtyFlags flags) {
        if (value == null) {
            return true;
        }
        // Both axes share one viewPortChanged flag, so a caller cannot tell from the flags which
        // axis moved.
        float vpy = CanvasUtils.dipToPx(context, CanvasUtils.parseFloat(value, viewPortY));
        if (Math.abs(vpy - viewPortY) > 0.0001f) {
            flags.getStyleState().viewPortChanged = true;
            viewPortY = vpy;
        }
        return true;

    }

    public boolean applyWidth(Context context, Object value, DirtyFlags flags) {
        // The local width shadows the field; this.width is the stored pixel value used both as the
        // fallback and for the comparison.
        float width = CanvasUtils.parseFloat(value, this.width);
        float w = CanvasUtils.dipToPx(context, width);
        if (Math.abs(this.width - w) > 0.0001f) {
            flags.getStyleState().widthChanged = true;
            this.width = w;
        }
        return true;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBorderBottom() {
        return borderBottom;
    }

    public int getBorderColorBottom() {
        return borderColorBottom;
    }

    public float getBorderLeft() {
        return borderLeft;
    }

    public int getBorderColorLeft() {
        return borderColorLeft;
    }

    public float getBorderRight() {
        return borderRight;
    }

    public int getBorderColorRight() {
        return borderColorRight;
    }

    public float getBorderTop() {
        return borderTop;
    }

    public int getBorderColorTop() {
        return borderColorTop;
    }

    public float getBoxBottom() {
        return boxBottom;
    }

    public float getBoxLeft() {
        return boxLeft;
    }

    public float getBoxRight() {
        return boxRight;
    }

    public float getBoxTop() {
        return boxTop;
    }

    public int getColor() {
        return color;
    }

    public RectF getCutBox() {
        return cutBox;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getFontWeight() {
        return fontWeight;
    }

    public float getHeight() {
        return height;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public boolean isPositioned() {
        return positioned;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public float getViewPortX() {
        return viewPortX;
    }

    public float getViewPortY() {
        return viewPortY;
    }

    private boolean applyBackgroundColor(Context context, Object value, DirtyFlags flags) {
        // The current color is the fallback passed to parseColor.
        int backColor = CanvasUtils.parseColor(value, backgroundColor);
        backgroundColor = backColor;
        // Unlike the length setters, this raises the flag on every call, even when the color is
        // unchanged.
        flags.getStyleState().backgroundColorChanged = true;
        return true;
    }

    /**
     * Expects four colors ordered left, top, right, bottom. Each side falls back to its own
     * current color.
     */
    private boolean applyBorderColor(Context context, Object value, DirtyFlags flags) {
        JSONArray colors;
        if (value instanceof JSONArray) {
            colors = (JSONArray) value;
        } else {
            colors = JSON.parseArray(value.toString());
        }
        if (colors != null && colors.size() == 4) {
            String left = colors.getString(0);
            borderColorLeft = CanvasUtils.parseColor(left, borderColorLeft);
            String top = colors.getString(1);
            borderColorTop = CanvasUtils.parseColor(top, borderColorTop);
            String right = colors.getString(2);
            borderColorRight = CanvasUtils.parseColor(right, borderColorRight);
            String bottom = colors.getString(3);
            borderColorBottom = CanvasUtils.parseColor(bottom, borderColorBottom);
            // Raised whenever the array has four entries, whether or not any color actually
            // differed.
            flags.getStyleState().borderColorChanged = true;
        }
        return true;
    }

    private boolean applyColor(Context context, Object value, DirtyFlags flags) {
        // value.toString() is parsed with the current color as fallback, and the flag rises on
        // every call.
        int newColor = CanvasUtils.parseColor(value.toString(), this.color);
        this.color = newColor;
        flags.getStyleState().colorChanged = true;
        return true;
    }



    private boolean applyPosition(Context context, Object value, DirtyFlags flags) {
        // parseBoolean falls back to the current setting. positionChanged rises on every call,
        // even when positioned keeps its value.
        positioned = CanvasUtils.parseBoolean(value, positioned);
        flags.getStyleState().positionChanged = true;
        return true;
    }

    private boolean applyTextAlign(Object value, DirtyFlags flags) {
        // The cast throws ClassCastException for a non-String value, while a null value is stored
        // as a null alignment.
        String align = (String) value;
        textAlign = align;
        flags.getStyleState().textAlignChanged = true;
        return true;
    }

    private boolean applyVisibility(Context context, Object value, DirtyFlags flags) {
        // Same pattern as applyPosition: the current value is the fallback, and the flag rises on
        // every call.
        visible = CanvasUtils.parseBoolean(value, visible);
        flags.getStyleState().visibilityChanged = true;
        return true;
    }


}

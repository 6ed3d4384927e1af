package com.huawei.fastapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.yoga.YogaNode;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.Locale;

/**
 * style conversion utils.
 */
public class StyleUtils {
    /**
     * constant "no support".
     */
    public static final String VALUE_NO_SUPPORT = "no support";
    /**
     * constant of invalid
     */
    public static final String VALUE_INVALID = "invalid value";
    /**
     * key columns
     */
    public static final String KEY_COLUMNS = "columns";
    /**
     * key columnSpan
     */
    public static final String KEY_COLUMN_SPAN = "columnSpan";

    private static final String UNDERSCORE = "_";
    private static final String DASH = "-";

    private StyleUtils() {
    }

    /**
     * Null and empty input is returned unchanged. "SPACE_BETWEEN" becomes "space-between".
     * Locale.ENGLISH keeps the lower-casing independent of the device locale, for example Turkish.
     */
    public static String toKebabCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.replace(UNDERSCORE, DASH).toLowerCase(Locale.ENGLISH);
    }

    /**
     * convert int to string.
     */
    public static String fontStyleToString(int fontStyle) {
        // Returns null for any value other than the four Typeface style constants.
        switch (fontStyle) {
            case Typeface.NORMAL:
                return FontStyleValues.NORMAL;
            case Typeface.BOLD:
                return FontStyleValues.BOLD;
            case Typeface.ITALIC:
                return FontStyleValues.ITALIC;
            case Typeface.BOLD_ITALIC:
                return FontStyleValues.BOLD_ITALIC;
            default:
                break;
        }

        return null;
    }

    /**
     * convert color to hex.
     */
    public static String colorToHex(int color) {
        // Reorders ARGB into #RRGGBBAA. 0x80FF0000 formats as "80ff0000" with alpha "80", giving
        // "#ff000080". %08x prints negative ints as their 32-bit pattern, so alpha values of 0x80
        // and above still give eight digits.
        String msg = String.format(Locale.ENGLISH, "%08x", color);
        String alpha = msg.substring(0, 2);

        // alpha is the first two characters, so replaceFirst swaps exactly that prefix for "#".
        // Hex digits carry no regex meaning.
        return msg.replaceFirst(alpha, "#") + alpha;
    }

    /**
     * convert layout direction to string.
     */
    public static String directionToString(int layoutDirection) {
        // Every value other than RTL, including inherit and locale, maps to ltr.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            return DirectionValues.RTL;
        } else {
            return DirectionValues.LTR;
        }
    }

    /**
     * tran px to weexPx.
     */
    public static float[] toWeexPxArray(WXSDKInstance weexInstance, float[] values) {
        // Returns a new array and leaves the input unchanged. If the copy fails, the original
        // unconverted values are returned.
        if (values == null) {
            return null;
        }
        int len = values.length;
        float[] newVal = new float[len];
        try {
            System.arraycopy(values, 0, newVal, 0, len);
        } catch (Exception e) {
            FastLogUtils.e("process array copy is denied");
            return values;
        }
        for (int i = 0; i < len; i++) {
            newVal[i] = StyleUtils.realPxToWeexPx(weexInstance, newVal[i]);
        }

        return newVal;
    }

    /**
     * px to cm.
     */
    public static float pxToCm(WXSDKInstance weexInstance, int px) {
        // A negative px, a null instance or a null context all give NaN.
        if (px < 0) {
            return Float.NaN;
        }

        if (weexInstance != null) {
            Context context = weexInstance.getContext();
            if (context != null) {
                // px / xdpi is in inches. Multiplying by 254 and dividing by 100 gives cm rounded
                // to two decimals. Example: 320 px at xdpi 160 is 2 in, giving 508 / 100 = 5.08
                // cm.
                float decimalValue = px / context.getResources().getDisplayMetrics().xdpi;
                return Math.round(decimalValue * 254.0f) / 100.0f;
            }
        }

        return Float.NaN;
    }

    /**
     * the input is the real pixel, should convert to weex pixel.
     *
     * @param realPx android pixel
     * @return wx pixel
     */
    public static float realPxToWeexPx(WXSDKInstance weexInstance, float realPx) {
        return WXViewUtils.getWeexPxByReal(weexInstance, realPx);
    }

    /**
     * convert int to string.
     */
    public static String visibilityToString(int visibility) {
        // INVISIBLE and GONE both map to hidden.
        if (visibility == View.VISIBLE) {
            return VisibilityValues.VISIBLE;
        } else {
            return VisibilityValues.HIDDEN;
        }
    }

    /**
     * return the color resources with alpha.
     */
    public static String colorWithAlpha(int color, int alpha) {
        // The alpha is merged by WXResourceUtils.multiplyColorAlpha before formatting, so the
        // result has the same #RRGGBBAA form as colorToHex.
        return colorToHex(WXResourceUtils.multiplyColorAlpha(color, alpha));
    }

    /**
     * get the transparent color.
     */
    public static int getTransparentColor() {
        return WXResourceUtils.getColor("transparent");
    }

    /**
     * Get the attribute alignContent value in yoga and convert to string.
     */
    public static String getAlignContent(YogaNode yogaNode) {
        if (yogaNode != null) {
            // Goes through toKebabCase, so underscores become dashes and letters are lower-cased:
            // a name like FLEX_START would read flex-start. A null node gives null, as in the
            // other yoga getters below.
            return toKebabCase(yogaNode.getAlignContent().toString());
        }

        return null;
    }

    /**
     * Get the attribute alignItems value in yoga and convert to string .
     */
    public static String getAlignItems(YogaNode yogaNode) {
        if (yogaNode != null) {
            return toKebabCase(yogaNode.getAlignItems().toString());
        }

        return null;
    }

    /**
     * Get the attribute alignSelf value in yoga and convert to string.
     */
    public static String getAlignSelf(YogaNode yogaNode) {
        if (yogaNode != null) {
            return toKebabCase(yogaNode.getAlignSelf().toString());
        }

        return null;
    }

    /**
     * Get the attribute flexDirection value in yoga and convert to string.
     */
    public static String getFlexDirection(YogaNode yogaNode) {
        if (yogaNode != null) {
            return toKebabCase(yogaNode.getFlexDirection().toString());
        }

        return null;
    }

    /**
     * if the attribute not in yoga, should return the constant.
     */
    public static String getUnsupportedValue(YogaNode yogaNode) {
        // Any non-null node gets "no support". Only a null node gives null.
        if (yogaNode != null) {
            return VALUE_NO_SUPPORT;
        }

        return null;
    }

    /**
     * Get the attribute justifyContent value in yoga and convert to string.
     */
    public static String getJustifyContent(YogaNode yogaNode) {
        if (yogaNode != null) {
            return toKebabCase(yogaNode.getJustifyContent().toString());
        }

        return null;
    }

    /**
     * judge whether the execution is Android P (28) or later.
     *
     * @return true if the current or later.
     */
    public static boolean isAndroidPOrLater() {
        // 28 is the API level of Android P (Build.VERSION_CODES.P).
        return Build.VERSION.SDK_INT >= 28;
    }

    public interface ColorStyleKeys {
        /**
         * key color
         */
        String COLOR_KEY = "color";
        /**
         * key opacity
         */
        String OPACITY_KEY = "opacity";
    }

    public interface BackgroundStyleKeys {
        /**
         * backgroud
         */
        String BACKGROUND_KEY = "background";

        /**
         * background color
         */
        String BACKGROUND_COLOR = "backgroundColor";

        /**
         * image
         */
        String BACKGROUND_IMAGE = "backgroundImage";

        /**
         * size
         */
        String BACKGROUND_SIZE = "backgroundSize";

        /**
         * repeat
         */
        String BACKGROUND_REPEAT = "backgroundRepeat";

        /**
         * position
         */
        String BACKGROUND_POSITION = "backgroundPosition";
    }

    /**
     * Every width and radius key has a counterpart of the same name prefixed with "raw".
     */
    public interface BorderStyleKeys {
        /**
         * border left width
         */
        String BORDER_LEFT_WIDTH = "borderLeftWidth";
        /**
         * border right width
         */
        String BORDER_RIGHT_WIDTH = "borderRightWidth";
        /**
         * border top width
         */
        String BORDER_TOP_WIDTH = "borderTopWidth";
        /**
         * border bottom width
         */
        String BORDER_BOTTOM_WIDTH = "borderBottomWidth";
        /**
         * raw left width
         */
        String RAW_BORDER_LEFT_WIDTH = "rawBorderLeftWidth";
        /**
         * raw right width
         */
        String RAW_BORDER_RIGHT_WIDTH = "rawBorderRightWidth";
        /**
         * raw top width
         */
        String RAW_BORDER_TOP_WIDTH = "rawBorderTopWidth";
        /**
         * raw bottom width
         */
        String RAW_BORDER_BOTTOM_WIDTH = "rawBorderBottomWidth";
        /**
         * border style
         */
        String BORDER_STYLE = "borderStyle";
        /**
         * border left color
         */
        String BORDER_LEFT_COLOR = "borderLeftColor";
        /**
         * border right color
         */
        String BORDER_RIGHT_COLOR = "borderRightColor";
        /**
         * border top color
         */
        String BORDER_TOP_COLOR = "borderTopColor";
        /**
         * border bottom color
         */
        String BORDER_BOTTOM_COLOR = "borderBottomColor";
        /**
         * border top left radius
         */
        String BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius";
        /**
         * border top right radius
         */
        String BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius";
        /**
         * border bottom right radius
         */
        String BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius";
        /**
         * border bottom left radius
         */
        String BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius";
        /**
         * raw top left radius
         */
        String RAW_BORDER_TOP_LEFT_RADIUS = "rawBorderTopLeftRadius";
        /**
         * raw top right radius
         */
        String RAW_BORDER_TOP_RIGHT_RADIUS = "rawBorderTopRightRadius";
        /**
         * raw bottom right radius
         */
        String RAW_BORDER_BOTTOM_RIGHT_RADIUS = "rawBorderBottomRightRadius";
        /**
         * raw bottom left radius
         */
        String RAW_BORDER_BOTTOM_LEFT_RADIUS = "rawBorderBottomLeftRadius";
    }

    /**
     * These are the strings returned by fontStyleToString. BOLD_ITALIC keeps its underscore
     * because it never passes through toKebabCase.
     */
    public interface FontStyleValues {
        /**
         * normal
         */
        String NORMAL = "normal";
        /**
         * bold
         */
        String BOLD = "bold";
        /**
         * italic
         */
        String ITALIC = "italic";
        /**
         * bold and italic
         */
        String BOLD_ITALIC = "bold_italic";
    }

    public interface FontWeightValues {
        /**
         * style key fontWeight
         */
        String FONT_WEIGHT_KEY = "fontWeight";
        /**
         * normal
         */
        String NORMAL = "normal";
        /**
         * bold
         */
        String BOLD = "bold";
        /**
         * bolder
         */
        String BOLDER = "bolder";
    }

    public interface LayoutTypeValues {
        /**
         * key for layout type
         */
        String LAYOUT_TYPE_KEY = "layoutType";
        /**
         * grid
         */
        String GRID = "grid";
        /**
         * stagger
         */
        String STAGGER = "stagger";
    }

    /**
     * REVERSE_SUFFIX is the common tail of ROW_REVERSE and COLUMN_REVERSE.
     */
    public interface FlexDirectionValues {
        /**
         * flex direction key
         */
        String FLEX_DIRECTION_KEY = "flexDirection";
        /**
         * row
         */
        String ROW = "row";
        /**
         * row-reverse
         */
        String ROW_REVERSE = "row-reverse";
        /**
         * column
         */
        String COLUMN = "column";
        /**
         * column-reverse
         */
        String COLUMN_REVERSE = "column-reverse";
        /**
         * - REVERSE
         */
        String REVERSE_SUFFIX = "-reverse";
    }

    /**
     * These are the only values visibilityToString returns.
     */
    public interface VisibilityValues {
        /**
         * visible
         */
        String VISIBLE = "visible";
        /**
         * hidden
         */
        String HIDDEN = "hidden";
    }

    /**
     * These are the only values directionToString returns.
     */
    public interface DirectionValues {
        /**
         * layout-direction-ltr
         */
        String LTR = "ltr";
        /**
         * layout-direction-rtl
         */
        String RTL = "rtl";
    }

    public interface PositionValues {
        /**
         * position key
         */
        String POSITION_KEY = "position";
        /**
         * left
         */
        String LEFT = "left";
        /**
         * right
         */
        String RIGHT = "right";
        /**
         * top
         */
        String TOP = "top";
        /**
         * bottom
         */
        String BOTTOM = "bottom";
    }

    public interface NoneValues {
        /**
         * none
         */
        String NONE = "none";
    }

    public interface TextOverflowValues {
        /**
         * ellipsis
         */
        String ELLIPSIS = "ellipsis";
        /**
         * clip
         */
        String CLIP = "clip";
    }

    /**
     * Most position and size keys pair with a counterpart prefixed with "raw".
     */
    public interface LayoutKeys {
        /**
         * baseline
         */
        String BASELINE = "baseline";
        /**
         * layout direction
         */
        String DIRECTION = "direction";
        /**
         * locationScreenX
         */
        String LOCATION_SCREEN_X = "locationScreenX";
        /**
         * locationScreenY
         */
        String LOCATION_SCREEN_Y = "locationScreenY";
        /**
         * width
         */
        String WIDTH = "width";
        /**
         * rawWidth
         */
        String RAW_WIDTH = "rawWidth";
        /**
         * height
         */
        String HEIGHT = "height";
        /**
         * raw height
         */
        String RAW_HEIGHT = "rawHeight";
        /**
         * offset left
         */
        String OFFSET_LEFT = "offsetLeft";
        /**
         * raw offset left
         */
        String RAW_OFFSET_LEFT = "rawOffsetLeft";
        /**
         * raw left
         */
        String RAW_LEFT = "rawLeft";
        /**
         * offset right
         */
        String OFFSET_RIGHT = "offsetRight";
        /**
         * raw offset right
         */
        String RAW_OFFSET_RIGHT = "rawOffsetRight";
        /**
         * raw right
         */
        String RAW_RIGHT = "rawRight";
        /**
         * offset top
         */
        String OFFSET_TOP = "offsetTop";
        /**
         * raw offest top
         */
        String RAW_OFFSET_TOP = "rawOffsetTop";
        /**
         * raw top
         */
        String RAW_TOP = "rawTop";
        /**
         * offset bottom
         */
        String OFFSET_BOTTOM = "offsetBottom";
        /**
         * raw offset bottom
         */
        String RAW_OFFSET_BOTTOM = "rawOffsetBottom";
        /**
         * raw bottom
         */
        String RAW_BOTTOM = "rawBottom";
    }

    public interface FocusKeys {
        /**
         * focusable
         */
        String FOCUSABLE = "focusable";
        /**
         * focused
         */
        String FOCUSED = "focused";
        /**
         * disabled
         */
        String DISABLED = "disabled";
        /**
         * visibility
         */
        String VISIBILITY = "visibility";
    }
}

/*
 * Converts loosely typed attribute and style values, passed as Object, into float, double, long,
 * int, boolean and String results. It also holds string constants for event names, style keys and
 * enumerated values. Every converter returns the caller's default when the value is null or equals
 * the empty string. Numeric parsers trim the text and strip one known unit suffix where they have
 * one, and a failed parse is logged through FastLogUtils under TAG. The px path of getFloat, which
 * getInt also uses, needs a WXSDKInstance for the conversion.
 */
package com.taobao.weex.dom.flex;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXViewUtils;

/**
 * Attributes
 */
public class Attributes {

    private static final String TAG = "Attrs";

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private Attributes() {
    }

    /**
     * Event types.
     */
    public interface Event {
        /**
         * Event names are all lowercase with no separators, such as "scrolltop" for SCROLL_TOP and
         * "fullscreenchange" for FULLSCREEN_CHANGE.
         */
        String LONGPRESS = "longpress";
        String CHANGE = "change";
        String CLICK = "click";
        String SCROLL_TOP = "scrolltop";
        String SCROLL_BOTTOM = "scrollbottom";
        String SWIPE = "swipe";
        String FOCUS = "focus";
        String BLUR = "blur";
        String SCROLL = "scroll";
        String FULLSCREEN_CHANGE = "fullscreenchange";
        String APPEAR = "appear";
        String DISAPPEAR = "disappear";
        String REFRESH = "refresh";
    }

    /**
     * Position types.
     */
    public interface Position {
        String FIXED = "fixed";
        String NONE = "none";
    }

    /**
     * Strips a trailing "cm" and parses the rest without scaling: "2.5cm" gives 2.5 and a bare "3"
     * gives 3.0. The suffix match is case-sensitive, so "2CM" fails to parse and is logged, and v
     * comes back unchanged because the assignment in the try never ran.
     */
    public static float getCm(Object o, float v) {
        if (o == null || "".equals(o)) {
            return v;
        }
        String value = o.toString().trim();
        if (value.endsWith("cm")) {
            value = value.substring(0, value.length() - 2);
        }
        try {
            v = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            FastLogUtils.e(TAG, "parse cm failed:" + o);
        }
        return v;
    }

    /**
     * Only the exact, untrimmed texts "true" and "false" change the result; "TRUE", " true" or "1"
     * all leave the default v in place, as do null and the empty string.
     */
    public static boolean getBoolean(Object o, Boolean v) {
        if (o != null && !"".equals(o)) {
            if (TextUtils.equals("false", o.toString())) {
                v = false;
            } else if (TextUtils.equals("true", o.toString())) {
                v = true;
            }
        }
        return v;
    }

    /**
     * Returns a fraction, not a percentage: "50%" strips to 50 and comes back as 0.5, and a bare
     * "50" gives 0.5 as well.
     */
    public static float getPercent(Object o, float v) {
        if (o == null || "".equals(o)) {
            return v;
        }
        String value = o.toString().trim();
        if (value.endsWith("%")) {
            value = value.substring(0, value.length() - 1);
        }
        try {
            v = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            FastLogUtils.e(TAG, "parse percent failed:" + o);
            // The default is returned before the division, so callers must pass v already as a
            // fraction.
            return v;
        }

        return v / 100;
    }

    /**
     * No unit is stripped, so "1px" fails to parse and returns v after logging; "1e3" parses to
     * 1000.0 since Double.parseDouble accepts exponents.
     */
    public static double getDouble(Object o, double v) {
        if (o == null || "".equals(o)) {
            return v;
        }
        String str = o.toString().trim();
        try {
            v = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            FastLogUtils.e(TAG, "parse to double failed:" + o);
        }
        return v;
    }

    /**
     * The NaN default lets a caller tell a missing or unparseable value apart from a real zero,
     * using Double.isNaN.
     */
    public static double getDouble(Object o) {
        return getDouble(o, Double.NaN);
    }

    /**
     * Strips a trailing "em" and returns the number itself with no conversion, so "1.5em" gives
     * 1.5.
     */
    public static float getEm(Object o, float v) {
        if (o == null || "".equals(o)) {
            return v;
        }
        String value = o.toString().trim();
        if (value.endsWith("em")) {
            value = value.substring(0, value.length() - 2);
        }
        try {
            v = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            FastLogUtils.e(TAG, "parse em failed:" + o);
            return v;

        }
        return v;
    }

    /**
     * Only null and the empty string return v; any text that Long.parseLong rejects, such as
     * "12.5" or "10px", is logged and yields 0 whatever v was.
     */
    public static long getLong(Object o, long v) {
        if (o == null || "".equals(o)) {
            return v;
        }
        String str = o.toString().trim();
        try {
            v = Long.parseLong(str);
        } catch (NumberFormatException e) {
            FastLogUtils.e(TAG, "parse to long failed:" + o);
            v = 0;
        }
        return v;
    }

    /**
     * With the default also 0, a missing value and an unparseable one both give 0.
     */
    public static long getLong(Object o) {
        return getLong(o, 0);
    }

    /**
     * The NaN default lets callers detect that no usable number was given.
     */
    public static float getFloat(WXSDKInstance instance, Object o) {
        return getFloat(instance, o, Float.NaN);
    }

    /**
     * Non-String values go through toString, so an Integer 5 becomes "5"; text is not trimmed, so
     * "  " is returned as is while "" returns d.
     */
    public static String getString(Object o, String d) {
        if (o != null && !"".equals(o)) {
            if (o instanceof String) {
                return (String) o;
            }
            return o.toString();
        }
        return d;
    }

    public static String getString(Object o) {
        return getString(o, null);
    }

    /**
     * Rounds the getFloat result to the nearest int, so "10.4" gives 10 and "10.5" gives 11, and a
     * px value is converted before rounding; d serves as the float default and is then rounded
     * back.
     */
    public static int getInt(WXSDKInstance instance, Object o, int d) {
        return Math.round(getFloat(instance, o, d));
    }

    /**
     * Defaults to 0, so a missing value cannot be told apart from a zero one.
     */
    public static int getInt(WXSDKInstance instance, Object o) {
        return getInt(instance, o, 0);
    }

    /**
     * get float, just like getFloat(instance, o) but default value is v
     *
     * @param instance instance used to convert px values
     * @param o value to convert
     * @param v default value, returned if o can't convert to float
     * @return return value
     */
    public static float getFloat(WXSDKInstance instance, Object o, float v) {
        if (o == null) {
            return v;
        }
        // Only the String "" counts as empty here; whitespace-only text passes this check, trims
        // to "", fails to parse and returns v after logging.
        if ("".equals(o)) {
            return v;
        }
        String str = o.toString().trim();

        // The flag records the suffix because str is cut before parsing and can no longer show it.
        boolean endWithPx = false;
        if (str.endsWith("px")) {
            str = str.substring(0, str.length() - 2);
            endWithPx = true;
        }
        try {
            float value = Float.parseFloat(str);
            if (endWithPx) {
                // Only px values go through WXViewUtils.getWebPxByWidth2 with the instance;
                // "100px" passes 100 there, while a bare "100" comes back as 100.0 with no
                // conversion.
                return WXViewUtils.getWebPxByWidth2(instance, value);
            }
            return value;
        } catch (NumberFormatException e) {
            // A text that is only "px" strips to "" and lands here too, returning v.
            FastLogUtils.e(TAG, "parse to float failed:" + o);
            return v;
        }
    }

    /**
     * Inner interface for styles.
     */
    public interface Style {
        /**
         * Keys are camelCase names such as "paddingLeft", except for a few lowercase ones:
         * INDICATOR_ENABLED is "indicator", AUTO_PLAY is "autoplay" and SCROLL_PAGE is
         * "scrollpage".
         */
        String OFFSET = "offset";
        String LEFT = "left";
        String RIGHT = "right";
        String TOP = "top";
        String BOTTOM = "bottom";
        String START = "start";
        String END = "end";


        String WIDTH = "width";
        String HEIGHT = "height";
        String PADDING = "padding";
        String PADDING_LEFT = "paddingLeft";
        String PADDING_RIGHT = "paddingRight";
        String PADDING_TOP = "paddingTop";
        String PADDING_BOTTOM = "paddingBottom";
        String MARGIN = "margin";
        String MARGIN_LEFT = "marginLeft";
        String MARGIN_RIGHT = "marginRight";
        String MARGIN_TOP = "marginTop";
        String MARGIN_BOTTOM = "marginBottom";
        String ENABLE = "enable";
        String DISPLAY = "display";

        String TRANSFORM = "transform";
        String TRANSFORM_ORIGIN = "transformOrigin";
        String ANIMATION_DELAY = "animationDelay";
        String ANIMATION_DURATION = "animationDuration";
        String ANIMATION_FILL_MODE = "animationFillMode";
        String ANIMATION_ITERATION_COUNT = "animationIterationCount";
        String ANIMATION_TIMING_FUNCTION = "animationTimingFunction";
        String ANIMATION_KEYFRAMES = "animationKeyframes";

        String COLOR = "color";
        String POSITION = "position";
        String ALIGN_CONTENT = "alignContent";
        String ALIGN_ITEMS = "alignItems";
        String FLEX = "flex";
        String FLEX_DIRECTION = "flexDirection";
        String FLEX_WRAP = "flexWrap";
        String FLEX_GROW = "flexGrow";
        String FLEX_SHRINK = "flexShrink";
        String FLEX_BASIS = "flexBasis";
        String JUSTIFY_CONTENT = "justifyContent";
        String OPACITY = "opacity";
        String FONT_SIZE = "fontSize";
        String FONT_STYLE = "fontStyle";
        String FONT_WEIGHT = "fontWeight";
        String LINE_HEIGHT = "lineHeight";
        String LINES = "lines";
        String INDICATOR_COLOR = "indicatorColor";
        String INDICATOR_SELECTED_COLOR = "indicatorSelectedColor";
        String INDICATOR_ENABLED = "indicator";

        String COLUMN_SPAN = "columnSpan";
        String BACKGROUND = "background";
        String BACKGROUND_COLOR = "backgroundColor";
        String BACKGROUND_IMAGE = "backgroundImage";
        String BACKGROUND_SIZE = "backgroundSize";
        String BORDER_COLOR = "borderColor";
        String BORDER_STYLE = "borderStyle";
        String BORDER_WIDTH = "borderWidth";
        String BLOCK_COLOR = "blockColor";
        String BORDER_LEFT_COLOR = "borderLeftColor";
        String BORDER_LEFT_WIDTH = "borderLeftWidth";
        String BORDER_RIGHT_COLOR = "borderRightColor";
        String BORDER_RIGHT_WIDTH = "borderRightWidth";
        String BORDER_TOP_COLOR = "borderTopColor";
        String BORDER_TOP_WIDTH = "borderTopWidth";
        String BORDER_BOTTOM_COLOR = "borderBottomColor";
        String BORDER_BOTTOM_WIDTH = "borderBottomWidth";
        String TEXT_OVERFLOW = "textOverflow";
        String TEXT_ALIGN = "textAlign";
        String TEXT_DECORATION = "textDecoration";
        String DISABLED = "disabled";
        String INDEX = "index";
        String MAX = "max";
        String MIN = "min";
        String PLACEHOLDER = "placeholder";
        String PLACEHOLDER_COLOR = "placeholderColor";
        String PROGRESS_COLOR = "progressColor";
        String CHECKED = "checked";
        String SELECTED = "selected";
        String COLUMNS = "columns";
        String SELECTED_COLOR = "selectedColor";
        String VISIBILITY = "visibility";
        String RESIZE_MODE = "resizeMode";
        String REFRESHING = "refreshing";
        String VALUE = "value";
        String BORDER_RADIUS = "borderRadius";
        String BORDER_TOP_LEFT_RADIUS = "borderTopLeftRadius";
        String BORDER_TOP_RIGHT_RADIUS = "borderTopRightRadius";
        String BORDER_BOTTOM_LEFT_RADIUS = "borderBottomLeftRadius";
        String BORDER_BOTTOM_RIGHT_RADIUS = "borderBottomRightRadius";
        String STROKE_WIDTH = "strokeWidth";
        String CONTENT = "content";
        String ALT = "alt";
        String TYPE = "type";
        String HREF = "href";
        String SRC = "src";
        String TARGET = "target";
        String ACTIVE = "active";

        String NAME = "name";
        String PERCENT = "percent";
        String AUTO_PLAY = "autoplay";
        String SHOW = "show";
        String INTERVAL = "interval";
        String STEP = "step";
        String RANGE = "range";
        String ID = "id";
        String INDICATOR_SIZE = "indicatorSize";
        String MODE = "mode";
        String SCROLL_PAGE = "scrollpage";
    }

    /**
     * Style display types.
     */
    public interface Display {
        /**
         * These strings are shared with other groups: FLEX matches Style.FLEX, and NONE matches
         * Position.NONE and ImageMode.NONE, so a bare string comparison cannot tell which group a
         * value came from.
         */
        String FLEX = "flex";
        String NONE = "none";
    }

    /**
     * Style visibility types.
     */
    public interface Visibility {
        String VISIBLE = "visible";
        String HIDDEN = "hidden";
    }

    public interface ImageMode {
        String COVER = "cover";
        String CONTAIN = "contain";
        String NONE = "none";
    }

    /**
     * InputType, PickerType and TextType all reuse "text", and InputType and PickerType share
     * "date" and "time", so these values overlap across groups.
     */
    public interface InputType {
        String TEXT = "text";
        String PASSWORD = "password";
        String CHECK_BOX = "checkbox";
        String DATE = "date";
        String TIME = "time";
        String NUMBER = "number";
        String BUTTON = "button";
        String EMAIL = "email";
    }

    /**
     * Mode.FIXED has the same "fixed" text as Position.FIXED.
     */
    public interface Mode {
        String FIXED = "fixed";
        String SCROLLABLE = "scrollable";
    }

    public interface PickerType {
        String TEXT = "text";
        String DATE = "date";
        String TIME = "time";
    }

    public interface ProgressType {
        String HORIZONTAL = "horizontal";
        String CIRCULAR = "circular";
    }

    public interface TextOverflow {
        String CLIP = "clip";
        String ELLIPSIS = "ellipsis";
        String STRING = "string";
    }

    public interface TextType {
        String TEXT = "text";
        String HTML = "html";
    }
}

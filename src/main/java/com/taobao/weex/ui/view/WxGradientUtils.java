/*
 * Turns a JSON gradient description into an Android LinearGradient shader sized to a view.
 * getGradientShader first gets a flat list of type, direction and color/position pairs from
 * parseGradientValues. parseGradientDirection then allocates a float array: its first four slots
 * hold the line's start and end points, and the rest hold one stop fraction per color. The
 * direction helper that fills the endpoints finishes by calling getRelativePos, which turns each
 * color position into a fraction along that line. Colors are then resolved and the shader is
 * built, repeating for repeatingLinearGradient and clamped otherwise.
 */
package com.taobao.weex.ui.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WxGradientUtils {
    /**
     * Indexes of the start (X1, Y1) and end (X2, Y2) coordinates in gradientPos; stop fractions
     * follow from index 4.
     */
    static final int X1 = 0;
    static final int Y1 = 1;
    static final int X2 = 2;
    static final int Y2 = 3;

    private static void parseGradientToLeft(float gradientPos[], List<String> rects, WXSDKInstance instance, float width, float height,
                                            boolean isRepeatingGradient) {
        // Index 3 is the first color's position and the last element is the last color's position;
        // either is null when its color had no position.
        String start = rects.get(3);
        String end = rects.get(rects.size() - 1);

        // A non-repeating line spans the full width from the right edge to the left. A repeating
        // one uses the given positions measured from the right, so width 200 with start "10%"
        // gives X1 180.
        gradientPos[X1] = (start != null && isRepeatingGradient) ? width - getPos(start, width, instance) : width;
        gradientPos[X2] = (end != null && isRepeatingGradient) ? width - getPos(end, width, instance) : 0;
        getRelativePos(gradientPos, rects, width, gradientPos[X1], gradientPos[X2], instance);
    }

    private static void parseGradientToRight(float gradientPos[], List<String> rects, WXSDKInstance instance, float width, float height,
                                             boolean isRepeatingGradient) {
        String start = rects.get(3);
        String end = rects.get(rects.size() - 1);

        // Example: width 200, repeating, start "10%" and end "60%" give X1 20 and X2 120, and
        // stops are measured over that 100-pixel span. Without repeating the span is 0 to 200. Y
        // stays 0, giving a horizontal line.
        gradientPos[X1] = (start != null && isRepeatingGradient) ? getPos(start, width, instance) : 0;
        gradientPos[X2] = (end != null && isRepeatingGradient) ? getPos(end, width, instance) : width;

        getRelativePos(gradientPos, rects, width, gradientPos[X1], gradientPos[X2], instance);
    }

    private static void parseGradientToTop(float gradientPos[], List<String> rects, WXSDKInstance instance, float width, float height,
                                           boolean isRepeatingGradient) {
        String start = rects.get(3);
        String end = rects.get(rects.size() - 1);

        // The line runs upward from the bottom edge, so positions are subtracted from the height.
        gradientPos[Y1] = (start != null && isRepeatingGradient) ? height - getPos(start, height, instance) : height;
        gradientPos[Y2] = (end != null && isRepeatingGradient) ? height - getPos(end, height, instance) : 0;

        getRelativePos(gradientPos, rects, height, gradientPos[Y1], gradientPos[Y2], instance);
    }

    private static void parseGradientToBottom(float gradientPos[], List<String> rects, WXSDKInstance instance, float width, float height,
                                              boolean isRepeatingGradient) {
        String start = rects.get(3);
        String end = rects.get(rects.size() - 1);

        // Vertical counterpart of toRight, measured over the height from the top edge.
        gradientPos[Y1] = (start != null && isRepeatingGradient) ? getPos(start, height, instance) : 0;
        gradientPos[Y2] = (end != null && isRepeatingGradient) ? getPos(end, height, instance) : height;

        getRelativePos(gradientPos, rects, height, gradientPos[Y1], gradientPos[Y2], instance);
    }

    private static void parseGradientToTopLeft(float gradientPos[], List<String> rects, WXSDKInstance instance, float width, float height,
                                               boolean isRepeatingGradient) {
        String start = rects.get(3);
        String end = rects.get(rects.size() - 1);

        // Diagonal directions measure positions along the box diagonal and project them onto each
        // axis by width/hypotenuse and height/hypotenuse.
        float hypotenuse = sqrt(width, height);
        gradientPos[X1] = (start != null && isRepeatingGradient) ? width - getPos(start, hypotenuse, instance) * (width / hypotenuse) : width;
        gradientPos[Y1] = (start != null && isRepeatingGradient) ? height - getPos(start, hypotenuse, instance) * (height / hypotenuse) : height;
        gradientPos[X2] = (end != null && isRepeatingGradient) ? width - getPos(end, hypotenuse, instance) * (width / hypotenuse) : 0;
        gradientPos[Y2] = (end != null && isRepeatingGradient) ? height - getPos(end, hypotenuse, instance) * (height / hypotenuse) : 0;

        // Start and end are passed as each point's distance from the origin corner. Without
        // repeating, start is the hypotenuse and end is 0, a negative length that getRelativePos
        // measures from the far end.
        getRelativePos(gradientPos, rects, hypotenuse, sqrt(gradientPos[X1], gradientPos[Y1]), sqrt(gradientPos[X2], gradientPos[Y2]), instance);
    }

    private static void parseGradientToBottomLeft(float gradientPos[], List<String> rects, WXSDKInstance instance, float width, float height,
                                                  boolean isRepeatingGradient) {
        String start = rects.get(3);
        String end = rects.get(rects.size() - 1);
        float hypotenuse = sqrt(width, height);

        gradientPos[X1] = (start != null && isRepeatingGradient) ? width - getPos(start, hypotenuse, instance) * (width / hypotenuse) : width;
        gradientPos[Y1] = (start != null && isRepeatingGradient) ? getPos(start, hypotenuse, instance) * (height / hypotenuse) : 0;
        gradientPos[X2] = (end != null && isRepeatingGradient) ? width - getPos(end, hypotenuse, instance) * (width / hypotenuse) : 0;
        gradientPos[Y2] = (end != null && isRepeatingGradient) ? (height / hypotenuse) * getPos(end, hypotenuse, instance) : height;

        // Distances are taken from the top-right corner, hence width minus the X coordinates.
        getRelativePos(gradientPos, rects, hypotenuse, sqrt(width - gradientPos[X1], gradientPos[Y1]),
                sqrt(width - gradientPos[X2], gradientPos[Y2]), instance);
    }

    private static void parseGradientToTopRight(float gradientPos[], List<String> rects, WXSDKInstance instance, float width, float height,
                                                boolean isRepeatingGradient) {
        String start = rects.get(3);
        String end = rects.get(rects.size() - 1);
        float hypotenuse = sqrt(width, height);

        gradientPos[X1] = (start != null && isRepeatingGradient) ? getPos(start, hypotenuse, instance) * (width / hypotenuse) : 0;
        gradientPos[Y1] = (start != null && isRepeatingGradient) ? height - getPos(start, hypotenuse, instance) * (height / hypotenuse) : height;
        gradientPos[X2] = (end != null && isRepeatingGradient) ? (width / hypotenuse) * getPos(end, hypotenuse, instance) : width;
        gradientPos[Y2] = (end != null && isRepeatingGradient) ? height - getPos(end, hypotenuse, instance) * (height / hypotenuse) : 0;

        // Distances are taken from the bottom-left corner, hence height minus the Y coordinates.
        getRelativePos(gradientPos, rects, hypotenuse,
                sqrt(gradientPos[X1], height - gradientPos[Y1]), sqrt(gradientPos[X2], height - gradientPos[Y2]), instance);
    }

    private static void parseGradientToBottomRight(float gradientPos[], List<String> rects, WXSDKInstance instance, float width, float height,
                                                   boolean isRepeatingGradient) {
        String start = rects.get(3);
        String end = rects.get(rects.size() - 1);

        float hypotenuse = sqrt(width, height);

        // Example: width 30 and height 40 give a hypotenuse of 50. A repeating start of "20%" is
        // 10 along the diagonal, which gives X1 6 and Y1 8, and sqrt(6, 8) passes 10 as the start
        // distance.
        gradientPos[X1] = (start != null && isRepeatingGradient) ? getPos(start, hypotenuse, instance) * (width / hypotenuse) : 0;
        gradientPos[Y1] = (start != null && isRepeatingGradient) ? (height / hypotenuse) * getPos(start, hypotenuse, instance) : 0;
        gradientPos[X2] = (end != null && isRepeatingGradient) ? (width / hypotenuse) * getPos(end, hypotenuse, instance) : width;
        gradientPos[Y2] = (end != null && isRepeatingGradient) ? (height / hypotenuse) * getPos(end, hypotenuse, instance) : height;

        getRelativePos(gradientPos, rects, hypotenuse, sqrt(gradientPos[X1], gradientPos[Y1]),
                sqrt(gradientPos[X2], gradientPos[Y2]), instance);
    }

    private static void parseGradientToDefault(float gradientPos[], List<String> rects, WXSDKInstance instance, float width, float height,
                                               boolean isRepeatingGradient, String direction) {
        String start = rects.get(3);
        String end = rects.get(rects.size() - 1);

        // Only directions ending in "deg" are handled here; any other unmatched direction leaves
        // every slot at 0.
        if (direction.endsWith("deg")) {
            double theta = WXUtils.toRotate(direction) * Math.PI / 180;
            // Length of the gradient line at angle theta, |sin|·width + |cos|·height, so that its
            // ends reach the box corners; at 90deg it is just the width.
            float w = (float) (Math.abs(Math.sin(theta) * width) + Math.abs(Math.cos(theta) * height));

            // The line is centred in the box and points along (sin, -cos), so 0deg runs bottom to
            // top. Example: 90deg in a 200×100 box starts at (0, 50) and ends at (200, 50).
            // Repeating positions move each end inward along the line.
            gradientPos[X1] = (float) ((width / 2 - Math.sin(theta) * w / 2) + ((start != null && isRepeatingGradient) ? Math.sin(theta) * getPos(start, w, instance) : 0));
            gradientPos[Y1] = (float) ((height / 2 + Math.cos(theta) * w / 2) - ((start != null && isRepeatingGradient) ? Math.cos(theta) * getPos(start, w, instance) : 0));

            gradientPos[X2] = (float) ((width / 2 + Math.sin(theta) * w / 2) - ((end != null && isRepeatingGradient) ? Math.sin(theta) * (w - getPos(end, w, instance)) : 0));
            gradientPos[Y2] = (float) ((height / 2 - Math.cos(theta) * w / 2) + ((end != null && isRepeatingGradient) ? Math.cos(theta) * (w - getPos(end, w, instance)) : 0));

            // Stops are measured along the line of length w, between the repeating start and end
            // positions or else from 0 to w.
            getRelativePos(gradientPos, rects, w, (start != null && isRepeatingGradient) ? getPos(start, w, instance) : 0,
                    (end != null && isRepeatingGradient) ? getPos(end, w, instance) : w, instance);
        }
    }

    private static float sqrt(float x, float y) {
        // Hypotenuse for legs x and y, computed in double. Each float is widened through its
        // decimal string, so 0.1f enters as 0.1 rather than 0.10000000149.
        return (float) Math.sqrt(Double.parseDouble(String.valueOf(x)) * Double.parseDouble(String.valueOf(x)) +
                Double.parseDouble(String.valueOf(y)) * Double.parseDouble(String.valueOf(y)));
    }

    private static float getPos(String pos, float value, WXSDKInstance instance) {
        // A percentage is taken of the given length, e.g. "25%" of 200 is 50. Anything else is
        // read as a number and converted by WXViewUtils.getRealPxByWidth for the instance.
        if (pos.endsWith("%")) {
            pos = pos.substring(0, pos.indexOf("%"));
            return WXUtils.getFloat(pos) / 100 * value;
        }
        return WXViewUtils.getRealPxByWidth(instance, WXUtils.getFloat(pos));
    }

    /**
     * deal with the position of the color stop point
     * @param gradientPos the final color gradient position
     * @param rects color color with parameter
     * @param relative relative length
     * @param start start position
     * @param end end position
     * @param instance wxInstance
     */
    private static void getRelativePos(float gradientPos[], List<String> rects, float relative, float start, float end, WXSDKInstance instance) {
        // Signed span length; it is negative when the endpoints run from the far end, as in
        // non-repeating toLeft or toTopLeft.
        float length = end - start;
        int colorStart = 4;
        int lastPosition = 4;

        // Reads the color positions at odd indexes 3, 5, 7 and so on, while colorStart writes the
        // matching fraction slots 4, 5, 6 and so on.
        for (int i = colorStart - 1; i < rects.size(); i += 2) {
            float pos;
            String posText = rects.get(i);
            if (posText != null) {
                pos = getPos(posText, relative, instance);
                // A reversed span measures from the opposite end. Example: relative 200, start 200
                // and end 0 give length -200, and a position of 50 becomes (50 + 200 - 200) / 200
                // = 0.25.
                pos = length >= 0 ? pos - start : (pos + start - relative);
                pos /= Math.abs(length);
            } else {
                // A missing position becomes 1 for the last color and 0 for the others, to be
                // filled in by interpolation below.
                pos = colorStart == gradientPos.length - 1 ? 1 : 0;
            }
            gradientPos[colorStart] = pos;

            // Only a nonzero fraction anchors interpolation, so lastPosition stays at 4 while the
            // leading stops are 0. Example with three colors and no positions: slots 4, 5 and 6
            // become 0, 0 and 1. At slot 6 the gap is 2 and the step 0.5, so walking back sets
            // slot 5 to 0.5 and slot 4 to 0.
            if (gradientPos[colorStart] != 0) {
                // spread the unset stops between the last set stop and this one evenly
                if (colorStart - lastPosition > 1) {
                    float relativePos = (gradientPos[colorStart] - gradientPos[lastPosition]) / (colorStart - lastPosition);
                    for (int position = colorStart - 1; position >= lastPosition; position--) {
                        gradientPos[position] = gradientPos[position + 1] - relativePos;
                    }
                }
                lastPosition = colorStart;
            }
            colorStart += 1;
        }
    }

    private static float[] parseGradientDirection(List<String> rects, WXSDKInstance instance,
                                                  float width, float height) {
        boolean isRepeatingGradient = "repeatingLinearGradient".equals(rects.get(0));
        String direction = rects.get(1);
        // Four endpoint slots plus one stop per color: an eight-entry list holds three colors,
        // giving 3 + 4 = 7 slots.
        float[] gradientPos = new float[(rects.size() - 2) / 2 + 4];

        if (!TextUtils.isEmpty(direction)) {
            // Removing whitespace and lowering case lets "To Right" match "toright"; a missing
            // direction defaults to top-to-bottom.
            direction = direction.replaceAll("\\s+", "").toLowerCase(Locale.US);
        } else {
            direction = "tobottom";
        }
        switch (direction) {
            case "toright":
                parseGradientToRight(gradientPos, rects, instance, width, height, isRepeatingGradient);
                break;
            case "toleft":
                parseGradientToLeft(gradientPos, rects, instance, width, height, isRepeatingGradient);
                break;
            case "tobottom":
                parseGradientToBottom(gradientPos, rects, instance, width, height, isRepeatingGradient);
                break;
            case "totop":
                parseGradientToTop(gradientPos, rects, instance, width, height, isRepeatingGradient);
                break;
            case "totopleft":
                parseGradientToTopLeft(gradientPos, rects, instance, width, height, isRepeatingGradient);
                break;
            case "tobottomright":
                parseGradientToBottomRight(gradientPos, rects, instance, width, height, isRepeatingGradient);
                break;
            case "totopright":
                parseGradientToTopRight(gradientPos, rects, instance, width, height, isRepeatingGradient);
                break;
            case "tobottomleft":
                parseGradientToBottomLeft(gradientPos, rects, instance, width, height, isRepeatingGradient);
                break;
            default:
                parseGradientToDefault(gradientPos, rects, instance, width, height, isRepeatingGradient, direction);
                break;
        }
        return gradientPos;
    }

    /**
     * @param value gradient values
     * @param instance WXSDK instance
     * @param width view width
     * @param height view height
     * @return the linear gradient shader, or null if the value cannot be parsed
     */
    public static Shader getGradientShader(String value, WXSDKInstance instance, float width, float height) {
        List<String> rects = parseGradientValues(value);
        if (null != rects) {
            // gradientPos: start and end points followed by the color stop positions
            float gradientPos[] = parseGradientDirection(rects, instance, width, height);
            Shader shader;
            String type = rects.get(0);

            // linear gradient
            int colorStart = 2;
            // parseGradientValues only returns lists with at least two colors, and the colors and
            // stop fractions built here always have the same count, as LinearGradient requires.
            int colorLength = (rects.size() - 2) / 2; // color items count
            // color List
            int[] colors = new int[colorLength];
            LinearGradient linearGradient;

            // Colors sit at the even indexes 2, 4, 6 and so on; Color.WHITE is passed to
            // WXResourceUtils.getColor as the fallback.
            for (int i = 0; i < colors.length; colorStart += 2, i++) {
                String c = rects.get(colorStart);
                colors[i] = WXResourceUtils.getColor(c, Color.WHITE);
            }

            // color gradient relative position {0, 0.5, 0.7, 1}
            float relativePos[] = new float[colors.length];
            // Stop fractions begin after the four endpoint slots.
            System.arraycopy(gradientPos, 4, relativePos, 0, relativePos.length);

            // REPEAT tiles the stops beyond the start-end span for repeating gradients; CLAMP
            // extends the end colors.
            linearGradient = new LinearGradient(gradientPos[X1], gradientPos[Y1], gradientPos[X2], gradientPos[Y2],
                    colors, relativePos, "repeatingLinearGradient".equals(type) ? Shader.TileMode.REPEAT : Shader.TileMode.CLAMP
            );
            shader = linearGradient;
            return shader;
        }
        return null;
    }

    /**
     * parse the input value to gradient, color and color position
     * format:
     * "0":type
     * "1":direction
     * "2":color1
     * "3":color1.position
     * "4":color2
     * "5":color2.position
     * "6":color3
     * "7":color3.position
     * input value:
     * <code>{"type":"linearGradient","values":[{"start":"","end":"","directions":["to","right"],"values":["grey","green","yellow"]}]}</code>
     *
     * @param value linear input gradient value
     */
    @NonNull
    private static List<String> parseGradientValues(String value) {
        // Returns null for empty input, unparsable JSON, a missing or empty values array, fewer
        // than two colors, or any exception, such as a missing directions array.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(value);
            if (null != jsonObject) {
                JSONArray jsonArray = jsonObject.getJSONArray("values");
                if (jsonArray != null && jsonArray.size() > 0) {
                    // Only the first entry of values is read; a type on the outer object takes
                    // precedence over one inside that entry.
                    JSONObject json = jsonArray.getJSONObject(0);
                    List<String> rect = new ArrayList<>();
                    // "0"
                    rect.add(jsonObject.getString("type") != null ? jsonObject.getString("type") : json.getString("type"));
                    // "1"
                    String direction = "";
                    JSONArray directions = json.getJSONArray("directions");
                    // Direction words are joined with no separator, so ["to", "right"] becomes
                    // "toright"; an empty result is stored as null.
                    for (int i = 0; i < directions.size(); i++) {
                        direction += directions.get(i);
                    }
                    rect.add(TextUtils.isEmpty(direction) ? null : direction);
                    JSONArray colors = json.getJSONArray("values");
                    if (null != colors && colors.size() > 1) {
                        for (int i = 0; i < colors.size(); i++) {
                            // Each color string is split on whitespace into a color and an
                            // optional position: "green 50%" adds "green" and "50%", while "grey"
                            // adds "grey" and null.
                            String[] colorLine = colors.getString(i).split("\\s+");
                            rect.add(colorLine[0]);
                            rect.add(colorLine.length > 1 ? colorLine[1] : null);
                        }
                        return rect;
                    }
                }
            }
        } catch (Exception exception) {
            FastLogUtils.e("WxGradientUtils", "data parse error");
        }
        return null;
    }
}

/*
 * Converts raw card values into PropertyValue objects through three private parsers. text trims
 * any object's string form, toFloat reads a leading numeric prefix, and toColor accepts #rgb,
 * rgb()/rgba() and whatever Color.parseColor accepts. The public methods pick a parser by target
 * kind and wrap the result in a NumberValue, DpValue, PercentValue, StringStyleValue,
 * ArrayStyleValue or plain PropertyValue. Many public names only delegate to ofString, create,
 * parseColor or ofBoolean. Nothing is stored, and the private constructor keeps the class from
 * being instantiated.
 */
package com.huawei.fastapp;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns raw attribute and style values of cards (strings, numbers, booleans, JSON) into
 * PropertyValues, falling back to the given default when a value is missing or cannot be parsed.
 */
public final class ValueFactory {
    private ValueFactory() {
    }

    /**
     * Null stays null so callers can tell a missing value from an empty one. Other values go
     * through String.valueOf with surrounding whitespace trimmed.
     */
    private static String text(Object raw) {
        return raw == null ? null : String.valueOf(raw).trim();
    }

    /**
     * Parses the longest leading run of sign, digit, dot and exponent characters, so trailing
     * units are ignored: "12.5dp" gives 12.5 and "50%" gives 50. It returns null for empty text,
     * text with no such prefix, and a prefix Float.parseFloat rejects, such as "-" or the "2e"
     * taken from "2em".
     */
    private static Float toFloat(Object raw) {
        if (raw instanceof Number) {
            return ((Number) raw).floatValue();
        }
        String text = text(raw);
        if (text == null || text.isEmpty()) {
            return null;
        }
        int end = 0;
        while (end < text.length() && "+-.0123456789eE".indexOf(text.charAt(end)) >= 0) {
            end++;
        }
        if (end == 0) {
            return null;
        }
        try {
            return Float.parseFloat(text.substring(0, end));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Numbers are used as they are, as packed ARGB ints. Any RuntimeException from parsing, such
     * as a bad hex digit, missing parentheses or too few rgb parts, gives null so callers fall
     * back to their default.
     */
    private static Integer toColor(Object raw) {
        if (raw instanceof Number) {
            return ((Number) raw).intValue();
        }
        String text = text(raw);
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            if (text.startsWith("#") && text.length() == 4) {
                // #rgb: each digit doubled.
                char r = text.charAt(1);
                char g = text.charAt(2);
                char b = text.charAt(3);
                // Example: "#f0a" becomes "#ff00aa".
                return Color.parseColor("#" + r + r + g + g + b + b);
            }
            // Only the prefix is checked, so both "rgb(" and "rgba(" match. The text between the
            // first '(' and the last ')' is split on commas.
            if (text.startsWith("rgb")) {
                String inner = text.substring(text.indexOf('(') + 1, text.lastIndexOf(')'));
                String[] parts = inner.split(",");
                int red = Integer.parseInt(parts[0].trim());
                int green = Integer.parseInt(parts[1].trim());
                int blue = Integer.parseInt(parts[2].trim());
                // The optional fourth part is an alpha fraction scaled to 0..255: 0.5 gives
                // Math.round(127.5) = 128. Without it the color is opaque.
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, red, green, blue);
            }
            // Named colors and the #rrggbb and #aarrggbb forms are left to Color.parseColor.
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A number with "%" gives a percent value (as a fraction), "dp" a dp value, other numbers a
     * number value; anything else keeps its raw kind.
     */
    public static PropertyValue parseValue(Object raw) {
        if (raw == null) {
            return PropertyValue.NONE;
        }
        // An already parsed value is returned as the same object, so feeding a result back in
        // changes nothing.
        if (raw instanceof PropertyValue) {
            return (PropertyValue) raw;
        }
        if (raw instanceof Number) {
            return new PropertyValue.NumberValue((Number) raw);
        }
        String text = text(raw);
        // The numeric prefix decides the kind even when letters follow, so "10px" becomes
        // NumberValue 10.
        Float number = toFloat(text);
        if (number != null) {
            if (text.endsWith("%")) {
                // Example: "50%" gives 50 / 100 = 0.5.
                return new PropertyValue.PercentValue(number / 100f);
            }
            if (text.endsWith("dp")) {
                return new PropertyValue.DpValue(number);
            }
            return new PropertyValue.NumberValue(number);
        }
        // The original object, not the trimmed text, is handed to PropertyValue.of.
        return PropertyValue.of(raw);
    }

    public static PropertyValue parseDimension(Object raw) {
        return parseValue(raw);
    }

    public static PropertyValue parseLength(String raw, Number defaultValue) {
        PropertyValue value = parseValue(raw);
        // Any result the parser does not report as number, dp or percent is replaced by the
        // default as a NumberValue, or by NONE when there is no default.
        if (value.isNumber() || value.isDp() || value.isPercent()) {
            return value;
        }
        return defaultValue == null ? PropertyValue.NONE : new PropertyValue.NumberValue(defaultValue);
    }

    public static PropertyValue create(Object raw) {
        // JSON objects and arrays are wrapped whole instead of going through string parsing.
        if (raw instanceof JSONObject || raw instanceof JSONArray) {
            return new PropertyValue(raw);
        }
        return parseValue(raw);
    }

    public static PropertyValue create(Object raw, double defaultValue) {
        // Unlike the one-argument create, units and percent are dropped: "50%" gives NumberValue
        // 50, not 0.5. Input that cannot be parsed takes the default narrowed to float.
        Float number = toFloat(raw);
        return new PropertyValue.NumberValue(number != null ? number : (float) defaultValue);
    }

    /**
     * The parsed value, or the default (any kind) when the value is missing.
     */
    public static PropertyValue create(Object raw, Object defaultValue) {
        // Only a null raw uses the default. A non-null raw that cannot be parsed still goes
        // through create.
        if (raw == null) {
            return defaultValue == null ? PropertyValue.NONE : PropertyValue.of(defaultValue);
        }
        return create(raw);
    }

    public static PropertyValue toNumber(Object raw, double defaultValue) {
        return create(raw, defaultValue);
    }

    public static PropertyValue ofFloat(Object raw, float defaultValue) {
        // The float widens to double, so this resolves to create(Object, double) rather than the
        // Object overload, which would need boxing.
        return create(raw, defaultValue);
    }

    public static PropertyValue parseFloat(Object raw, float defaultValue) {
        return create(raw, defaultValue);
    }

    public static PropertyValue parseColor(Object raw, int defaultColor) {
        Integer color = toColor(raw);
        // The result is a NumberValue that holds the ARGB int, or the default when toColor returns
        // null.
        return new PropertyValue.NumberValue(color != null ? color : defaultColor);
    }

    public static PropertyValue ofColor(Object raw, int defaultColor) {
        return parseColor(raw, defaultColor);
    }

    public static PropertyValue createColor(Object raw, int defaultColor) {
        return parseColor(raw, defaultColor);
    }

    private static Boolean toBooleanObject(Object raw) {
        if (raw instanceof Boolean) {
            return (Boolean) raw;
        }
        String text = text(raw);
        // The match ignores case and surrounding spaces, so " TRUE " counts. Other text, such as
        // "1" or "yes", gives null.
        if ("true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text)) {
            return Boolean.FALSE;
        }
        return null;
    }

    public static PropertyValue ofBoolean(Object raw, boolean defaultValue) {
        Boolean value = toBooleanObject(raw);
        return new PropertyValue(value != null ? value : defaultValue);
    }

    public static PropertyValue toBoolean(Object raw, boolean defaultValue) {
        return ofBoolean(raw, defaultValue);
    }

    public static PropertyValue toBooleanValue(Object raw) {
        Boolean value = toBooleanObject(raw);
        // Unlike ofBoolean there is no default, so unrecognized input gives NONE.
        return value == null ? PropertyValue.NONE : new PropertyValue(value);
    }

    public static PropertyValue ofString(Object raw, String defaultValue) {
        String text = text(raw);
        // Whitespace-only text counts as missing because text() trims it.
        if (text == null || text.isEmpty()) {
            return defaultValue == null ? PropertyValue.NONE : new PropertyValue.StringStyleValue(defaultValue);
        }
        return new PropertyValue.StringStyleValue(text);
    }

    public static PropertyValue parseString(Object raw, Object defaultValue) {
        // Any non-null default is turned into its string form, so 5 becomes "5".
        return ofString(raw, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static PropertyValue createStringValue(Object raw, String defaultValue) {
        return ofString(raw, defaultValue);
    }

    public static PropertyValue toStringValue(Object raw, Object defaultValue) {
        return parseString(raw, defaultValue);
    }

    public static PropertyValue createValue(String raw, String defaultValue) {
        return ofString(raw, defaultValue);
    }

    /**
     * An array of numbers ("1 2 3", "1,2,3" or a JSON array) as an array value.
     */
    public static PropertyValue parseFloatArray(Object raw) {
        if (raw instanceof JSONArray) {
            // JSON arrays are wrapped as they are, without checking that the elements are numbers.
            return new PropertyValue.ArrayStyleValue((JSONArray) raw);
        }
        String text = text(raw);
        if (text == null || text.isEmpty()) {
            return PropertyValue.NONE;
        }
        JSONArray array = new JSONArray();
        // Splits on runs of commas and whitespace, and parts with no numeric prefix are skipped,
        // so "1, x 2" gives [1.0, 2.0]. A leading separator yields an empty first part, which is
        // skipped too.
        for (String part : text.split("[,\\s]+")) {
            Float number = toFloat(part);
            if (number != null) {
                array.put(number);
            }
        }
        return new PropertyValue.ArrayStyleValue(array);
    }

    public static PropertyValue fromObject(Object raw, Object defaultValue) {
        if (raw == null) {
            return defaultValue == null ? PropertyValue.NONE : PropertyValue.of(defaultValue);
        }
        // Unlike create(Object, Object), a non-null raw goes to PropertyValue.of without any
        // parsing.
        return PropertyValue.of(raw);
    }
}

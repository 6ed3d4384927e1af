/*
 * Fills named placeholders in card i18n strings with argument values, optionally after first
 * evaluating the string against a JEXL context. Each format method first checks for a placeholder.
 * It then collects the placeholder names using a brace-stripping pattern and splits the string at
 * the same placeholder pattern. Both results go, with the arguments, to an I18nFunParser formatter
 * chosen by argument type. Primitive arrays are wrapped in list adapters so they share
 * replaceVariables, while JSON arrays, JSON objects, maps and object arrays each use their own
 * formatter. The InContext variants run evaluate first and substitute into its result.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BooleanArrayList;
import com.huawei.fastapp.DoubleArrayList;
import com.huawei.fastapp.I18nFunParser;
import com.huawei.fastapp.IntArrayArgs;
import com.huawei.fastapp.LongArrayList;

import java.util.List;
import java.util.Map;

import org.apache.commons.jexl3.JexlContext;

public class I18nMethodImpl {
    private static final String TAG = "I18nMethodImpl";

    public static final int DEFAULT_MODE = 1;

    /**
     * Shared path for list-shaped arguments. The pattern accepts braces around one or more ASCII
     * letters, digits or underscores, so {user_1} is a placeholder while {} and {a-b} are not.
     * When hasPlaceholder reports none, source is returned unchanged.
     */
    private static <T> String replaceVariables(String source, List<T> list) {
        String returnValue = source;
        if (I18nFunParser.hasPlaceholder(source)) {
            // The second pattern matches either brace and is handed to findAllStripped as the part
            // to remove from each match.
            String[] variables =
                    I18nFunParser.findAllStripped(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}", "\\{|\\}");
            String[] fragments =
                    I18nFunParser.splitBy(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}");
            returnValue = I18nFunParser.formatWithList(fragments, variables, list);
        }
        return returnValue;
    }

    /**
     * Logs a hint that a parameter name was written as a quoted string. For parmName count the
     * message reads: use count instead of "count".
     */
    public static void warnVariableUsage(String parmName) {
        I18nFunParser.logWarn("if you want to use variable, use " + parmName + " instead of \"" + parmName + "\"");
    }

    /**
     * Wrapping the array in BooleanArrayList lets the generic replaceVariables take it as a List.
     * formatDoubles, formatInts and formatLongs do the same with their own adapters.
     */
    public static String formatBooleans(String source, boolean[] booleans) {
        return replaceVariables(source, new BooleanArrayList(booleans));
    }

    public static String formatDoubles(String source, double[] doubles) {
        return replaceVariables(source, new DoubleArrayList(doubles));
    }

    public static String formatInts(String source, int[] args) {
        return replaceVariables(source, new IntArrayArgs(args));
    }

    /**
     * Repeats the placeholder steps of replaceVariables but hands the JSONArray to its own
     * formatter, formatWithJsonArray.
     */
    public static String formatJsonArray(String source, JSONArray jsonArray) {
        String returnValue;
        returnValue = source;
        if (I18nFunParser.hasPlaceholder(source)) {
            String[] variables =
                    I18nFunParser.findAllStripped(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}", "\\{|\\}");
            String[] fragments =
                    I18nFunParser.splitBy(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}");
            returnValue = I18nFunParser.formatWithJsonArray(fragments, variables, jsonArray);
        }
        return returnValue;
    }

    public static String formatJsonObject(String source, JSONObject jsonObject) {
        String returnValue;
        returnValue = source;
        if (I18nFunParser.hasPlaceholder(source)) {
            String[] variables =
                    I18nFunParser.findAllStripped(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}", "\\{|\\}");
            String[] fragments =
                    I18nFunParser.splitBy(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}");
            returnValue = I18nFunParser.formatWithJsonObject(fragments, variables, jsonObject);
        }
        return returnValue;
    }

    public static String formatLongs(String source, long[] longs) {
        return replaceVariables(source, new LongArrayList(longs));
    }

    /**
     * Same detection and splitting as above; the placeholder names and the map are passed together
     * to formatWithMap.
     */
    public static String formatMap(String source, Map<Object, Object> arguments) {
        String returnValue;
        returnValue = source;
        if (I18nFunParser.hasPlaceholder(source)) {
            String[] variables =
                    I18nFunParser.findAllStripped(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}", "\\{|\\}");
            String[] fragments =
                    I18nFunParser.splitBy(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}");
            returnValue = I18nFunParser.formatWithMap(fragments, variables, arguments);
        }
        return returnValue;
    }

    public static String formatObjects(String source, Object[] objects) {
        String returnValue;
        returnValue = source;
        if (I18nFunParser.hasPlaceholder(source)) {
            String[] variables =
                    I18nFunParser.findAllStripped(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}", "\\{|\\}");
            String[] fragments =
                    I18nFunParser.splitBy(returnValue, "\\{([a-z]|[A-Z]|[0-9]|_)+\\}");
            returnValue = I18nFunParser.formatWithObjects(fragments, variables, objects);
        }
        return returnValue;
    }

    /**
     * Evaluation runs before substitution, so placeholders are replaced in the string evaluate
     * returns, not in source. mode is passed through unchanged as the numeric value for
     * evaluateTcFun.
     */
    public static String formatBooleansInContext(
            String source, double mode, JexlContext context, boolean[] booleans) {
        String result = evaluate(source, mode, context);
        return replaceVariables(result, new BooleanArrayList(booleans));
    }

    public static String formatDoublesInContext(
            String source, double mode, JexlContext context, double[] doubles) {
        String result = evaluate(source, mode, context);
        return replaceVariables(result, new DoubleArrayList(doubles));
    }

    public static String formatIntsInContext(
            String source, double mode, JexlContext context, int[] args) {
        String result = evaluate(source, mode, context);
        return replaceVariables(result, new IntArrayArgs(args));
    }

    public static String formatJsonArrayInContext(
            String source, double mode, JexlContext context, JSONArray jsonArray) {
        String result = evaluate(source, mode, context);
        return formatJsonArray(result, jsonArray);
    }

    public static String formatJsonObjectInContext(
            String source, double mode, JexlContext context, JSONObject jsonObject) {
        String result = evaluate(source, mode, context);
        return formatJsonObject(result, jsonObject);
    }

    public static String formatLongsInContext(
            String source, double mode, JexlContext context, long[] longs) {
        String result = evaluate(source, mode, context);
        return replaceVariables(result, new LongArrayList(longs));
    }

    public static String formatMapInContext(
            String source, double mode, JexlContext context, Map<Object, Object> arguments) {
        String result = evaluate(source, mode, context);
        return formatMap(result, arguments);
    }

    public static String formatObjectsInContext(
            String source, double mode, JexlContext context, Object[] objects) {
        String result = evaluate(source, mode, context);
        return formatObjects(result, objects);
    }

    /**
     * Every InContext variant evaluates through this single call to I18nFunParser.evaluateTcFun,
     * so a change here affects all of them.
     */
    public static String evaluate(String input, double value, JexlContext context) {
        return I18nFunParser.evaluateTcFun(input, value, context);
    }
}

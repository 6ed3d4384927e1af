/*
 * Declares only overloads of tc, grouped by the second argument: none, a double, int, long, String
 * or BigDecimal, or directly an argument container. After a double, long, String or BigDecimal
 * second argument, a third can be a JSON array or object, a format string, a set, a map, or an
 * array of doubles, ints, longs, objects or booleans. Every result is typed Object, so callers
 * must check its type.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;

/**
 * The $tc functions of card expressions: the translated text of a key in the plural form chosen by a
 * number, with its placeholders filled from the arguments.
 */
public interface FormatFunctions {
    Object tc(Object str);

    /**
     * A double number argument such as 2.5 picks this group, while a bare int literal goes to
     * tc(str, int) instead.
     */
    Object tc(Object str, double number);

    Object tc(Object str, double number, JSONArray jsonArray);

    Object tc(Object str, double number, JSONObject jsonObject);

    Object tc(Object str, double number, String formatString);

    Object tc(Object str, double number, HashSet<Object> emptyObject);

    Object tc(Object str, double number, Map<Object,Object> obj);

    Object tc(Object str, double number, double[] objects);

    Object tc(Object str, double number, int[] objects);

    Object tc(Object str, double number, long[] objects);

    /**
     * A non-primitive array such as String[] matches this Object[] form by array covariance.
     * Primitive arrays need their own overloads because they are not Object arrays.
     */
    Object tc(Object str, double number, Object[] objects);

    Object tc(Object str, double number, boolean[] objects);

    /**
     * An int second argument has no three-argument form, so an int followed by arguments resolves
     * to the long overloads through primitive widening.
     */
    Object tc(Object str, int number);

    Object tc(Object str, long number);

    Object tc(Object str, long number, JSONArray jsonArray);

    Object tc(Object str, long number, JSONObject jsonObject);

    Object tc(Object str, long number, String formatString);

    Object tc(Object str, long number, HashSet<Object> objects);

    Object tc(Object str, long number, Map<Object,Object> obj);

    Object tc(Object str, long number, double[] objects);

    Object tc(Object str, long number, int[] objects);

    Object tc(Object str, long number, long[] objects);

    Object tc(Object str, long number, Object[] objects);

    Object tc(Object str, long number, boolean[] objects);

    /**
     * These forms take an argument container in place of a number or format string.
     */
    Object tc(Object str, JSONArray jsonArray);

    Object tc(Object str, JSONObject jsonObject);

    Object tc(Object str, String formatString);

    Object tc(Object str, String formatString, JSONArray jsonArray);

    Object tc(Object str, String formatString, JSONObject jsonObject);

    /**
     * Two strings after the key select this form, not tc(str, formatString).
     */
    Object tc(Object str, String formatString, String formatStr);

    Object tc(Object str, String formatString, HashSet<Object> emptyObject);

    Object tc(Object str, String formatString, Map<Object,Object> obj);

    Object tc(Object str, String formatString, double[] objects);

    Object tc(Object str, String formatString, int[] objects);

    Object tc(Object str, String formatString, long[] objects);

    Object tc(Object str, String formatString, Object[] objects);

    Object tc(Object str, String formatString, boolean[] objects);

    /**
     * The BigDecimal forms mirror the double and long groups for numbers kept at exact decimal
     * precision.
     */
    Object tc(Object str, BigDecimal number);

    Object tc(Object str, BigDecimal number, JSONArray jsonArray);

    Object tc(Object str, BigDecimal number, JSONObject jsonObject);

    Object tc(Object str, BigDecimal number, String formatString);

    Object tc(Object str, BigDecimal number, HashSet<Object> emptyObject);

    Object tc(Object str, BigDecimal number, Map<Object,Object> obj);

    Object tc(Object str, BigDecimal number, double[] objects);

    Object tc(Object str, BigDecimal number, int[] objects);

    Object tc(Object str, BigDecimal number, long[] objects);

    Object tc(Object str, BigDecimal number, Object[] objects);

    Object tc(Object str, BigDecimal number, boolean[] objects);

    Object tc(Object str, HashSet<Object> obj);

    Object tc(Object str, Map<Object, Object> obj);

    Object tc(Object str, double[] objects);

    Object tc(Object str, int[] objects);

    Object tc(Object str, long[] objects);

    Object tc(Object str, Object[] objects);

    Object tc(Object str, boolean[] objects);
}

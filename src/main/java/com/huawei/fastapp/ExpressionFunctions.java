package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;

/**
 * Functions card expressions call: isNotNull (is the name set in the card data) and $t (the translated text
 * of a key, with its placeholders filled from the arguments).
 */
public interface ExpressionFunctions {
    boolean isNotNull(Object str);

    Object t(Object str);

    Object t(Object str, JSONArray jsonArray);

    Object t(Object str, JSONObject jsonObject);

    Object t(Object str, String formatString);

    Object t(Object str, HashSet<Object> obj);

    Object t(Object str, Map<Object, Object> obj);

    Object t(Object str, double[] objects);

    Object t(Object str, int[] objects);

    Object t(Object str, long[] objects);

    Object t(Object str, Object[] objects);

    Object t(Object str, boolean[] objects);
}

package com.huawei.fastapp;

import java.util.ArrayList;

/**
 * A script array on the Java side (JsValueConverter makes one from a JSON array or has the script
 * context coerce a script array into one): its elements in order.
 */
public class JsArray extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;
}

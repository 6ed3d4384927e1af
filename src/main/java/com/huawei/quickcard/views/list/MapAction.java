/*
 * Single-method callback that receives a string-keyed map of values.
 */
package com.huawei.quickcard.views.list;

import java.util.Map;

interface MapAction {
    void execute(Map<String, Object> e);
}

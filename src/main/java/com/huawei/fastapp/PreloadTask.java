/*
 * Holds no state, and its constructor keeps none of its arguments.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;

public class PreloadTask {
    public PreloadTask(FlexibleLayoutEngine layout, String command, MutableParams param) {
    }

}

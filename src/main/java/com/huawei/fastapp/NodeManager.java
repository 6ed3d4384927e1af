/*
 * Holds nothing: the constructor takes a Context and ignores it.
 */
package com.huawei.fastapp;

import android.content.Context;

public class NodeManager {
    public NodeManager(Context context) {
    }

}

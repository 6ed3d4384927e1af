/*
 * An empty View that holds a moved view's index and layout params in its parent.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.view.View;

public class PlaceholderView extends View {
    public PlaceholderView(Context context) {
        super(context);
    }
}

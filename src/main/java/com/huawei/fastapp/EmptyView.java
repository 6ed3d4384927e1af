/*
 * A plain View subclass that adds only a context constructor.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

public class EmptyView extends View {

    public EmptyView(Context activity) {
        super(activity);
    }
}

package com.huawei.fastapp;

import android.view.View;

/**
 * An input component as its edit box sees it: the view the box lives in.
 */
public interface InputEventListener {
    View getView();
}

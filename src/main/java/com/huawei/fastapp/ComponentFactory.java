/*
 * Factory contract that builds a FlexibleComponent from a Context and an ActionEvent.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.flexiblelayout.data.ActionEvent;

public interface ComponentFactory {
    FlexibleComponent createComponent(Context context, ActionEvent event);
}

/*
 * Extends BooleanToggle with a getter and setter for an Android view ID hint.
 */
package com.huawei.fastapp;

import androidx.annotation.IdRes;

public interface ExpandedComponentIdProvider extends BooleanToggle {

    @IdRes
    int getExpandedComponentIdHint();

    void setExpandedComponentIdHint(@IdRes int id);

}

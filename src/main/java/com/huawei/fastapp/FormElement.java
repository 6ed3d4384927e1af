/*
 * Declares one method that sets a host view's checked state.
 */
package com.huawei.fastapp;

public interface FormElement {
    void setHostViewChecked(boolean checked);

}

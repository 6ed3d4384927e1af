/*
 * Single-method callback with no arguments, used to fire an action.
 */
package com.huawei.quickcard.views.list;

interface Trigger {
    void fire();
}

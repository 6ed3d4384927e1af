/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.huawei.quickcard.views.list;

interface ScrollTouchUpAction {
    void execute();
}

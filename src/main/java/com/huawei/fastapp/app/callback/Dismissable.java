/*
 * Declares a single no-argument dismiss operation for implementers.
 */
package com.huawei.fastapp.app.callback;

/**
 * dismiss listener
 *
 */
public interface Dismissable {

    void dismiss();
}

/*
 * Lets a holder get and set the LabelViewBinder it targets.
 */
package com.huawei.fastapp;

public interface TargetAware {
    LabelViewBinder getTarget();

    void setTarget(LabelViewBinder viewBinder);

}

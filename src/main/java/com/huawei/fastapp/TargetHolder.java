/*
 * Holds a single LabelViewBinder for the TargetAware contract. It is null until setTarget is
 * called, and each call replaces the previous one.
 */
package com.huawei.fastapp;

public class TargetHolder implements TargetAware {
    private LabelViewBinder target;

    @Override // com.huawei.fastapp.TargetAware
    public void setTarget(LabelViewBinder viewBinder) {
        this.target = viewBinder;
    }

    @Override // com.huawei.fastapp.TargetAware
    public LabelViewBinder getTarget() {
        return this.target;
    }
}

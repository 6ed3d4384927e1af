package com.huawei.fastapp;

/**
 * Plain holder; getTarget returns null until setTarget is called.
 */
public class TargetHolder implements TargetAware {
    private ViewBinder2 target;

    @Override // com.huawei.fastapp.TargetAware
    public void setTarget(ViewBinder2 viewBinder) {
        this.target = viewBinder;
    }

    @Override // com.huawei.fastapp.TargetAware
    public ViewBinder2 getTarget() {
        return this.target;
    }
}

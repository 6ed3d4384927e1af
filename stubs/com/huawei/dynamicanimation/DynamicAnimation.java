// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation): DynamicAnimation, an animation of one float property of an object.
package com.huawei.dynamicanimation;

public abstract class DynamicAnimation<T> {
    protected final T target;

    protected DynamicAnimation(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }
}

/*
 * Spring-driven animation built on BaseSpringInterpolator. The stiffness-only and
 * stiffness-plus-damping constructors wrap their arguments and delegate to the third constructor.
 * That constructor passes the force, together with a value built from 0.0, to the base class.
 * getValue reports the current value, and applyThreshold scales the requested threshold before
 * storing it on the force.
 */
package com.huawei.fastapp;

public class SpringAnimation extends BaseSpringInterpolator<SpringAnimation> {
    public SpringAnimation(float stiffness) {
        this(new com.huawei.dynamicanimation.e(stiffness));
    }

    public SpringAnimation(float stiffness, float damping) {
        this(new com.huawei.dynamicanimation.e(stiffness, damping));
    }

    public SpringAnimation(com.huawei.dynamicanimation.t force) {
        super(new com.huawei.dynamicanimation.i(0.0F), force);
    }

    @Override
    public float getValue() {
        return getCurrentValue();
    }

    @Override
    SpringAnimation applyThreshold(float threshold) {
        // The stored threshold is three quarters of the request, so 0.02 becomes 0.015; the method
        // returns this for chaining.
        getForce().setValueThreshold(threshold * 0.75F);
        return this;
    }
}

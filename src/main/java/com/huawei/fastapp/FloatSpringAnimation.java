package com.huawei.fastapp;

/**
 * {@link BaseSpringInterpolator} backed by a spring model with float values.
 */
public class FloatSpringAnimation extends BaseSpringInterpolator<FloatSpringAnimation> {
    private static final float MS_PER_SECOND = 1000;

    /**
     * Constructs a spring animation on the default property.
     *
     * @param stiffness first spring parameter
     * @param damping   second spring parameter
     */
    public FloatSpringAnimation(float stiffness, float damping) {
        // The model is built here, so the animation's threshold is copied into it. This keeps both
        // agreeing on when the spring has settled.
        super(com.huawei.dynamicanimation.f.x_2, new com.huawei.dynamicanimation.g(stiffness, damping));
        ((com.huawei.dynamicanimation.g) getModel()).setValueThreshold(getValueThreshold());
    }

    /**
     * Constructs a spring animation on the given property.
     *
     * @param property  the property that should be targeted by this animation
     * @param stiffness first spring parameter
     * @param damping   second spring parameter
     */
    public <K> FloatSpringAnimation(com.huawei.dynamicanimation.h<K> property, float stiffness, float damping) {
        super(property, new com.huawei.dynamicanimation.g(stiffness, damping));
        ((com.huawei.dynamicanimation.g) getModel()).setValueThreshold(getValueThreshold());
    }

    /**
     * Constructs a spring animation.
     *
     * @param property the property that should be targeted by this animation
     * @param spring   a spring
     */
    public FloatSpringAnimation(
            com.huawei.dynamicanimation.i property, com.huawei.dynamicanimation.g spring) {
        super(property, spring);
        // The given spring is modified, and its threshold is overwritten.
        spring.setValueThreshold(getValueThreshold());
    }

    /**
     * Gets the current value.
     *
     * @return current value
     */
    @Override
    protected float getCurrentValue() {
        return getValue();
    }

    /**
     * Returns a frame which contains the position, velocity and acceleration of the spring
     * at the time derived from the given input.
     *
     * @param time input scaled by the duration
     * @return frame at the derived time
     */
    public com.huawei.dynamicanimation.n sampleAtTime(float time) {
        // The input is a fraction of the duration, converted through MS_PER_SECOND. For example,
        // 0.5 with a duration of 600 gives 0.3.
        time = time * getDuration() / MS_PER_SECOND;
        float position = getModel().getPosition(time);
        float velocity = getModel().getVelocity(time);
        float acceleration = getModel().getAcceleration(time);
        return new com.huawei.dynamicanimation.n(time, position, velocity, acceleration);
    }

    /**
     * Sets value threshold for animation settling.
     *
     * @param valueThreshold threshold value that defines when the animation should be considered
     *                       ended
     * @return the animation object itself to support chaining of multiple procedures
     */
    @Override
    FloatSpringAnimation applyThreshold(float valueThreshold) {
        // The model gets 75% of the requested threshold, so 0.01 becomes 0.0075. Settling is
        // therefore stricter than requested.
        getModel().setValueThreshold(valueThreshold * 0.75f);
        return this;
    }
}

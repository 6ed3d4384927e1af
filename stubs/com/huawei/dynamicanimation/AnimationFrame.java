// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation): AnimationFrame, one frame of an animation: time, position, velocity and acceleration.
package com.huawei.dynamicanimation;

public class AnimationFrame {
    private final float time;

    private final float position;

    private final float velocity;

    private final float acceleration;

    public AnimationFrame(float time, float position, float velocity, float acceleration) {
        this.time = time;
        this.position = position;
        this.velocity = velocity;
        this.acceleration = acceleration;
    }

    public float getTime() {
        return time;
    }

    public float getPosition() {
        return position;
    }

    public float getVelocity() {
        return velocity;
    }

    public float getAcceleration() {
        return acceleration;
    }
}

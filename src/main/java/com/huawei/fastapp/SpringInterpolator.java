/*
 * Adapts a spring simulation to an interpolator: an input value becomes a time, the spring's
 * position at that time is read, and the position is divided by the spring's travel distance. Each
 * constructor builds a SpringForce or takes a given one, snaps it to start at 0, sets its end
 * position (by default 1 at zero end speed) and installs it with setForce. The FloatValueHolder
 * forms also scale the force's value threshold with the distance to travel, except those that take
 * a mass or a ready-made force.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.dynamicanimation.AnimationFrame;
import com.huawei.dynamicanimation.DynamicAnimation;
import com.huawei.dynamicanimation.FloatValueHolder;
import com.huawei.dynamicanimation.Force;
import com.huawei.dynamicanimation.SpringForce;

public class SpringInterpolator extends BaseSpringInterpolator<SpringInterpolator> {
    private static final float MILLIS_PER_SECOND = 1000f;

    /**
     * Passed as the third setEndPosition argument in every constructor that builds its own force.
     */
    private static final int UNSET = -1;

    private static final String LOG_TAG = "SpringInterpolator";

    /**
     * Each constructor without a holder wraps a fresh FloatValueHolder starting at 0 and delegates
     * to the holder form with the same remaining arguments.
     */
    public SpringInterpolator() {
        this(new FloatValueHolder(0.0f));
    }

    public SpringInterpolator(float stiffness, float dampingRatio) {
        this(new FloatValueHolder(0.0f), stiffness, dampingRatio);
    }

    public SpringInterpolator(float stiffness, float dampingRatio, float finalPosition) {
        this(new FloatValueHolder(0.0f), stiffness, dampingRatio, finalPosition);
    }

    public SpringInterpolator(float stiffness, float dampingRatio, float finalPosition,
                              float finalSpeed) {
        this(new FloatValueHolder(0.0f), stiffness, dampingRatio, finalPosition, finalSpeed);
    }

    public SpringInterpolator(float stiffness, float dampingRatio, float finalPosition,
                              float finalSpeed, float mass) {
        this(new FloatValueHolder(0.0f), stiffness, dampingRatio, finalPosition, finalSpeed, mass);
    }

    /**
     * Default spring with 800 and 15 as its first two SpringForce arguments and the mass from
     * getMass(), running from 0 to 1.
     */
    public <K> SpringInterpolator(DynamicAnimation<K> object) {
        super(object, null);
        SpringForce force = new SpringForce(800.0f, 15.0f, getMass());
        force.snap(0.0f);
        force.setEndPosition(1.0f, 0.0f, UNSET);
        setForce(force);
    }

    public <K> SpringInterpolator(DynamicAnimation<K> object,
                                  float dampingRatio,
                                  float stiffness) {
        super(object, null);
        SpringForce force = new SpringForce(dampingRatio, stiffness, getMass());
        force.snap(0.0f);
        force.setEndPosition(1.0f, 0.0f, UNSET);
        setForce(force);
    }

    public <K> SpringInterpolator(DynamicAnimation<K> object,
                                  float stiffness,
                                  float dampingRatio,
                                  float finalPosition) {
        super(object, null);
        SpringForce force = new SpringForce(stiffness, dampingRatio, getMass());
        force.snap(0.0f);
        force.setEndPosition(finalPosition, 0.0f, UNSET);
        setForce(force);
    }

    public <K> SpringInterpolator(DynamicAnimation<K> object,
                                  float stiffness,
                                  float dampingRatio,
                                  float finalPosition,
                                  float finalSpeed) {
        super(object, null);
        SpringForce force = new SpringForce(stiffness, dampingRatio, getMass());
        force.snap(0.0f);
        force.setEndPosition(finalPosition, finalSpeed, UNSET);
        setForce(force);
    }

    /**
     * Uses the given force as is, with no snap or end position applied here. It is passed both to
     * the base constructor and to setForce.
     */
    public <K> SpringInterpolator(DynamicAnimation<K> object,
                                  SpringForce newForce) {
        super(object, newForce);
        setForce(newForce);
    }

    public SpringInterpolator(FloatValueHolder object) {
        super(object, null);
        SpringForce force = new SpringForce(800.0f, 15.0f, getMass());
        // With a travel of 1 the threshold equals the library default, the same formula the
        // distance-scaled versions below use.
        force.setValueThreshold(Math.abs(1.0f) * SpringForce.DEFAULT_VALUE_THRESHOLD);
        force.snap(0.0f);
        force.setEndPosition(1.0f, 0.0f, UNSET);
        setForce(force);
    }

    public SpringInterpolator(FloatValueHolder object,
                              float dampingRatio,
                              float stiffness) {
        super(object, null);
        SpringForce force = new SpringForce(dampingRatio, stiffness, getMass());
        force.setValueThreshold(Math.abs(1.0f) * SpringForce.DEFAULT_VALUE_THRESHOLD);
        force.snap(0.0f);
        force.setEndPosition(1.0f, 0.0f, UNSET);
        setForce(force);
    }

    public SpringInterpolator(FloatValueHolder object,
                              float dampingRatio,
                              float stiffness,
                              float finalPosition) {
        super(object, null);
        SpringForce force = new SpringForce(dampingRatio, stiffness, getMass());
        // The threshold grows with the travel. A finalPosition of 4 gives four times
        // DEFAULT_VALUE_THRESHOLD, and a finalPosition of 0 gives a threshold of 0.
        force.setValueThreshold(Math.abs(finalPosition - 0.0f) * SpringForce.DEFAULT_VALUE_THRESHOLD);
        force.snap(0.0f);
        force.setEndPosition(finalPosition, 0.0f, UNSET);
        setForce(force);
    }

    public SpringInterpolator(FloatValueHolder object,
                              float dampingRatio,
                              float stiffness,
                              float finalPosition,
                              float finalSpeed) {
        super(object, null);
        SpringForce force = new SpringForce(dampingRatio, stiffness, getMass());
        force.setValueThreshold(Math.abs(finalPosition - 0.0f) * SpringForce.DEFAULT_VALUE_THRESHOLD);
        force.snap(0.0f);
        force.setEndPosition(finalPosition, finalSpeed, UNSET);
        setForce(force);
    }

    public SpringInterpolator(FloatValueHolder object,
                              float dampingRatio,
                              float stiffness,
                              float finalPosition,
                              float finalSpeed,
                              float mass) {
        super(object, null);
        SpringForce force = new SpringForce(dampingRatio, stiffness, mass);
        force.snap(0.0f);
        force.setEndPosition(finalPosition, finalSpeed, UNSET);
        setForce(force);
    }

    public <K> SpringInterpolator(FloatValueHolder object,
                                  SpringForce newForce) {
        super(object, newForce);
        setForce(newForce);
    }

    @Override
    public float getDistance() {
        // Travel of the spring from start to end, which is 1 for the default constructors.
        return getForce().getEndPosition() - getForce().getStartPosition();
    }

    /**
     * Maps v to a progress fraction. v times getTimeScale() is treated as milliseconds and divided
     * by 1000 to give seconds for the force. An input of exactly 1 returns 1.0 whatever the
     * spring's position at that time.
     */
    @Override
    public float getInterpolation(float v) {
        // The base call's return value is not used.
        super.getInterpolation(v);

        if (Float.compare(v, 1) != 0) {
            float curTime = v * getTimeScale() / MILLIS_PER_SECOND;
            float curProgress = getForce().getPosition(curTime);

            boolean isAtEquilibrium = getForce().isAtEquilibrium(curTime);
            if (isAtEquilibrium) {
                Log.i(LOG_TAG, "done at" + curTime);
            }
            float distance = getForce().getEndPosition() - getForce().getStartPosition();

            float finalDistance = distance;
            // For a SpringForce the magnitude of the first extremum is added to the travel. This
            // finalDistance is used only when start and end coincide.
            if (getForce() instanceof SpringForce) {
                SpringForce springForce = (SpringForce) getForce();
                float firstExtremumX = springForce.getFirstExtremumX();
                finalDistance = distance + Math.abs(firstExtremumX);
            }

            // When start and end are almost equal, the position is offset and scaled by
            // finalDistance instead of divided by distance. With a first extremum of 0.2 and a
            // distance of 0, a position of 0 maps to (0 + 0.2) / 0.2 = 1.
            if (FloatUtils.isNearZero(distance)) {
                return (curProgress + finalDistance) / (finalDistance);
            }

            // With start 0 and end 1, a position of 0.5 returns 0.5. A position of 1.08 while
            // overshooting returns 1.08, so results can go above 1.
            return (curProgress) / (distance);
        }
        return 1.0f;
    }

    /**
     * @param t ms
     * @return frame
     */
    public AnimationFrame getStateAt(float t) {
        // Uses the same millisecond-to-second conversion as getInterpolation, and the returned
        // frame holds that time in seconds.
        float curTime = t * getTimeScale() / MILLIS_PER_SECOND;
        float position = getForce().getPosition(curTime);
        float velocity = getForce().getVelocity(curTime);
        float acceleration = getForce().getAcceleration(curTime);

        return new AnimationFrame(curTime, position, velocity, acceleration);
    }

    /**
     * Stores 75% of the requested threshold on the current force, so 0.01 becomes 0.0075. Leaves
     * everything unchanged when no force has been set, and returns this either way.
     */
    @Override
    public SpringInterpolator setValueThreshold(float threshold) {
        Force force = getForce();
        if (force == null) {
            return this;
        }
        force.setValueThreshold(threshold * 0.75f);
        return this;
    }

}

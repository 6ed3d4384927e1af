// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation): SpringForce, a damped spring: position, velocity and acceleration over time
// from the closed-form solution of m*x'' + c*x' + k*(x - end) = 0.
package com.huawei.dynamicanimation;

public class SpringForce extends t {
    public static final float DEFAULT_VALUE_THRESHOLD = 0.001f;

    private final float stiffness;

    private final float damping;

    private final float mass;

    private float startPosition;

    private float endPosition;

    private float startVelocity;

    public SpringForce(float stiffness, float damping, float mass) {
        this.stiffness = stiffness <= 0 ? 1f : stiffness;
        this.damping = Math.max(0f, damping);
        this.mass = mass <= 0 ? 1f : mass;
    }

    public SpringForce(float stiffness, float damping) {
        this(stiffness, damping, 1f);
    }

    /** Puts the spring at rest at position. */
    public SpringForce snap(float position) {
        startPosition = position;
        endPosition = position;
        startVelocity = 0f;
        return this;
    }

    /** Sets where the spring comes to rest and the velocity it starts with. */
    public SpringForce setEndPosition(float end, float velocity, long maxDuration) {
        endPosition = end;
        startVelocity = velocity;
        return this;
    }

    public float getStartPosition() {
        return startPosition;
    }

    public float getEndPosition() {
        return endPosition;
    }

    private double omega() {
        return Math.sqrt(stiffness / mass);
    }

    private double zeta() {
        return damping / (2 * Math.sqrt(stiffness * mass));
    }

    /** Displacement from the end position at time t (seconds). */
    private double displacement(double t) {
        double x0 = startPosition - endPosition;
        double v0 = startVelocity;
        double w = omega();
        double z = zeta();
        if (z < 1) {
            double wd = w * Math.sqrt(1 - z * z);
            return Math.exp(-z * w * t) * (x0 * Math.cos(wd * t) + (v0 + z * w * x0) / wd * Math.sin(wd * t));
        } else if (z == 1) {
            return Math.exp(-w * t) * (x0 + (v0 + w * x0) * t);
        } else {
            double s = w * Math.sqrt(z * z - 1);
            double r1 = -z * w + s;
            double r2 = -z * w - s;
            double c2 = (v0 - r1 * x0) / (r2 - r1);
            double c1 = x0 - c2;
            return c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
        }
    }

    public float getPosition(float t) {
        return (float) (endPosition + displacement(t));
    }

    public float getVelocity(float t) {
        double h = 1e-4;
        return (float) ((displacement(t + h) - displacement(Math.max(0, t - h))) / (t - h < 0 ? t + h : 2 * h));
    }

    public float getAcceleration(float t) {
        return getAcceleration(getPosition(t), getVelocity(t));
    }

    @Override
    public float getAcceleration(float position, float velocity) {
        return (-stiffness * (position - endPosition) - damping * velocity) / mass;
    }

    public boolean isAtEquilibrium(float t) {
        return isAtEquilibrium(getPosition(t), getVelocity(t));
    }

    @Override
    public boolean isAtEquilibrium(float position, float velocity) {
        return Math.abs(velocity) < velocityThreshold && Math.abs(position - endPosition) < valueThreshold;
    }

    /** The time (seconds) of the first extremum of the motion, or 0 when it never turns. */
    public float getFirstExtremumX() {
        double w = omega();
        double z = zeta();
        if (z >= 1) {
            return 0f;
        }
        double wd = w * Math.sqrt(1 - z * z);
        double x0 = startPosition - endPosition;
        double b = (startVelocity + z * w * x0) / wd;
        // derivative zero: tan(wd t) = (wd*b - z*w*x0) / (wd*x0 + z*w*b)
        double t = Math.atan2(wd * b - z * w * x0, wd * x0 + z * w * b) / wd;
        if (t <= 0) {
            t += Math.PI / wd;
        }
        return (float) t;
    }
}

/*
 * Contract for a force model that gives the acceleration and the equilibrium state at a given
 * position and velocity.
 */
package com.huawei.fastapp;

interface ForceCalculator {
    public boolean isAtEquilibrium(float position, float velocity);

    public float getAcceleration(float position, float velocity);
}

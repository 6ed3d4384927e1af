package com.huawei.fastapp;

public class ConstraintAnchor {
    public static class Strength {
    }

    public Object b_3;
    public Object d_3;
    public Object solverVariable;

    public void connect(ConstraintAnchor arg0, int arg1, ConstraintAnchor.Strength arg2, int arg3) {
    }

    public int getExtra() {
        return 0;
    }

    public int getFlags() {
        return 0;
    }

    public ResolutionAnchor getResolutionNode() {
        return null;
    }

    public ConstraintAnchor.Strength getStrength() {
        return null;
    }

    public ConstraintAnchor getTarget() {
        return this;
    }

    public ConstraintAnchor getType() {
        return this;
    }

}

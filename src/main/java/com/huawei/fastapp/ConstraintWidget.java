/*
 * Exposes public Object fields, all left null here, and four boolean queries. The two
 * dimension-behaviour getters, isResolvable and o0 each return false whatever the fields hold.
 */
package com.huawei.fastapp;

public class ConstraintWidget {
    public static class DimensionBehaviour {
    }

    public static final String C = "c";
    public static final int E = 0;
    public Object allAnchors;
    public Object bottom;
    public Object g;
    public Object left;
    public Object right;
    public Object top;
    public Object x0;
    public Object y0;
    public Object z0;

    public boolean getHorizontalDimensionBehaviour() {
        return false;
    }

    public boolean getVerticalDimensionBehaviour() {
        return false;
    }

    public boolean isResolvable() {
        return false;
    }

    public boolean o0() {
        return false;
    }

}

package com.huawei.fastapp;

public interface LinearSystem {
    public static class SolverRowBase {
    }

    void addGreaterThan(Object arg0, SolverVariable arg1, boolean arg2);

    void addLowerThan(Object arg0, SolverVariable arg1, boolean arg2);

    default void clear() {
    }

    default void copyFrom(LinearSystem.SolverRowBase arg0) {
    }

    SolverVariable createErrorVariable(int arg0, String arg1);

    default SolverVariable getKey() {
        return null;
    }

    public static boolean getMetrics() {
        return false;
    }

    default boolean isEmpty() {
        return false;
    }

    default SolverVariable pickPivot(LinearSystem arg0, boolean[] arg1) {
        return null;
    }

    default void updateFromVariable(SolverVariable arg0) {
    }

}

package com.huawei.fastapp;

public class RowVariableList {
    public Object currentSize;

    public RowVariableList(SolverRow arg0, RenderObjectPools arg1) {
    }

    public void add(SolverVariable arg0, float arg1, boolean arg2) {
    }

    public SolverVariable chooseSubject(LinearSystem arg0) {
        return null;
    }

    public void clear() {
    }

    public boolean containsKey(SolverVariable arg0) {
        return false;
    }

    public void divideByAmount(float arg0) {
    }

    public SolverVariable findPivotCandidate(boolean[] arg0, Object arg1) {
        return null;
    }

    public SolverVariable getVariable(int arg0) {
        return null;
    }

    public float getVariableValue(int arg0) {
        return 0f;
    }

    public void invert() {
    }

    public void put(SolverVariable arg0, double arg1) {
    }

    public float remove(SolverVariable arg0, boolean arg1) {
        return 0f;
    }

    public Object sizeInBytes() {
        return null;
    }

}

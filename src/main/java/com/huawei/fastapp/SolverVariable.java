package com.huawei.fastapp;

public class SolverVariable {
    public static class VariableType {
    }

    public Object computedValue;
    public Object strength;
    public Object type;
    public Object usageCount;

}

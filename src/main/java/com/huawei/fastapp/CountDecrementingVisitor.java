/*
 * A SolverRow whose update from a variable also decrements that variable's usageCount by one,
 * after the base update has run.
 */
package com.huawei.fastapp;

public class CountDecrementingVisitor extends SolverRow {
    public CountDecrementingVisitor(RenderObjectPools renderObjectPools) {
        super(renderObjectPools);
    }

    @Override
    public void updateFromVariable(SolverVariable variable) {
        super.updateFromVariable(variable);
        --variable.usageCount;
    }
}

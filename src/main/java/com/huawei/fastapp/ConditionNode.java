package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.DataCallback;

/**
 * A condition ("if", "show"): met when the expression's value is truthy (ExprUtils.isTruthy).
 */
public class ConditionNode extends ExpressionNode {
    ConditionNode(Expression root) {
        super(root);
    }

    /**
     * Hands the value to onResult only when the condition is met, then calls onComplete either way.
     */
    public void evaluate(MutableParams arg0, DataCallback arg1) {
        Object value = getValue(arg0);
        if (ExprUtils.isTruthy(value)) {
            arg1.onResult(value);
        }
        arg1.onComplete();
    }

}

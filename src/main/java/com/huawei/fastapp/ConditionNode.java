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
    public void evaluate(MutableParams params, DataCallback callback) {
        Object value = getValue(params);
        if (ExprUtils.isTruthy(value)) {
            callback.onResult(value);
        }
        callback.onComplete();
    }

}

package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.flexiblelayout.parser.expr.ExprException;

/**
 * A parsed layout expression ("var": a value of the card data), evaluated against a data context.
 * Its root is null when the text did not parse; it then has no value.
 */
public class ExpressionNode {
    private static final String TAG = "ExpressionNode";

    private final Expression root;

    ExpressionNode(Expression root) {
        this.root = root;
    }

    /**
     * Hands the value for the data to the callback. The value is there at once, so the callback
     * runs before this returns; an expression that cannot be evaluated gives null.
     */
    public void evaluateAsync(Object data, ValueCallback<Object> callback) {
        Object value = getValue(data);
        if (callback != null) {
            callback.onResult(value);
        }
    }

    /**
     * The value for the data, or null (no expression, or evaluation failed, which is logged).
     */
    Object getValue(Object data) {
        if (root == null) {
            return null;
        }
        try {
            return root.evaluate(data);
        } catch (ExprException | ClassCastException | NullPointerException e) {
            FastLogUtils.w(TAG, "Expression not evaluated: " + e.getMessage());
            return null;
        }
    }
}

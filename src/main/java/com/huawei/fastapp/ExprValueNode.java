/*
 * An expression node that evaluates to the value stored under its key in a ReadOnlyMap.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

public class ExprValueNode extends ExpressionEvaluator {
    private final String key;

    public ExprValueNode(String str) {
        this.key = str;
    }

    @Override
    public boolean isComplete() {
        String str = this.key;
        // A null or empty key counts as incomplete.
        return str != null && !str.isEmpty();
    }

    @Override
    public String getName() {
        return this.key;
    }

    @Override
    public Object evaluate(Object obj) throws ExprException {
        if (!(obj instanceof ReadOnlyMap)) {
            // Input that is not a ReadOnlyMap gives null rather than an error.
            return null;
        }
        try {
            return ((ReadOnlyMap) obj).get(this.key);
        } catch (Exception e) {
            // Any lookup failure is wrapped in an ExprException that names the key.
            throw new ExprException("Failed to get value of '" + getName() + "'.", e);
        }
    }
}

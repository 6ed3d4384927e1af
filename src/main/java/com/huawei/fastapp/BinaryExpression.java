/*
 * Base for two-operand expressions: the two operands are set separately, and evaluation runs both
 * against the same context and hands the results to the subclass's compute.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

public abstract class BinaryExpression implements ExprVisitor {
    private Expression left;

    private Expression right;

    @Override
    public void setRight(Expression expression) throws ExprException {
        left = expression;
    }

    @Override
    public boolean isComplete() {
        return right != null && left != null;
    }

    @Override
    public Object evaluate(Object execContext) throws ExprException {
        return compute(right.evaluate(execContext), left.evaluate(execContext));
    }

    @Override
    public void setLeft(Expression expression) throws ExprException {
        right = expression;
    }

    protected abstract boolean compute(Object left, Object right) throws ExprException;
}

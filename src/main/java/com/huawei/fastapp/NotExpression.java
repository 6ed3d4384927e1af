/*
 * Boolean negation node: evaluate returns the opposite of ExprUtils.isTruthy for the operand's
 * value, and the node is complete once setOperand supplies a non-null operand.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

public class NotExpression implements ExprNode {
    private Expression operand;

    @Override
    public boolean isComplete() {
        return operand != null;
    }

    @Override
    public Object evaluate(Object context) throws ExprException {
        return !ExprUtils.isTruthy(operand.evaluate(context));
    }

    @Override
    public void setOperand(Expression subPath) throws ExprException {
        operand = subPath;
    }
}

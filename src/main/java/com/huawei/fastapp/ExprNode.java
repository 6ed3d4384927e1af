/*
 * An expression that is given its operand through setOperand before it can be evaluated.
 */
package com.huawei.fastapp;

public interface ExprNode extends Expression {
    Object evaluate(Object context);

    boolean isComplete();

    void setOperand(Expression subPath);

}

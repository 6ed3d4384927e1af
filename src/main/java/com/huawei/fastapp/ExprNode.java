package com.huawei.fastapp;

public interface ExprNode extends Expression {
    Object evaluate(Object arg0);

    boolean isComplete();

    void setOperand(Expression arg0);

}

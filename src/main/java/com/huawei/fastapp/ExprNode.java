package com.huawei.fastapp;

public interface ExprNode {
    default Object evaluate(Object arg0) {
        return null;
    }

    default boolean isComplete() {
        return false;
    }

    default void setOperand(Expression arg0) {
    }

}

/*
 * Expression node built by handing it left and right operands, either of which may be refused with
 * ExprException.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

public interface ExprVisitor extends Expression {

    void setLeft(Expression expression) throws ExprException;

    void setRight(Expression expression) throws ExprException;

    @Override
    boolean isComplete();

}

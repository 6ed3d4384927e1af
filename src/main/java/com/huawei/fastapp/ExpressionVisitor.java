/*
 * An expression that can visit another expression, and may throw ExprException while doing so.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

public interface ExpressionVisitor extends Expression {

    void visit(Expression expression) throws ExprException;
}

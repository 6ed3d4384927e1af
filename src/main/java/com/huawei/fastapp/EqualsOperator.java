/*
 * Evaluates an equality test with Objects.equals, so two nulls compare equal and one null does
 * not.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

import java.util.Objects;

/**
 * EqualsOperator
 *
 */
public class EqualsOperator extends BinaryExpression {
    @Override
    protected boolean compute(Object lhs, Object rhs) throws ExprException {
        return Objects.equals(lhs, rhs);
    }
}

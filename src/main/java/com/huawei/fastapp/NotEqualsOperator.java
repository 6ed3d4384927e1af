package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

/**
 *  Boolean will be reverse. Target Type: Boolean
 */
public class NotEqualsOperator extends EqualsOperator {

    @Override
    public Object evaluate(Object object) throws ExprException {
        // If the parent returns null, unboxing throws NullPointerException.
        Boolean left = (Boolean) super.evaluate(object);
        return !left;
    }
}

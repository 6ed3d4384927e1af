package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

/**
 * Base for expressions that produce a String from a given object.
 */
public abstract class ExpressionEvaluator implements Expression {

    /**
     * Evaluates this expression for the given object.
     *
     * @param obj object to evaluate against
     * @return String
     * @throws ExprException if evaluation fails
     */
    public abstract String evaluate(Object obj) throws ExprException;
}

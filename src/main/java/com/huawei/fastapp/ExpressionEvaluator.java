package com.huawei.fastapp;

/**
 * Base for expression nodes that have a name: the operator's name, or the key a value node reads.
 */
public abstract class ExpressionEvaluator implements Expression {

    /**
     * The node's name.
     *
     * @return String
     */
    public abstract String getName();
}

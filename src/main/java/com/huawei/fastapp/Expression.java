package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

/**
 * A node of a parsed layout expression: a value read from the data, a literal, or an operator
 * over other nodes.
 */
public interface Expression {
    /**
     * The node's value for the data context (the params a card node is bound with).
     */
    Object evaluate(Object context) throws ExprException;

    /**
     * Whether the node has all it needs (operands, key); evaluate may only run then. Leaves are
     * complete as built.
     */
    default boolean isComplete() {
        return true;
    }
}

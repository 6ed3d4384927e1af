package com.huawei.flexiblelayout.parser.expr;

/**
 * Something that gives a value for a data context.
 */
public interface Evaluable {
    Object evaluate(Object data);
}

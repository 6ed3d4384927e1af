package com.huawei.flexiblelayout.parser.expr;

/**
 * A parsed layout expression, evaluated against a data context.
 */
public interface Expr extends Evaluable {
}

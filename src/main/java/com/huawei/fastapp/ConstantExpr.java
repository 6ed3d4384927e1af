package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

/**
 * Expression with a fixed value. evaluate ignores the context and returns the value given at
 * construction, while getName returns the literal "constant".
 */
public class ConstantExpr extends ExpressionEvaluator {

    private Object value;

    public ConstantExpr(Object value) {
        this.value = value;
    }

    public boolean isConstant() {
        return true;
    }

    @Override
    public Object evaluate(Object context) throws ExprException {
        return value;
    }

    @Override
    public String getName() {
        return "constant";
    }
}

package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

/**
 * Expression with a fixed value. resolve ignores the context and returns the value given at
 * construction, while evaluate returns the literal "constant".
 */
public class ConstantExpr extends ExpressionEvaluator {

    private Object value;

    public ConstantExpr(Object value) {
        this.value = value;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public Object resolve(Object context) throws ExprException {
        return value;
    }

    @Override
    public String evaluate(Object context) throws ExprException {
        return "constant";
    }
}

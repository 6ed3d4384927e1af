/*
 * Wraps a "var" expression for a key and evaluates it against data wrapped by JsonWrapperUtils,
 * either through a callback or synchronously through evaluate.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.AsyncEvaluable;
import com.huawei.flexiblelayout.parser.expr.Evaluable;
import com.huawei.flexiblelayout.parser.expr.ValueCallback;

import java.util.concurrent.atomic.AtomicReference;

public class VariableExpression implements AsyncEvaluable, Evaluable {

    private ExpressionNode expression;

    public VariableExpression(String key) {
        expression = (ExpressionNode) ExpressionParser.createExpression("var", key);
    }

    @Override
    public Object evaluate(Object arg) {
        // evaluate returns the value only if the callback fires before evaluateAsync returns. A
        // later callback, or a null expression, leaves the result null.
        final AtomicReference<Object> result = new AtomicReference<>();
        evaluateAsync(arg, new ValueCallback() {
            @Override
            public void onValue(Object value) {
                result.set(value);
            }
        });
        return result.get();
    }

    @Override
    public void evaluateAsync(Object data, final ValueCallback callback) {
        if (expression != null) {
            expression.evaluateAsync(JsonWrapperUtils.wrapObject(data), callback);
        }
    }
}

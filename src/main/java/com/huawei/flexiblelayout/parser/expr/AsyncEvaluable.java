package com.huawei.flexiblelayout.parser.expr;

/**
 * Something whose value for a data context may arrive later, through the callback.
 */
public interface AsyncEvaluable {
    void evaluateAsync(Object data, ValueCallback callback);
}

/*
 * Evaluates a script while two object collections are temporarily registered as lookup scopes in
 * ExpressionUtils, removing them once the value is computed.
 */
package com.huawei.fastapp;

import java.util.Collection;

public final class ScopedExpressionEvaluator {

    /**
     * Registration and removal are symmetric, secondary scope added first and removed last, so the
     * global scopes are restored after a normal return.
     */
    public static Object evaluate(ScriptSession scriptInvoker, String script, Collection secondaryContext,
        Collection primaryContext) {
        // 将对象集合外部ViewModel放入次级查询域
        ExpressionUtils.addSecondaryCollection(secondaryContext);
        // 将对象集合放入主查询域，临时优先使用
        ExpressionUtils.addPrimaryCollection(primaryContext);

        // 计算表达式数据
        Object value = scriptInvoker.evaluate(script);

        // 将对象集合从主查询域中移除
        ExpressionUtils.removePrimaryCollection(primaryContext);
        // 将对象集合外部ViewModel从次级查询域中移除
        ExpressionUtils.removeSecondaryCollection(secondaryContext);

        return value;
    }
}

/*
 * Immutable pair of an injection mode and the value to inject. Both are fixed at construction and
 * returned by the getters unchecked, so either may be null.
 */
package com.huawei.fastapp;

/**
 * 依赖注入请求
 */
public final class InjectionRequest {
    private final InjectType type;

    private final Object value;

    /**
     *  构造方法
     * @param type 注入类型
     * @param value 注入值
     */
    public InjectionRequest(InjectType type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * 注入方式
     */
    public enum InjectType {
        /**
         *  显式调用注入
         */
        EXPLICIT_INJECT,

        /**
         * 隐式调用注入
         */
        IMPLICIT_INJECT
    }

    public InjectType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

}

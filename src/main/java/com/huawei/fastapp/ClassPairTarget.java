/*
 * Holds a target class for TargetClassInfo plus two optional companion classes exposed through
 * getters; the one-argument constructor leaves both companions null.
 */
package com.huawei.fastapp;

public class ClassPairTarget extends TargetClassInfo {
    Class<?> firstClass;
    Class<?> secondClass;

    public ClassPairTarget(Class<?> targetClass) {
        this(targetClass, null, null);
    }

    public ClassPairTarget(Class<?> targetClass, Class<?> firstClass, Class<?> secondClass) {
        super(targetClass);
        this.firstClass = firstClass;
        this.secondClass = secondClass;
    }

    public Class<?> getFirstClass() {
        return firstClass;
    }

    public Class<?> getSecondClass() {
        return secondClass;
    }
}

/*
 * Holds a target class with a mutable name and enabled flag; only the class is fixed at
 * construction, while the flag starts false and the name null until set.
 */
package com.huawei.fastapp;

public class TargetClassInfo {
    private boolean enabled;
    private String name;
    private Class<?> targetClass;

    public TargetClassInfo(Class<?> cls) {
        this.targetClass = cls;
    }

    public Class<?> getTargetClass() {
        return this.targetClass;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean z) {
        this.enabled = z;
    }

    public void setName(String str) {
        this.name = str;
    }
}

/*
 * Carries three strings, action, method and name, each filled by its own setter after
 * construction.
 */
package com.huawei.fastapp;

public class ActionTarget {
    private String action;
    private String method;
    private String name;

    /**
     * The target class passed in is not stored, so all three fields stay null until their setters
     * run.
     */
    public ActionTarget(Class targetClass) {
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setName(String name) {
        this.name = name;
    }

}

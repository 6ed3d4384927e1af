/*
 * ScriptSession that also stores and retrieves named object properties.
 */
package com.huawei.fastapp;

public interface PropertyBag extends ScriptSession {

    void setProperty(String str, Object obj);

    Object getProperty(String str);
}

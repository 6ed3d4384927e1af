/*
 * Lets an object accept a ChangeCallback to be told about its changes.
 */
package com.huawei.fastapp;

public interface ChangeNotifier {
    void setChangeCallback(ChangeCallback callback);
}

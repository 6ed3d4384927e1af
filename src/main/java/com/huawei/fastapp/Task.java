/*
 * Interface for a unit of work with a single parameterless run method.
 */
package com.huawei.fastapp;

public interface Task {

    void run();
}

/*
 * Contract whose release() defaults to doing nothing; implementations may override it.
 */
package com.huawei.fastapp;

public interface ServiceContract {
    default void release() {
    }

}

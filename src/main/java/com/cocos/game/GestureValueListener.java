/*
 * Declares a one-method callback that receives a single value.
 */
package com.cocos.game;

public interface GestureValueListener<T> {
    void accept(T t);
}

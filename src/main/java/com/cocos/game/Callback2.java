package com.cocos.game;

/**
 * Single-method callback that receives one value of type T.
 */
public interface Callback2<T> {
    void accept(T t);
}

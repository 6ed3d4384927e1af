/*
 * Callback interface that delivers a CardTypeInfo result to its implementer.
 */
package com.huawei.fastapp;

public interface CardTypeCallback {
    void onCardTypeInfo(CardTypeInfo cardTypeInfo);
}

/*
 * Declares a constants holder whose nested Broadcast class is empty.
 */
package com.huawei.fastapp;

public class CardListConstants {
    public static class Broadcast {
    }

}

/*
 * Declares a static parse from a card name to a string array.
 */
package com.huawei.fastapp;

public class CardNameParser {
    public static String[] parse(String name) {
        // Every name yields null here, so callers must handle a null array.
        return null;
    }

}

/*
 * Declares two checks over a text range, one on a CharSequence and one on a char array, each
 * bounded by start and count.
 */
package com.huawei.fastapp;

public interface TextRangeMatcher {

    boolean containsText(CharSequence text, int start, int count);

    boolean containsChars(char[] chars, int start, int count);

}

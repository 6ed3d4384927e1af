/*
 * Subclasses must implement the single callback, which takes an index and a String item.
 */
package com.huawei.fastapp;

public abstract class OnMultiPickChangeListener {
    public abstract void onMultiPickChange(int index, String item);

}

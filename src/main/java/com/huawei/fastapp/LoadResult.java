/*
 * Load outcome with a card and a status, both as Object.
 */
package com.huawei.fastapp;

public class LoadResult {
    public Object card;
    public Object status;

}

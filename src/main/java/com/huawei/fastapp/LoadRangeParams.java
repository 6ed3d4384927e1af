/*
 * Range-load parameters: the start position and the load size, both as Object.
 */
package com.huawei.fastapp;

public class LoadRangeParams {
    public Object loadSize;
    public Object startPosition;

}

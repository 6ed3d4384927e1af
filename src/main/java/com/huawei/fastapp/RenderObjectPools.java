/*
 * Holds two object pools, each built with 256, and an array of 32 SolverVariable slots.
 */
package com.huawei.fastapp;

public class RenderObjectPools {

    ObjectPools.Pool<SolverRow> taskPool = new ObjectPools.SimplePool<>(256);
    ObjectPools.Pool<SolverVariable> componentPool = new ObjectPools.SimplePool<>(256);

    SolverVariable []slots = new SolverVariable[32];
}

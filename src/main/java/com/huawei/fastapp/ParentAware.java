/*
 * Lets an object expose its parent, forming an upward chain of ParentAware objects.
 */
package com.huawei.fastapp;

public interface ParentAware {

    ParentAware getParent();

}

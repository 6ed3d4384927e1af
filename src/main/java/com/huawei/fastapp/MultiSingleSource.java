/*
 * Generic interface with one accessor that returns a value of each type parameter.
 */
package com.huawei.fastapp;

public interface MultiSingleSource<Multiple, Single> {
    Multiple multipleChoice();

    Single singleChoice();
}

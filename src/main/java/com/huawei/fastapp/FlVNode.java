/*
 * Declares an empty class; nothing is stored or computed here.
 */
package com.huawei.fastapp;

public class FlVNode {
}

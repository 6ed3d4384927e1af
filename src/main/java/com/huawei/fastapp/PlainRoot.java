/*
 * Subclass of BaseLayout that adds no behaviour of its own.
 */
package com.huawei.fastapp;

public class PlainRoot extends BaseLayout {

}

/*
 * Adds nothing to BaseLayout, so all of its behaviour comes from the parent class.
 */
package com.huawei.fastapp;

public class Placeholder2 extends BaseLayout {
}

/*
 * An empty type with no members, so it carries no error callback.
 */
package com.huawei.fastapp;

public class ImageLoadErrorListener {
}

/*
 * An empty type with no members, so it carries no success callback.
 */
package com.huawei.fastapp;

public class ImageLoadSuccessListener {
}

/*
 * Single-method source of a URL string.
 */
package com.huawei.fastapp;

public interface UrlProvider {
    String getUrl();
}

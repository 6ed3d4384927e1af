// Stand-in for HeaderWriter of the zip4j library (net.lingala.zip4j), which a shrinker moved into com.huawei.fastapp;
// only the members the code calls, written from its callers.
package com.huawei.fastapp;

public class HeaderWriter {
}

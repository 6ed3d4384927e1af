/*
 * An empty class; it adds nothing beyond Object.
 */
package com.huawei.fastapp;

public class EventObserver {
}

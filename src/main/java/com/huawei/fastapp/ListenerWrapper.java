/*
 * Marker type: a Listener subtype that adds no members.
 */
package com.huawei.fastapp;

public interface ListenerWrapper extends Listener
{
}

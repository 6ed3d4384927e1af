/*
 * Listener subtype that adds no members; it serves only as a type marker.
 */
package com.huawei.fastapp;

public interface FastAppListener extends Listener {

}

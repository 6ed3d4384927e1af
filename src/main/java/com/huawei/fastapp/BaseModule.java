/*
 * An empty abstract base class that declares no fields or methods.
 */
package com.huawei.fastapp;

abstract public class BaseModule {

}

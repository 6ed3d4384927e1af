/*
 * Declares an empty class whose only member is the implicit public no-argument constructor.
 */
package com.huawei.fastapp;

public class AvailabilityApiImpl {
}

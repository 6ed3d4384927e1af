/*
 * Declares no members of its own, so it behaves as BaseLayout.
 */
package com.huawei.fastapp;

public class EmptyTaskBase extends BaseLayout
{
}

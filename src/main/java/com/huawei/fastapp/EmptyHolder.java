/*
 * Declares a final, package-private class that has no members at all.
 */
package com.huawei.fastapp;

final class EmptyHolder {
}

/*
 * Looks up package info and install state by package name, in a general form and a local form.
 */
package com.huawei.fastapp;

public interface PackageStore {

    LogMarker getPackageInfo(String packageName);

    boolean isPackageInstalled(String packageName);

    LogMarker getLocalPackageInfo(String packageName);

    boolean isLocalPackageInstalled(String packageName);
}

/*
 * Rule turning a suite and a resource name into an overlay resource name.
 */
package com.huawei.appgallery.resourceskit.api;

public interface IOverlayMapping
{
    String overlay(String suites, String key);
}

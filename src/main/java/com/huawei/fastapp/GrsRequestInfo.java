/*
 * Empty request type taken by GrsProcessor's shouldProcess and handleRequest.
 */
package com.huawei.fastapp;

public class GrsRequestInfo {
}

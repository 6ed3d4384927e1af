/*
 * Empty subclass, another separately named copy of the self-stopping service.
 */
package com.huawei.fastapp.app.plugin;

public class RpkPreLoaderServiceEntry5 extends RpkPreLoaderServiceEntry {

}

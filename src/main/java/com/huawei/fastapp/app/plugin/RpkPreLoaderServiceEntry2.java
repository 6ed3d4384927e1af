/*
 * Adds nothing; a separate class name for the self-stopping preload service.
 */
package com.huawei.fastapp.app.plugin;

public class RpkPreLoaderServiceEntry2 extends RpkPreLoaderServiceEntry {

}

/*
 * Adds nothing; gives the self-stopping preload service a separate class name.
 */
package com.huawei.fastapp.app.plugin;

public class RpkPreLoaderServiceEntry0 extends RpkPreLoaderServiceEntry {

}

/*
 * Holds a name and an integer position as package-visible fields, with no behaviour.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

public class PackageIndex {
    String name;
    int position;
}

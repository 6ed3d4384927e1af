/*
 * Serializable holder for an app's display name, package name and version, filled through a
 * constructor or the setters and read back through the matching getters. Consent reads the package
 * name from it to choose the storage key and the package sent in config requests.
 */
package com.huawei.hms.ads.consent.bean;

import com.huawei.hms.ads.consent.annotations.DataKeep;
import com.huawei.hms.ads.consent.annotations.OuterVisible;

import java.io.Serializable;

/**
 * app info
 *
 */
@DataKeep
@OuterVisible
public class App implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible when the class is rebuilt.
     */
    private static final long serialVersionUID = -1438809073757264146L;
    private String name__;
    private String pkgname__;
    private String version__;

    @OuterVisible
    public App() {
    }

    @OuterVisible
    public App(final String pk, final String name, final String version) {
        // The arguments arrive as package, name, version, which is a different order from the
        // four-argument constructor.
        this.name__ = name;
        this.pkgname__ = pk;
        this.version__ = version;
    }

    @OuterVisible
    public App(final String version, final String name, final String pk, final Integer versionCode) {
        // The arguments arrive as version, name, package.
        this.version__ = version;
        this.name__ = name;
        this.pkgname__ = pk;
    }

    @OuterVisible
    public String getName__() {
        return name__;
    }

    @OuterVisible
    public String getPkgname__() {
        return pkgname__;
    }

    @OuterVisible
    public String getVersion__() {
        return version__;
    }

    @OuterVisible
    public void setName__(String name__) {
        this.name__ = name__;
    }

    @OuterVisible
    public void setPkgname__(String pkgname__) {
        this.pkgname__ = pkgname__;
    }

    @OuterVisible
    public void setVersion__(String version__) {
        this.version__ = version__;
    }
}

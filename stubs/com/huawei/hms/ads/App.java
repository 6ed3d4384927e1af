// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.App, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads;

public class App {
    private String name__;
    private String pkgname__;
    private String version__;

    public void setName__(String a0) {
        this.name__ = a0;
    }

    public void setPkgname__(String a0) {
        this.pkgname__ = a0;
    }

    public void setVersion__(String a0) {
        this.version__ = a0;
    }
}

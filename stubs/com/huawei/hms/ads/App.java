// Stands in for the maker's ads kit (com.huawei.hms.ads): App, the app an ad request is made for.
package com.huawei.hms.ads;

public class App {
    private String name;

    private String pkgname;

    private String version;

    public void setName__(String name) {
        this.name = name;
    }

    public String getName__() {
        return name;
    }

    public void setPkgname__(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getPkgname__() {
        return pkgname;
    }

    public void setVersion__(String version) {
        this.version = version;
    }

    public String getVersion__() {
        return version;
    }
}

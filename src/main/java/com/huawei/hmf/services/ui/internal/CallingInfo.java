/*
 * Codable record of the calling package and module. ActivityRequest encodes it into an Intent
 * extra keyed by DESCRIPTOR and decodes it back from there.
 */
package com.huawei.hmf.services.ui.internal;

import lib.platform.hmf.orb.Codable;

public class CallingInfo implements Codable {
    public transient static final String DESCRIPTOR = "__CallingInfo__";
    private String packageName;

    private String module;

    public String getModule() {
        return module;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

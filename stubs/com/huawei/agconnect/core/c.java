// Stands in for the maker's AppGallery Connect SDK: com.huawei.agconnect.core.c, with only the members this project calls.
// AUTOGEN
package com.huawei.agconnect.core;

public class c {
    public Object e() {
        return null;
    }

    public Class<?> g() {
        return null;
    }

    public boolean h() {
        return false;
    }

    public Object f() {
        return null;
    }
}

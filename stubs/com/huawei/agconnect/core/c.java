// Stands in for the maker's AppGallery Connect SDK: com.huawei.agconnect.core.c, with only the members this project calls.
// AUTOSKEL
package com.huawei.agconnect.core;

public class c {
}

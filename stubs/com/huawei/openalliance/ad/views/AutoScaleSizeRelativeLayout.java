// Stands in for the maker's ads SDK (openalliance): com.huawei.openalliance.ad.views.AutoScaleSizeRelativeLayout, with only the members this project calls.
// AUTOSKEL
package com.huawei.openalliance.ad.views;

public class AutoScaleSizeRelativeLayout {
}

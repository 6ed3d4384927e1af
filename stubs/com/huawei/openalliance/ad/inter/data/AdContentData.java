// Stands in for the maker's ads SDK (openalliance): com.huawei.openalliance.ad.inter.data.AdContentData, with only the members this project calls.
package com.huawei.openalliance.ad.inter.data;

public class AdContentData {
}

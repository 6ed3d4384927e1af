// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.pay.g.d, with only the members this project calls.
package com.huawei.android.hms.agent.pay.g;

public class d {
}

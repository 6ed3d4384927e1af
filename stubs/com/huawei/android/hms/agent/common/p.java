// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.p, with only the members this project calls.
// AUTOGEN
package com.huawei.android.hms.agent.common;

public class p {
    public static Object a;  // TODO type: p.a.a(r);
}

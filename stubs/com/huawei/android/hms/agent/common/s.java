// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.s, with only the members this project calls.
// AUTOGEN
package com.huawei.android.hms.agent.common;

public class s {
    public static Object b;  // TODO type: s.b.a(new Runnable() {
}

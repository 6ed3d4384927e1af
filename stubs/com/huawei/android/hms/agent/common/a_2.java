// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.a_2, with only the members this project calls.
// AUTOGEN
package com.huawei.android.hms.agent.common;

public class a_2 {
    public static Object h;  // TODO type: Activity activity = com.huawei.android.hms.agent.common.a_2.h.e();

    public static Object j;  // TODO type: com.huawei.android.hms.agent.common.a_2.j.j(application, null);
}

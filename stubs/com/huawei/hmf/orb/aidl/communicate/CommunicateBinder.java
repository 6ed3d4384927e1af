// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.aidl.communicate.CommunicateBinder, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.orb.aidl.communicate;

public class CommunicateBinder {
}

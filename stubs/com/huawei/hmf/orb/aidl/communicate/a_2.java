// Stands in for the maker's module-binding framework (com.huawei.hmf.orb.aidl.communicate) under a shrunk name: a (here a_2) is its AIDL invoker binder, which dispatches remote calls to
// the registered requests.
package com.huawei.hmf.orb.aidl.communicate;

public class a_2 extends AidlInvoker {
}

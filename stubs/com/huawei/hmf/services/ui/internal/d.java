// Stands in for the maker's module-binding framework (com.huawei.hmf.services.ui.internal) under a shrunk name: d is its ModuleInfo, the calling module carried in a launch intent.
package com.huawei.hmf.services.ui.internal;

public class d extends CallingInfo {
}

// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.services.ui.internal.UIContextHolder, with only the members this project calls.
// AUTOSKEL
package com.huawei.hmf.services.ui.internal;

public class UIContextHolder {
}

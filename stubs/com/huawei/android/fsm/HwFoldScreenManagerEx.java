// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.fsm.HwFoldScreenManagerEx, with only the members this project calls.
// AUTOSKEL
package com.huawei.android.fsm;

public interface HwFoldScreenManagerEx {
}

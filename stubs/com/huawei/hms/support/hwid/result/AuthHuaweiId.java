// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hwid.result.AuthHuaweiId, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.hwid.result;

public interface AuthHuaweiId {
}

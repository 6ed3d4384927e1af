// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.core.aidl.IMessageEntity, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.core.aidl;

public interface IMessageEntity {
}

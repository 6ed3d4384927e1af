// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.core.aidl.AbstractMessageEntity, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.core.aidl;

public class AbstractMessageEntity {
}

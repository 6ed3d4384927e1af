// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.core.aidl.IMessageEntity, a message carried to or from HMS Core.
package com.huawei.hms.core.aidl;

public interface IMessageEntity {
}

// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.core.aidl.AbstractMessageEntity, the base of messages.
package com.huawei.hms.core.aidl;

public abstract class AbstractMessageEntity implements IMessageEntity {
}

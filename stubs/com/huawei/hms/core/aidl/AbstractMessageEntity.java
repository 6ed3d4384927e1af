// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.core.aidl.AbstractMessageEntity, the base of messages.
package com.huawei.hms.core.aidl;

import com.huawei.hms.support.api.client.Status;

public abstract class AbstractMessageEntity implements IMessageEntity {
    private Status commonStatus;

    /**
     * The status the service sent with this message (null until set).
     */
    public Status getCommonStatus() {
        return commonStatus;
    }

    public void setCommonStatus(Status commonStatus) {
        this.commonStatus = commonStatus;
    }
}

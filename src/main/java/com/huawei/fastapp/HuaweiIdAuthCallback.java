package com.huawei.fastapp;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * HuaweiId authorization callback.
 *
 */
public interface HuaweiIdAuthCallback extends IndexedResultCallback<AuthHuaweiId> {
}

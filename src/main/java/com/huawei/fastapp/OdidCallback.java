package com.huawei.fastapp;

import com.huawei.hms.support.api.opendevice.OdidResult;

/**
 * interface of OdidCallback
 *
 */
public interface OdidCallback extends IndexedResultCallback<OdidResult> {
}

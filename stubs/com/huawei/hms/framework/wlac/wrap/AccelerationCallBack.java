// Stands in for the maker's wireless acceleration SDK (com.huawei.hms.framework.wlac): wrap.AccelerationCallBack, told how an acceleration request ends.
package com.huawei.hms.framework.wlac.wrap;

import com.huawei.hms.framework.wlac.acce.AccelerationResponse;

public interface AccelerationCallBack {
    void onSuccess(AccelerationResponse response);

    void onFailure(Throwable throwable);
}

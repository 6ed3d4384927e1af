// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.wlac.wrap.AccelerationCallBack, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.framework.wlac.wrap;

import com.huawei.hms.framework.wlac.acce.AccelerationResponse;
import java.io.IOException;

public interface AccelerationCallBack  {
    void onFailure(Throwable a0);

    void onSuccess(AccelerationResponse a0);

    void onFailure(IOException a0);
}

// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.kit.awareness.BarrierClient, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.kit.awareness;

import com.huawei.hms.kit.awareness.barrier.BarrierQueryRequest;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;

public class BarrierClient {
    private SubAppInfo subAppInfo;

    public void setSubAppInfo(SubAppInfo a0) {
        this.subAppInfo = a0;
    }

    public Object queryBarriers(BarrierQueryRequest a0) {
        return null;
    }
}

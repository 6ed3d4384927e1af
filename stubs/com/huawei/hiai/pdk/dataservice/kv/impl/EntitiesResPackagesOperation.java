// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.kv.impl.EntitiesResPackagesOperation, the
// operations on the resource packages table: a query gives the stored values (none when the provider is absent), a change gives the
// provider's return code (-1 when it is absent).
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;

import java.util.List;

public class EntitiesResPackagesOperation {
    public static class EntitiesResPackagesQueryOperation extends BaseOperation.BaseQueryOperation {
        EntitiesResPackagesQueryOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        public List<IdsMainData.IdsDataValues> execute(Context cxt) {
            return callBase(cxt);
        }
    }

    public static class EntitiesResPackagesModifyOperation extends BaseOperation.BaseModifyOperation {
        EntitiesResPackagesModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        public int execute(Context cxt) {
            return callBase(cxt);
        }
    }
}

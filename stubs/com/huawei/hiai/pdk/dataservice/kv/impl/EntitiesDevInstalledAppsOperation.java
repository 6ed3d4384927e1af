// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.kv.impl.EntitiesDevInstalledAppsOperation, the
// operations on the installed apps table: a query gives the stored values (none when the provider is absent), a change gives the
// provider's return code (-1 when it is absent).
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;

import java.util.List;

public class EntitiesDevInstalledAppsOperation {
    public static class EntitiesDevInstalledAppsQueryOperation extends BaseOperation.BaseQueryOperation {
        EntitiesDevInstalledAppsQueryOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        public List<IdsMainData.IdsDataValues> execute(Context cxt) {
            return callBase(cxt);
        }
    }

    public static class EntitiesDevInstalledAppsModifyOperation extends BaseOperation.BaseModifyOperation {
        EntitiesDevInstalledAppsModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        public int execute(Context cxt) {
            return callBase(cxt);
        }
    }
}

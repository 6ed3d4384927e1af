// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.kv.impl.EntitiesContactsOperation, the
// operations on the contacts table: a query gives the stored values (none when the provider is absent), a change gives the
// provider's return code (-1 when it is absent).
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;

public class EntitiesContactsOperation {
    public static class EntitiesContactsModifyOperation extends BaseOperation.BaseModifyOperation {
        EntitiesContactsModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        public int execute(Context cxt) {
            return callBase(cxt);
        }
    }
}

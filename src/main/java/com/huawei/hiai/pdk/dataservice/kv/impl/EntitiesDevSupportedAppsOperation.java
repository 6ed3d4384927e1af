/*
 * Runs supported-apps requests built by EntitiesDevSupportedAppsBuilder and shapes their results.
 * The query operation gets raw data values from the inherited callBase, skips entries whose value
 * is null or empty, parses each remaining JSON string with Gson into a DevSupportedAppQueryValue,
 * and pairs it with that entry's data version. The modify operation returns the integer result
 * code from callBase unchanged. Both constructors are package-private, so only code in this
 * package, such as the builders, can create them.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.dataservice.kv.bean.DevSupportedAppDataValues;
import com.huawei.hiai.pdk.dataservice.kv.bean.DevSupportedAppQueryValue;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

/**
 * 可支持的应用列表表操作流程类。
 */
public class EntitiesDevSupportedAppsOperation {
    /**
     * 可支持的应用列表表数据查询操作。
     */
    public static class EntitiesDevSupportedAppsQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesDevSupportedAppsQueryOperation";

        /**
         * 可支持的应用列表表数据查询操作。
         *
         * @param interfaceCall  接口调用实体
         */
        EntitiesDevSupportedAppsQueryOperation(InterfaceCallImpl interfaceCall) {
            // The constructor is package-private, so callers get instances through the builder's
            // build() rather than building them directly.
            super(interfaceCall);
        }

        /**
         * 可支持的应用列表表数据查询操作。
         *
         * @param cxt 上下文
         * @return 可支持的应用列表表查询结果
         */
        @SuppressWarnings("PMD")
        public List<DevSupportedAppDataValues> execute(Context cxt) {
            HiAILog.i(TAG, "entities devsupportedapps query execute");
            // callBase is inherited and makes the call that was prepared by the builder. A null
            // result is handled below rather than passed on.
            List<IdsMainData.IdsDataValues> idsDataValuesList = callBase(cxt);
            if (idsDataValuesList == null) {
                HiAILog.e(TAG, "idsDataValuesList is null");
                // A null result becomes an empty list, so callers never receive null from this
                // method.
                return new ArrayList<>(0);
            }
            List<DevSupportedAppDataValues> dataValuesList = new ArrayList<>();
            for (IdsMainData.IdsDataValues idsDataValues : idsDataValuesList) {
                String value = idsDataValues.getValue();
                int dataVersion = idsDataValues.getDataVersion();
                // TextUtils.isEmpty is true for both null and "". Such entries are dropped, so the
                // output can be shorter than the input. For example, with three entries where the
                // second is empty, the result holds two items in their original order.
                if (TextUtils.isEmpty(value)) {
                    HiAILog.e(TAG, "execute value is null or empty");
                    continue;
                }
                // A new Gson is made for each entry. Malformed JSON makes Gson throw a
                // JsonSyntaxException, which is not caught here and ends the whole query.
                DevSupportedAppQueryValue devSupportedApp = new Gson().fromJson(value,
                        DevSupportedAppQueryValue.class);
                // The data version is read from the raw entry and kept next to the parsed value,
                // so callers can pass it back on a later update.
                DevSupportedAppDataValues devSupportedAppDataValue =
                        new DevSupportedAppDataValues(devSupportedApp, dataVersion);
                dataValuesList.add(devSupportedAppDataValue);
            }
            return dataValuesList;
        }
    }

    /**
     * EntitiesDevSupportedAppsModifyOperation[可支持的应用列表表数据修改操作]。
     */
    public static class EntitiesDevSupportedAppsModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesDevSupportedAppsModifyOperation";

        /**
         * Package-private like the query constructor. Instances come from the supported-apps
         * builders' build().
         */
        EntitiesDevSupportedAppsModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * 可支持的应用列表表数据更新操作。
         *
         * @param cxt 上下文
         * @return 可支持的应用列表表数据更新操作的结果码
         */
        public int execute(Context cxt) {
            HiAILog.i(TAG, "entities devsupportedapps execute");
            // The result code from callBase is returned as is. Its meaning is defined by the
            // inherited call, not here.
            return callBase(cxt);
        }
    }
}

/*
 * Runs resource metadata requests and turns their raw results into typed values. The query
 * operation takes the data values returned by the inherited callBase, drops entries whose value is
 * null or empty, parses each remaining JSON string with Gson into a ResMetaQueryValue, and pairs
 * it with the entry's data version. The modify operation passes the integer result of callBase
 * straight back. Both constructors are package-private, so only code in this package creates these
 * objects.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaDataValues;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaQueryValue;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源表操作流程类。
 */
public class EntitiesResMetaDataOperation {
    /**
     * 资源表数据查询操作。
     */
    public static class EntitiesResMetaDatasQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesResMetaDatasQueryOperation";

        /**
         * 构造 EntitiesResMetaDatasQueryOperation。
         *
         * @param interfaceCallImpl 接口调用具体实现
         */
        EntitiesResMetaDatasQueryOperation(InterfaceCallImpl interfaceCallImpl) {
            super(interfaceCallImpl);
        }

        /**
         * 执行资源表数据查询接口。
         *
         * @param cxt 上下文
         * @return List<ResMetaDataValues>
         */
        @SuppressWarnings("PMD")
        public List<ResMetaDataValues> execute(Context cxt) {
            HiAILog.i(TAG, "entities resmetadatas query execute");
            // callBase is inherited from the base query operation. Any null it returns is turned
            // into an empty list below.
            List<IdsMainData.IdsDataValues> idsDataValuesList = callBase(cxt);
            if (idsDataValuesList == null) {
                HiAILog.e(TAG, "idsDataValuesList is null");
                // Returns an empty list instead of null, so callers can iterate without a null
                // check.
                return new ArrayList<>(0);
            }
            List<ResMetaDataValues> dataValuesList = new ArrayList<>();
            for (IdsMainData.IdsDataValues idsDataValues : idsDataValuesList) {
                String value = idsDataValues.getValue();
                int dataVersion = idsDataValues.getDataVersion();
                // Null and empty values are both skipped. For example, a result of four entries
                // with one empty value yields three items, in their original order.
                if (TextUtils.isEmpty(value)) {
                    HiAILog.e(TAG, "execute value is null or empty");
                    continue;
                }
                // Each value must be a JSON object matching ResMetaQueryValue. If the JSON is
                // malformed, Gson throws, and the exception is not caught, so the whole call
                // fails.
                ResMetaQueryValue resMetaQueryValue = new Gson().fromJson(value, ResMetaQueryValue.class);
                // The data version taken from the raw entry is kept with the parsed value.
                ResMetaDataValues dataValues = new ResMetaDataValues(resMetaQueryValue, dataVersion);
                dataValuesList.add(dataValues);
            }
            // The list may be empty when every entry was skipped.
            return dataValuesList;
        }
    }

    /**
     * EntitiesResMetaDatasModifyOperation[资源表数据修改操作]。
     */
    public static class EntitiesResMetaDatasModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesResMetaDatasModifyOperation";

        /**
         * 构造 EntitiesResMetaDatasModifyOperation。
         *
         * @param interfaceCallImpl 接口调用具体实现
         */
        EntitiesResMetaDatasModifyOperation(InterfaceCallImpl interfaceCallImpl) {
            // Package-private, so only classes in this package can create it.
            super(interfaceCallImpl);
        }

        /**
         * 执行操作。
         *
         * @param cxt 上下文
         * @return int
         */
        public int execute(Context cxt) {
            HiAILog.i(TAG, "entities resmetadatas execute");
            // The code from callBase is returned unchanged, so its meaning is set by the inherited
            // call.
            return callBase(cxt);
        }
    }
}

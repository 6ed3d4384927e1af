package com.huawei.hiai.pdk.dataservice.kv;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Basic Query/Modify Operation
 *
  */
public class BaseOperation {
    /**
     * BaseQueryOperation
     *
     */
    public static class BaseQueryOperation {
        private static final String TAG = "BaseQueryOperation";

        private InterfaceCallImpl mInterfaceCall;

        public BaseQueryOperation(InterfaceCallImpl interfaceCall) {
            mInterfaceCall = interfaceCall;
        }

        /**
         * Example: a response with retCode 3 yields an empty list, just as no response does, so
         * callers can't tell a failure from an empty result.
         */
        protected List<IdsMainData.IdsDataValues> callBase(Context context) {
            Optional<IdsResponseData> responseData = mInterfaceCall.call(context);
            if (!responseData.isPresent()) {
                HiAILog.e(TAG, "Ids responseData is null");
                return new ArrayList<>(0);
            }

            HiAILog.i(TAG, "Ids Response retCode:" + responseData.get().getRetCode()
                    + "description:" + responseData.get().getDescription());

            if (responseData.get().getRetCode() != 0) {
                // get fail
                return new ArrayList<>(0);
            }
            // Reached only with retCode 0; the values are passed on as the response holds them.
            return responseData.get().getIdsDataValues();
        }
    }

    /**
     * Local Modify Operation
     *
      */
    public static class BaseModifyOperation {
        private static final String TAG = "BaseModifyOperation";
        private InterfaceCallImpl mInterfaceCall;

        public BaseModifyOperation(InterfaceCallImpl interfaceCall) {
            mInterfaceCall = interfaceCall;
        }

        /**
         * Returns the provider's code unchanged, so 0 means success; -1 also stands for a missing
         * response, and a provider code of -1 looks the same.
         */
        protected int callBase(Context context) {
            Optional<IdsResponseData> responseData = mInterfaceCall.call(context);

            if (!responseData.isPresent()) {
                HiAILog.e(TAG, "Ids Response result is null");
                return -1;
            }

            HiAILog.i(TAG, "Ids Response retCode:" + responseData.get().getRetCode()
                    + "description:" + responseData.get().getDescription());
            return responseData.get().getRetCode();
        }
    }
}

/*
 * Sends one key-value request to a content provider through ContentResolver.call and unpacks the
 * reply. The Builder collects the method name, the args string, main data, controls, entity
 * metadata and a callback binder, and build copies them into an InterfaceCallImpl. call picks the
 * provider URI from the main data's data type, packs the request into a Bundle and returns the
 * IdsResponseData found in the result Bundle. It returns an empty Optional when the context is
 * null, the result Bundle is null, the Bundle holds no response, or the call throws
 * IllegalArgumentException.
 */
package com.huawei.hiai.pdk.dataservice.kv;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsRequestData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

/**
 * Interface of queryValue & modifyValue
 *
  */
public class InterfaceCallImpl {
    private static final String TAG = "DataServiceKvOperation";

    private String mMethod;

    private String mArgs;

    private IDataServiceCallback.Stub mCallback;

    private IdsControls mIdsControls;

    private IdsMainData mIdsMainData;

    private IdsEntitiesMetadata mIdsEntitiesMetadata;

    /**
     * create from builder
     *
     * @param builder
     *            builder
     * @hide
     */
    public InterfaceCallImpl(Builder builder) {
        // call reads the main data without a null check, so an instance built without
        // setIdsMainData, or from a null builder, throws a NullPointerException there.
        if (builder != null) {
            mIdsEntitiesMetadata = builder.mIdsEntitiesMetadata;
            mIdsMainData = builder.mIdsMainData;
            mIdsControls = builder.mIdsControls;
            mCallback = builder.mCallback;
            mMethod = builder.mMethod;
            mArgs = builder.mArgs;
        }
    }

    /**
     * call operation
     *
     * @param context
     *            Context
     * @return optional
     */
    public Optional<IdsResponseData> call(Context context) {
        HiAILog.i(TAG, "DataServiceKvOperation call");
        String hiaiEngineAuthority = "content://com.huawei.provider.hiaiengine";
        String otherAuthority = "content://com.huawei.deprovider.hiai";
        if (context == null) {
            HiAILog.e(TAG, "context is null");
            return Optional.empty();
        }
        // figure out the uri
        // according to dataType, devdata use t_entities_res_datas
        // origindata use t_entities_origin_datas
        // default use com.huawei.provider.hiaiengine
        Uri uri = null;
        // The data type selects the provider: t_entities_res_datas and t_entities_origin_datas
        // both go to the deprovider authority, and any other value, such as databus, goes to the
        // hiaiengine authority. A null data type throws a NullPointerException in the switch.
        String dataType = mIdsMainData.getDataType();
        switch (dataType) {
            case "t_entities_res_datas":
                uri = Uri.parse(otherAuthority);
                break;
            case "t_entities_origin_datas":
                uri = Uri.parse(otherAuthority);
                break;
            default:
                uri = Uri.parse(hiaiEngineAuthority);
                break;
        }
        try {
            // set the IdsRequestData to key "idsrequestdata"
            IdsRequestData idsRequestData = new IdsRequestData();
            // Main data and controls travel together inside one IdsRequestData, while entity
            // metadata and the callback binder go in as separate Bundle entries.
            idsRequestData.setIdsMainData(mIdsMainData);
            idsRequestData.setIdsControls(mIdsControls);
            Bundle bundle = new Bundle();

            // set the bundle
            bundle.putParcelable("idsentitiesmetadata", mIdsEntitiesMetadata);
            // These Bundle keys, like idsresponsedata below, are the names the provider side must
            // use to find each part.
            bundle.putParcelable("idsrequestdata", idsRequestData);
            bundle.putBinder("idsrequestcallback", mCallback);
            // A synchronous call. mMethod names the provider operation and mArgs is passed as its
            // string argument.
            Bundle resultBundle = context.getContentResolver().call(uri, mMethod, mArgs, bundle);
            if (resultBundle == null) {
                HiAILog.e(TAG, "Ids Response bundle is null");
                return Optional.empty();
            }
            // ids response
            resultBundle.setClassLoader(InterfaceCallImpl.class.getClassLoader());
            // get the IdsResponseData from bundle
            IdsResponseData responseData = resultBundle.getParcelable("idsresponsedata");

            return responseData == null ? Optional.empty() : Optional.of(responseData);
        } catch (IllegalArgumentException e) {
            HiAILog.e(TAG, "InterfaceCallImpl call:IllegalArgumentException");
        }

        return Optional.empty();
    }

    /**
     * Each setter returns the builder for chaining. Fields left unset stay null and are passed on
     * as null in the request.
     */
    public static class Builder {
        private IDataServiceCallback.Stub mCallback;

        private IdsControls mIdsControls;

        private IdsMainData mIdsMainData;

        private IdsEntitiesMetadata mIdsEntitiesMetadata;

        private String mMethod;

        private String mArgs;

        /**
         * setCallback
         *
         * @param callback
         *            callback
         * @return Builder
         */
        public Builder setDataServiceCallback(IDataServiceCallback.Stub callback) {
            mCallback = callback;
            return this;
        }

        /**
         * setIdsControls
         *
         * @param idsControls
         *            idsControls
         * @return Builder
         */
        public Builder setIdsControls(IdsControls idsControls) {
            mIdsControls = idsControls;
            return this;
        }

        /**
         * setIdsMainData
         *
         * @param idsMainData
         *            idsMainData
         * @return Builder
         */
        public Builder setIdsMainData(IdsMainData idsMainData) {
            mIdsMainData = idsMainData;
            return this;
        }

        /**
         * setIdsEntitiesMetadata
         *
         * @param idsEntitiesMetadata
         *            idsEntitiesMetadata
         * @return Builder
         */
        public Builder setIdsEntitiesMetadata(IdsEntitiesMetadata idsEntitiesMetadata) {
            mIdsEntitiesMetadata = idsEntitiesMetadata;
            return this;
        }

        /**
         * setMethod
         *
         * @param method
         *            method
         * @return Builder
         */
        public Builder setMethod(String method) {
            mMethod = method;
            return this;
        }

        /**
         * setArgs
         *
         * @param args
         *            args
         * @return Builder
         */
        public Builder setArgs(String args) {
            mArgs = args;
            return this;
        }

        /**
         * build InterfaceCallImpl
         *
         * @return InterfaceCallImpl
         */
        public InterfaceCallImpl build() {
            // Passes this builder to the constructor, which copies the current field references,
            // so later setter calls don't change an instance already built.
            return new InterfaceCallImpl(this);
        }
    }
}

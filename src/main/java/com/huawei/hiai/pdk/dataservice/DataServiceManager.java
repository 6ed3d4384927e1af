/*
 * Gives plugin code one shared entry point for storing and querying data through a data service
 * content provider. Callers inject a Context and a core-service binder through setters. The five
 * ORM methods each check the request, wrap it in a Bundle under the ORM request key, send it with
 * ContentResolver.call to the provider at the ORM authority, and unpack an IdsOrmResult. On any
 * failure they return a sentinel: 0, -1 or an empty list. setContext must run first, because
 * without a context the ORM methods stop early. deleteData and updateData turn entity metadata
 * into contact cloud builders, which run with that same stored context passed on unchecked.
 */
package com.huawei.hiai.pdk.dataservice;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesContactsBuilder;
import com.huawei.hiai.pdk.dataservice.orm.bean.IdsOrmRequest;
import com.huawei.hiai.pdk.dataservice.orm.bean.IdsOrmResult;
import com.huawei.hiai.pdk.dataservice.orm.bean.operator.IdsOrmMethod;
import com.huawei.hiai.pdk.pluginbridge.ICoreService;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade class of the data service feature, which provides data storage and query APIs.
 *
 */
public class DataServiceManager {
    private static final String TAG = "DataServiceManager";
    private static final Uri ORM_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT).authority(DataServiceConstants.IDS_AUTHORITY).build();
    /**
     * Declared volatile so that a thread skipping the lock in getInstance still sees a fully built
     * instance.
     */
    private static volatile DataServiceManager sInstance = null;
    /**
     * Raw binder of the core service; only getDataService reads it.
     */
    private IBinder mCoreService;
    /**
     * Shared by all calls and null until setContext runs. While it is null, every ORM method
     * returns its failure sentinel.
     */
    private Context mContext;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private DataServiceManager() {
    }

    /**
     * Sets context.
     *
     * @param context the context
     */
    public void setContext(Context context) {
        HiAILog.d(TAG, "DataServiceManager setContext");
        // Overwrites any earlier context; the singleton keeps whichever one was set last, for all
        // callers.
        mContext = context;
    }

    /**
     * Sets core service.
     *
     * @param coreService the core service
     */
    public void setCoreService(IBinder coreService) {
        HiAILog.d(TAG, "DataServiceManager setCoreService");
        mCoreService = coreService;
    }

    /**
     * Gets data service.
     *
     * @return the data service
     */
    private Optional<IDataService> getDataService() {
        HiAILog.d(TAG, "getDataService");
        // Generated asInterface yields null for a null binder, so an unset core service reaches
        // the else branch.
        ICoreService coreService = ICoreService.Stub.asInterface(mCoreService);
        if (coreService != null) {
            try {
                // Clears the incoming caller's identity so the binder call runs as this process,
                // then puts the saved identity back.
                final long token = Binder.clearCallingIdentity();
                IBinder binder = coreService.getDataServiceBinder();
                Binder.restoreCallingIdentity(token);
                // A null binder maps to a null interface, which ofNullable turns into an empty
                // Optional.
                return Optional.ofNullable(IDataService.Stub.asInterface(binder));
            } catch (RemoteException e) {
                HiAILog.e(TAG, "getDataService remoteException");
            }
        } else {
            HiAILog.e(TAG, "getDataService coreService is null");
        }
        // Reached after a RemoteException or when no core service is set.
        return Optional.empty();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static DataServiceManager getInstance() {
        // Double-checked locking: the unlocked test avoids the lock once the instance exists. The
        // second test inside the lock stops two threads that both saw null from creating two
        // instances.
        if (sInstance == null) {
            synchronized (DataServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new DataServiceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * update data by the data center
     *
     * @param request 和DB映射的请求对象，值不能为空
     * @return updateNum 本次操作影响DB的行数， 如果数据没有发生变化，返回0
     */
    public int update(IdsOrmRequest request) {
        HiAILog.i(TAG, "update");
        // Starts at 0, the no-change value, which doubles as the failure result.
        int updateResultCode = DataServiceConstants.IDS_UPDATE_NO_DATA_CHANGED;
        String failDesc = "update ";
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, failDesc + "invalid request!");
            return updateResultCode;
        }
        // Beyond the common checks, update needs a value; a select is not required.
        if (request.getValue() == null) {
            HiAILog.e(TAG, "value cannot be null when update!!");
            return updateResultCode;
        }
        Context context = getContext();
        if (context == null) {
            HiAILog.e(TAG, failDesc + "mContext is null");
            return updateResultCode;
        }
        // Sends the local-update method name, the UPDATE method string as arg, and the wrapped
        // request as extras. Exceptions thrown by this call are not caught here.
        Bundle resultBundle = context.getContentResolver().call(ORM_URI, DataServiceConstants.IDS_ORM_LOCAL_UPDATE, IdsOrmMethod.UPDATE.getOrmMethodString(), buildOrmRequestBundle(request));
        if (resultBundle == null) {
            HiAILog.e(TAG, failDesc + "resultBundle is null");
            return updateResultCode;
        }
        // Only RESULT_ERROR (-1) counts as failure. A code such as -2 falls through, and the int
        // result is read anyway.
        IdsOrmResult result = IdsOrmResult.fromBundle(resultBundle);
        if (result.getResultCode() == DataServiceConstants.IDS_RESULT_CODE_RESULT_ERROR) {
            HiAILog.e(TAG, failDesc + "resultCode is error!");
            return updateResultCode;
        }
        updateResultCode = result.getResultInt();
        return updateResultCode;

    }

    /**
     * delete data by the data center
     *
     * @param request 和DB映射的请求对象，值不能为空
     * @return deleteNum 本次操作影响DB的行数， 如果数据没有发生变化，返回0
     */
    public int delete(IdsOrmRequest request) {
        HiAILog.i(TAG, "delete");
        int deleteResultCode = DataServiceConstants.IDS_DELETE_NO_DATA_CHANGED;

        String failDesc = "delete ";
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, failDesc + "invalid request!");
            return deleteResultCode;
        }
        // Delete accepts either a value or a select, and refuses only when both are null.
        if (request.getValue() == null && request.getIdsSelect() == null) {
            HiAILog.e(TAG, "value and select cannot be both null when update!!");
            return deleteResultCode;
        }
        Context context = getContext();
        if (context == null) {
            HiAILog.e(TAG, failDesc + "mContext is null");
            return deleteResultCode;
        }
        // Same flow as update, but with the delete method name and the DELETE method string.
        Bundle resultBundle = context.getContentResolver().call(ORM_URI, DataServiceConstants.IDS_ORM_LOCAL_DELETE, IdsOrmMethod.DELETE.getOrmMethodString(), buildOrmRequestBundle(request));
        if (resultBundle == null) {
            HiAILog.e(TAG, failDesc + "resultBundle is null");
            return deleteResultCode;
        }
        IdsOrmResult result = IdsOrmResult.fromBundle(resultBundle);
        if (result.getResultCode() == DataServiceConstants.IDS_RESULT_CODE_RESULT_ERROR) {
            HiAILog.e(TAG, failDesc + "resultCode is error!");
            return deleteResultCode;
        }
        deleteResultCode = result.getResultInt();
        return deleteResultCode;
    }

    /**
     * insert data by the data center
     *
     * @param request 和DB映射的请求对象，值不能为空
     * @return insertLastRowId 本次插入的行id
     */
    public long insert(IdsOrmRequest request) {
        HiAILog.i(TAG, "insert");
        // Starts at -1 to mark failure, since insert yields a row id rather than a count.
        long insertResultCode = DataServiceConstants.IDS_INVALID_ROW;

        String failDesc = "insert ";
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, failDesc + "with invalid request!");
            return insertResultCode;
        }
        if (request.getValue() == null) {
            HiAILog.e(TAG, "value cannot be null when insert!");
            return insertResultCode;
        }

        Context context = getContext();
        if (context == null) {
            HiAILog.e(TAG, failDesc + "mContext is null");
            return insertResultCode;
        }

        Bundle resultBundle = context.getContentResolver().call(ORM_URI, DataServiceConstants.IDS_ORM_LOCAL_INSERT, IdsOrmMethod.INSERT.getOrmMethodString(), buildOrmRequestBundle(request));
        if (resultBundle == null) {
            HiAILog.e(TAG, failDesc + "resultBundle is null");
            return insertResultCode;
        }
        IdsOrmResult result = IdsOrmResult.fromBundle(resultBundle);
        if (result.getResultCode() == DataServiceConstants.IDS_RESULT_CODE_RESULT_ERROR) {
            HiAILog.e(TAG, failDesc + "resultCode is error!");
            return insertResultCode;
        }
        // Read as a long, matching the row id the provider returns.
        insertResultCode = result.getResultLong();
        return insertResultCode;
    }

    /**
     * query data by the data center
     *
     * @param request 和DB映射的请求对象，值不能为空
     * @return totalNum 本次查询匹配的行数
     */
    public int queryCount(IdsOrmRequest request) {
        HiAILog.d(TAG, "queryCount");
        // Starts at -1 for failure, so that a real count of 0 stays distinguishable.
        int queryCountResultCode = DataServiceConstants.IDS_INVALID_QUERY_COUNT;
        String failDesc = "queryCount ";
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, "queryList invalid request!");
            return queryCountResultCode;
        }
        // Counting needs a select; without one, the call is refused before it reaches the
        // provider.
        if (request.getIdsSelect() == null) {
            HiAILog.e(TAG, "select cannot be null when queryCount!!");
            return queryCountResultCode;
        }
        Context context = getContext();
        if (context == null) {
            HiAILog.e(TAG, failDesc + "mContext is null");
            return queryCountResultCode;
        }
        Bundle resultBundle = context.getContentResolver().call(ORM_URI, DataServiceConstants.IDS_ORM_LOCAL_QUERYCOUNT, IdsOrmMethod.QUERY_COUNT.getOrmMethodString(), buildOrmRequestBundle(request));
        if (resultBundle == null) {
            HiAILog.e(TAG, failDesc + "resultBundle is null");
            return queryCountResultCode;
        }
        IdsOrmResult result = IdsOrmResult.fromBundle(resultBundle);
        if (result.getResultCode() == DataServiceConstants.IDS_RESULT_CODE_RESULT_ERROR) {
            HiAILog.e(TAG, failDesc + "resultCode is error!");
            return queryCountResultCode;
        }
        queryCountResultCode = result.getResultInt();
        return queryCountResultCode;
    }

    /**
     * query data by the data center
     *
     * @param request 和DB映射的请求对象，值不能为空
     * @param <T>     the type parameter
     * @return request中的类型对象的实例组成的列表
     */
    public <T extends Parcelable> ArrayList<T> queryList(IdsOrmRequest<T> request) {
        HiAILog.i(TAG, "queryList");

        // Created up front so that every failure path returns an empty list, never null.
        ArrayList<T> queryListResultList = new ArrayList<>();

        String failDesc = "queryList ";
        if (!checkRequestCommonValid(request)) {
            HiAILog.e(TAG, failDesc + "invalid request!");
            return queryListResultList;
        }
        if (request.getIdsSelect() == null) {
            HiAILog.e(TAG, "select cannot be null when queryList!!");
            return queryListResultList;
        }
        Context context = getContext();
        if (context == null) {
            HiAILog.e(TAG, failDesc + "mContext is null");
            return queryListResultList;
        }

        Bundle resultBundle = context.getContentResolver().call(ORM_URI, DataServiceConstants.IDS_ORM_LOCAL_QUERYLIST, IdsOrmMethod.QUERY_LIST.getOrmMethodString(), buildOrmRequestBundle(request));
        if (resultBundle == null) {
            HiAILog.e(TAG, failDesc + "resultBundle is null");
            return queryListResultList;
        }

        IdsOrmResult result = IdsOrmResult.fromBundle(resultBundle);
        if (result.getResultCode() == DataServiceConstants.IDS_RESULT_CODE_RESULT_ERROR) {
            HiAILog.e(TAG, failDesc + "resultCode is error!");
            return queryListResultList;
        }

        // getResultList may return null; it is replaced with an empty list so callers never
        // receive null.
        queryListResultList = result.getResultList();
        if (queryListResultList == null) {
            queryListResultList = new ArrayList<>();
        }
        return queryListResultList;

    }

    // update,query,delete 的request参数都通过bundle打包给data center
    private Bundle buildOrmRequestBundle(IdsOrmRequest request) {
        // Each call gets a fresh Bundle holding only the request, under IDS_ORM_REQUEST_KEY. The
        // request must be Parcelable to be stored this way.
        Bundle tmpBundle = new Bundle();
        tmpBundle.putParcelable(DataServiceConstants.IDS_ORM_REQUEST_KEY, request);
        return tmpBundle;
    }

    //检查请求通用参数的合法性
    private boolean checkRequestCommonValid(IdsOrmRequest request) {
        // Checks shared by all five ORM methods: the request must be non-null and must name its
        // class type. Each method then adds its own value or select check.
        if (request == null) {
            HiAILog.e(TAG, "request is invalid");
            return false;
        }
        if (request.getClassType() == null) {
            HiAILog.e(TAG, "request content is invalid");
            return false;
        }
        return true;
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Delete data.
     *
     * @param entitiesMetadata the entities metadata
     * @param callback         the dataservice callback
     */
    public void deleteData(IdsEntitiesMetadata entitiesMetadata, IDataServiceCallback callback) {
        HiAILog.d(TAG, "deleteData");
        // Both arguments are required; if either is null, the call ends without invoking the
        // callback.
        if (entitiesMetadata == null || callback == null) {
            HiAILog.e(TAG, "updateData metadata or dataServiceCallback is null");
            return;
        }

        EntitiesContactsBuilder.CloudDeleteBuilder builder = new EntitiesContactsBuilder.CloudDeleteBuilder();
        // Only a local Stub implementation is accepted. A callback that is a binder proxy fails
        // this test, so nothing is sent and the callback is never called.
        if (callback instanceof IDataServiceCallback.Stub) {
            HiAILog.d(TAG, "deleteData in CloudDeleteBuilder");
            // Copies the calling uid, owner id, uid, request id and device id from the metadata,
            // then builds and runs the cloud delete. It runs with the stored context, which is
            // null if setContext never ran.
            builder.setCallingUid(entitiesMetadata.getCallingUid())
                    .setOwnerId(entitiesMetadata.getOwnerId())
                    .setUid(entitiesMetadata.getUid())
                    .setRequestId(entitiesMetadata.getRequestId())
                    .setDevFakeId(entitiesMetadata.getDevFakeId())
                    .setDataServiceCallback((IDataServiceCallback.Stub) callback).build().execute(mContext);
        }
    }

    /**
     * Update data.
     *
     * @param entitiesMetadata the entities metadata
     * @param dataValue        the data from contacts
     * @param contactsExt      the contacts extension
     * @param callback         the dataservice callback
     */
    public void updateData(IdsEntitiesMetadata entitiesMetadata, String dataValue,
                           String contactsExt, IDataServiceCallback callback) {
        HiAILog.d(TAG, "updateData");
        // As in deleteData, a null argument ends the call with nothing sent.
        if (entitiesMetadata == null || callback == null) {
            HiAILog.e(TAG, "updateData metadata or dataServiceCallback is null");
            return;
        }

        // Wraps both strings in one JSON object under the contacts and extension keys. org.json's
        // put removes a key whose value is null, so dataValue "a" with a null extension yields
        // {"contacts":"a"}.
        JSONObject cloudValue = new JSONObject();
        try {
            cloudValue.put(DataServiceConstants.ENTITIES_CONTACTS_CLOUD_CONTACTS, dataValue);
            cloudValue.put(DataServiceConstants.ENTITIES_CONTACTS_CLOUD_EXTENSION, contactsExt);
        } catch (JSONException e) {
            // The exception is only logged, and the update still goes out with whatever keys were
            // put before it.
            HiAILog.e(TAG, "updateData JSONException");
        }

        if (dataValue != null) {
            // Logs hash codes rather than the contents, so the data itself stays out of the log.
            HiAILog.d(TAG, "updateData data hashCode: " + dataValue.hashCode());
        }
        if (contactsExt != null) {
            HiAILog.d(TAG, "updateData extension hashCode: " + contactsExt.hashCode());
        }

        EntitiesContactsBuilder.CloudUpdateBuilder builder = new EntitiesContactsBuilder.CloudUpdateBuilder();
        // As in deleteData, a callback that is not a Stub means no request is sent.
        if (callback instanceof IDataServiceCallback.Stub) {
            HiAILog.d(TAG, "updateData in CloudUpdateBuilder");
            // Sends the JSON text with NO_ENCRYPT mode, so the builder receives it unencrypted,
            // and runs with the stored context.
            builder.setCallingUid(entitiesMetadata.getCallingUid())
                    .setOwnerId(entitiesMetadata.getOwnerId())
                    .setUid(entitiesMetadata.getUid())
                    .setRequestId(entitiesMetadata.getRequestId())
                    .setDevFakeId(entitiesMetadata.getDevFakeId())
                    .setValue(cloudValue.toString(),
                            DataServiceConstants.DataServiceEncryptMode.NO_ENCRYPT)
                    .setDataServiceCallback((IDataServiceCallback.Stub) callback).build().execute(mContext);
        }
    }
}

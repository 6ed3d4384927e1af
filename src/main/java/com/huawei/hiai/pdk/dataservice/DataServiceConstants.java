/*
 * Holds the fixed codes, keys and names that the data service client and its provider exchange:
 * result codes with matching description texts, Bundle keys, provider method names for key-value,
 * ORM, entity and databus calls, row limits and offsets, and table and column names. The manager
 * in this package uses several of them directly: the authority, the ORM request key, the ORM
 * method names, the no-change and invalid sentinels, and the contact JSON keys. Changing one of
 * those changes either what the provider receives or what callers get back on failure.
 */
package com.huawei.hiai.pdk.dataservice;

/**
 * Constants shared by the data service feature.
 *
 */
public class DataServiceConstants {
    //IDS 接口返回结果常量
    public static final int IDS_RESULT_CODE_RESULT_SUCCESS = 0;
    /**
     * The manager treats only this code as a failed ORM call. Any other code, including the
     * negative ones below, lets it go on to read the result value.
     */
    public static final int IDS_RESULT_CODE_RESULT_ERROR = -1;
    /**
     * Codes run from -2 down to -11 in steps of one, and each pairs by name suffix with a
     * description below. A new code should differ from every one here so that results stay
     * unambiguous.
     */
    public static final int IDS_RESULT_CODE_PARAME_INVALID = -2;
    public static final int IDS_RESULT_CODE_RESULT_NOTHING = -3;
    public static final int IDS_RESULT_CODE_RESULT_OLDDATA = -4;
    public static final int IDS_RESULT_CODE_RESULT_NOTSUPPORTED = -5;
    public static final int IDS_RESULT_CODE_RESULT_DATABASE_EXCEPTION = -6;
    public static final int IDS_RESULT_CODE_RESULT_ENCRYPTION_EXCEPTION = -7;
    public static final int IDS_RESULT_CODE_CENTER_NOTOPEN_EXCEPTION = -8;
    public static final int IDS_RESULT_CODE_NO_NETWORK_EXCEPTION = -9;
    public static final int IDS_RESULT_CODE_ACCESS_SERVER_EXCEPTION = -10;
    public static final int IDS_RESULT_CODE_RESULT_EXCEED_MAX_NUM_EXCEPTION = -11;
    /**
     * Each text matches the code with the same suffix; for example, -2 pairs with "the params is
     * invalid". The last text pairs with -11, although its name ends without EXCEPTION.
     */
    public static final String IDS_RESULT_DESCRIP_RESULT_SUCCESS = "ok";
    public static final String IDS_RESULT_DESCRIP_RESULT_ERROR = "error";
    public static final String IDS_RESULT_DESCRIP_PARAME_INVALID = "the params is invalid";
    public static final String IDS_RESULT_DESCRIP_RESULT_NOTHING = "there is no data in ids";
    public static final String IDS_RESULT_DESCRIP_RESULT_OLDDATA = "the data is old";
    public static final String IDS_RESULT_DESCRIP_RESULT_NOTSUPPORTED = "not supported operate";
    public static final String IDS_RESULT_DESCRIP_DATABASE_EXCEPTION = "database exception";
    public static final String IDS_RESULT_DESCRIP_ENCRYPTION_EXCEPTION = "encryption or decryption exception";
    public static final String IDS_RESULT_DESCRIP_CENTER_NOTOPEN_EXCEPTION = "the center is not open, the data is not allowed to upload";
    public static final String IDS_RESULT_DESCRIP_NO_NETWORK_EXCEPTION = "there is no network";
    public static final String IDS_RESULT_DESCRIP_ACCESS_SERVER_EXCEPTION = "access server error";
    public static final String IDS_RESULT_DESCRIP_RESULT_EXCEED_MAX_NUM = "exceed maximum reponses nums";

    // 插件跟dataService交互的参数和key
    public static final String IDS_ARGS_LOCAL = "local";
    public static final String IDS_ARGS_CLOUD = "cloud";
    public static final String IDS_ARGS_CACHE = "cache";
    public final static String IDS_REQUEST_REQUESTDATA = "idsrequestdata";
    public final static String IDS_REQUEST_REQUESTDATABATCH = "idsrequestdatabatch";
    public final static String IDS_REQUEST_METADATA = "idsentitiesmetadata";
    public final static String IDS_REQUEST_CALLBACK = "idsrequestcallback";

    public final static String IDS_RESPONSE_RESPONSEDATA = "idsresponsedata";
    public final static String IDS_RESPONSE_RESPONSEDATABATCH = "idsresponsedatabatch";

    // 存储在Bundle里值所对应的key
    public static final String IDS_CONTROLS_IS_FULL_QUERY = "idscontrolsisfullquery";
    public static final String IDS_CONTROLS_QUERY_LIMIT = "idscontrolsquerylimit";
    public static final String IDS_CONTROLS_QUERY_NEXT_CURSOR = "idscontrolsquerynextcursor";
    public static final String ERROR_DATATYPE = "error_datatype";
    /**
     * The default data version is 0, the same value as the lowest valid request version below.
     */
    public static final int IDS_DEFAULT_DATA_VERSION = 0;

    //清单表中表名和字段名
    public static final String IDS_INTENTION_INFORMATION_TABLE_NAME = "entities_intention_information";

    // easy access表相关
    public static final String IDS_EASY_ACCESS_TABLE_NAME = "entities_easy_access";

    /**
     * Provider authority. The manager builds its ORM content URI from it, and
     * HIAIENGINE_PROVIDER_URI below spells out the same URI as a literal, so the two must change
     * together.
     */
    public static final String IDS_AUTHORITY = "com.huawei.provider.hiaiengine";
    /**
     * Key-value method names, each combining a target (cloud, local or cache) with an action.
     * Batch variants exist only for local update and for local and cache query.
     */
    public final static String IDS_KV_CLOUD_UPDATE = "ids_kv_cloud_update";
    public final static String IDS_KV_LOCAL_UPDATE = "ids_kv_local_update";
    public final static String IDS_KV_CACHE_UPDATE = "ids_kv_cache_update";
    public final static String IDS_KV_LOCAL_UPDATEBATCH = "ids_kv_local_updateBatch";
    public final static String IDS_KV_LOCAL_QUERY = "ids_kv_local_query";
    public final static String IDS_KV_CACHE_QUERY = "ids_kv_cache_query";
    public final static String IDS_KV_LOCAL_QUERYBATCH = "ids_kv_local_queryBatch";
    public final static String IDS_KV_CACHE_QUERYBATCH = "ids_kv_cache_queryBatch";
    public final static String IDS_KV_LOCAL_DELETE = "ids_kv_local_delete";
    public final static String IDS_KV_CACHE_DELETE = "ids_kv_cache_delete";
    public final static String IDS_KV_CLOUD_DELETE = "ids_kv_cloud_delete";

    public final static String INVOKE_METHOD_GETFILEDESCRIPTOR = "getFileDescriptor";

    public final static String IDS_MEMORY_FILE = "IdsDataValue";
    /**
     * Type tags for a data value: 101 for a plain string, 102 for a memory-file value.
     */
    public final static int IDS_DATA_VALUE_TYPE_STRING = 101;
    public final static int IDS_DATA_VALUE_TYPE_MEMORYFILE = 102;
    // 根据域和key获取数据条目限制
    public final static int IDS_REQUEST_MIN_LIMIT_ROW = 1;
    public final static int IDS_REQUEST_DEFAULT_LIMIT_ROW = 300;
    public final static int IDS_REQUEST_LIMIT_NOTICE_ROW = 300;
    public final static int IDS_REQUEST_LIMIT_NO_LIMIT = Integer.MAX_VALUE;
    public final static int IDS_REQUEST_MIN_OFFSET = 0;
    public final static int IDS_REQUEST_DEFAULT_OFFSET = 0;

    /**
     * The manager returns these zeros both when nothing changed and when update or delete fails,
     * so callers cannot tell the two apart from the return value.
     */
    public final static int IDS_DELETE_NO_DATA_CHANGED = 0;
    public final static int IDS_UPDATE_NO_DATA_CHANGED = 0;

    // 支持请求的最低版本
    public final static int IDS_MIN_VALID_REQUEST_VERSION = 0;
    // 支持请求的接口版本
    public final static int IDS_SUPPORT_REQUEST_VERSION = 1;

    // fileDescriptor invalid descriptor
    public final static int IDS_INVALID_DESCRIPTOR = 0;
    public final static int IDS_VALID_DESCRIPTOR = 1;
    // 大数据阈值量
    public final static int BIG_DATA = 160000;
    // 大数据流url
    public final static String DATABUS = "databus";
    // 无效的行
    public final static long IDS_INVALID_ROW = -1;
    /**
     * The manager's queryCount returns this on failure; -1 stays distinct from a real count of 0.
     */
    public final static int IDS_INVALID_QUERY_COUNT = -1;

    /**
     * Bundle key under which the manager stores the parcelable ORM request for
     * ContentResolver.call.
     */
    public static final String IDS_ORM_REQUEST_KEY = "orm_request";
    /**
     * Same text as ContentResolver.SCHEME_CONTENT, which the manager uses instead when building
     * its URI.
     */
    public static final String IDS_ORM_SCHEME = "content";
    public static final String HIAIENGINE_PROVIDER_URI = "content://com.huawei.provider.hiaiengine";
    public static final String HIAIENGINE_DEPROVIDER_URI = "content://com.huawei.deprovider.hiai";
    /**
     * Passed as the method argument of ContentResolver.call. The manager sends the matching
     * IdsOrmMethod string alongside as the arg.
     */
    public static final String IDS_ORM_LOCAL_QUERYLIST = "ids_orm_local_queryList";
    public static final String IDS_ORM_LOCAL_QUERYCOUNT = "ids_orm_local_queryCount";
    public static final String IDS_ORM_LOCAL_INSERT = "ids_orm_local_insert";
    public static final String IDS_ORM_LOCAL_UPDATE = "ids_orm_local_update";
    public static final String IDS_ORM_LOCAL_DELETE = "ids_orm_local_delete";
    public static final String IDS_METHOD_ORM = "ids_orm";
    public static final String IDS_METHOD_ENTITIES_REGISTER = "ids_entities_register";
    public static final String IDS_METHOD_ENTITIES_UNREGISTER = "ids_entities_unregister";
    public static final String IDS_METHOD_ENTITIES_DELETE = "ids_entities_delete";
    public static final String IDS_METHOD_ENTITIES_UPDATE = "ids_entities_update";
    public static final String IDS_METHOD_ENTITIES_QUERY = "ids_entities_query";
    public static final String IDS_METHOD_DATABUS_QUERY = "ids_databus_query";
    public static final String IDS_METHOD_DATABUS_UPDATE = "ids_databus_update";
    public static final String IDS_METHOD_DATABUS_DELETE = "ids_databus_delete";
    //设备信息相关 begin
    public static final String ENTITIES_RES_PACKAGES_DATA_TYPE = "t_entities_res_datas";
    public static final String ENTITIES_RES_PACKAGES_PRODUCT_NAME = "productName";
    public static final String ENTITIES_RES_PACKAGES_DISTRICT = "district";
    public static final String ENTITIES_RES_PACKAGES_ROM_VERSION = "romVersion";
    public static final String ENTITIES_RES_PACKAGES_OS_VERSION = "osVersion";
    public static final String ENTITIES_RES_PACKAGES_DEVICE_TYPE = "deviceType";

    public static final String ENTITIES_RES_PACKAGES_RES_ID = "res_id";
    public static final String ENTITIES_DEV_SUPPORTED_APP_DATA_TYPE = "t_entities_device_support_app_datas";
    public static final String ENTITIES_DEV_SUPPORTED_APP_DEVICE_TYPE = "device_type";
    public static final String ENTITIES_DEV_SUPPORTED_APP_PACKAGE_NAME = "package_name";
    public static final String ENTITIES_DEV_SUPPORTED_APP_NAME = "app_name";
    public static final String ENTITIES_DEV_INSTALLED_APP_DATA_TYPE = "t_entities_device_install_app_datas";
    /**
     * Same column name as ENTITIES_DEV_SUPPORTED_APP_NAME; both data types use app_name.
     */
    public static final String ENTITIES_DEV_INSTALLED_APP_NAME = "app_name";
    //设备信息相关 end

    //元数据原始数据相关
    public static final String ENTITIES_RES_METADATAS_DATA_TYPE = "t_entities_origin_datas";
    public static final String ENTITIES_RES_METADATAS_DOMAIN = "domain";
    public static final String ENTITIES_RES_METADATAS_ORIGIN_ID = "origin_id";
    //通讯录实体类
    public static final String ENTITIES_CONTACTS = "entities_contacts";
    public static final String ENTITIES_CONTACTS_OWNERID = "ownerid";
    public static final String ENTITIES_CONTACTS_EXKEY = "exkey";
    /**
     * JSON keys that the manager's updateData uses to wrap contact data and its extension before
     * handing them to the cloud update builder.
     */
    public static final String ENTITIES_CONTACTS_CLOUD_CONTACTS = "contacts";
    public static final String ENTITIES_CONTACTS_CLOUD_EXTENSION = "extension";
    public static final String ENTITIES_COMMON = "t_entities_common";
    public static final String TABLE_FIELD_LOCATION = "location";
    public static final String TABLE_FIELD_LANGUAGE = "language";

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private DataServiceConstants() {
    }

    /**
     * The data service encrypt modes.
     */
    public static class DataServiceEncryptMode {
        /**
         * 不加密
         */
        public static final int NO_ENCRYPT = 0;
        /**
         * 客户端加密
         */
        public static final int AES_GCM_NO_PADDING = 1;

    }

}

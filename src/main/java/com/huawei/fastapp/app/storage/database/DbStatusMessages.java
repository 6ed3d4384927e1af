package com.huawei.fastapp.app.storage.database;

/**
 * provider status messages
 */
public interface DbStatusMessages {
    /**
     * query fail, no permission
     */
    String QUERY_FAIL_NO_PERMISSION = "query fail, no permission";

    /**
     * query fail, no db table
     */
    String QUERY_FAIL_NO_DB_TABLE = "query fail, no db table";

    /**
     * messages for old table
     */
    String OLD_CREATE = "oldCreate";
    /**
     * messages for fail
     */
    String FAIL = "fail";
    /**
     * messages for success
     */
    String SUCCESS = "success";
}

/*
 * Module callback contract with the SQLite statement operations: plain execute, insert,
 * update/delete, and single-value long or string queries.
 */
package com.huawei.fastapp;

public interface SQLiteStatementCallback extends ModuleCallback{
    public void execute();
    public long executeInsert();
    public int executeUpdateDelete();
    public long simpleQueryForLong();
    public String simpleQueryForString();

}

// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.BackgroundExecutor, with only the members this project calls.
// AUTOGEN
package com.huawei.android.hms.agent.common;

public class BackgroundExecutor {
    public static Object AsyncExecutor;  // TODO type: BackgroundExecutor.AsyncExecutor.execute(new Runnable() {

    public static Object asyncExecutor;  // TODO type: BackgroundExecutor.asyncExecutor.execute(new Runnable() {

    public static Object INSTANCE;  // TODO type: BackgroundExecutor.INSTANCE.execute(new Runnable() {
}

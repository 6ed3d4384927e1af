package com.huawei.appgallery.datastorage.internal;

import android.util.Log;

/**
 * Logging facade that sends each call to HmcDataStorageLog when the LogAdaptor class can be loaded
 * at runtime, and to android.util.Log otherwise.
 */
public class DataStorageLog {
	
    public static final DataStorageLog LOG = new DataStorageLog();
	
	  private boolean hmsLogEnable = false;
	
    /**
     * The check runs once, when LOG is built; the choice of target then holds for every call.
     */
    private DataStorageLog() {
        try {
            // Looks the class up by name only, so a missing adaptor surfaces here as
            // ClassNotFoundException; HmcDataStorageLog is reached only when the flag is true.
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            hmsLogEnable = true;
        } catch (ClassNotFoundException e) {
        	hmsLogEnable = false;
        }
    }
	
    /**
     * Log debug message.
     *
     * @param tag message tag
     * @param msg message
     */
    public void d(String tag, String msg) {
    	// Every method repeats this branch; new overloads must do the same so both targets stay in
    	// step.
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.d(tag, msg);
    	}else{
    		Log.d(tag, msg);
    	}
    }

    /**
     * Log debug message.
     *
     * @param tag message tag
     * @param msg message
     * @param tr  error message
     */
    public void d(String tag, String msg, Throwable tr) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.d(tag, msg, tr);
    	}else{
    		Log.d(tag, msg, tr);
    	}
    }

    /**
     * Log error message.
     *
     * @param tag message tag
     * @param msg message
     */
    public void e(String tag, String msg) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.e(tag, msg);
    	}else{
    		Log.e(tag, msg);
    	}
    }

    /**
     * Log error message.
     *
     * @param tag message tag
     * @param msg message
     * @param tr  Throwable
     */
    public void e(String tag, String msg, Throwable tr) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.e(tag, msg, tr);
    	}else{
    		Log.e(tag, msg, tr);
    	}
    }

    /**
     * Log information.
     *
     * @param tag message tag
     * @param msg message
     */
    public void i(String tag, String msg) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.i(tag, msg);
    	}else{
    		Log.i(tag, msg);
    	}
    }

    /**
     * Log message.
     *
     * @param tag message tag
     * @param msg message
     * @param tr  error message
     */
    public void i(String tag, String msg, Throwable tr) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.i(tag, msg, tr);
    	}else{
    		Log.i(tag, msg, tr);
    	}
    }

    /**
     * Log verbose message.
     *
     * @param tag message tag
     * @param msg message
     */
    public void v(String tag, String msg) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.v(tag, msg);
    	}else{
    		Log.v(tag, msg);
    	}
    }

    /**
     * Log verbose message.
     *
     * @param tag message tag
     * @param msg message
     * @param tr  error message
     */
    public void v(String tag, String msg, Throwable tr) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.v(tag, msg, tr);
    	}else{
    		Log.v(tag, msg, tr);
    	}
    }

    /**
     * Log warning message.
     *
     * @param tag message tag
     * @param msg message
     */
    public void w(String tag, String msg) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.w(tag, msg);
    	}else{
    		Log.w(tag, msg);
    	}
    }

    /**
     * Log warning message.
     *
     * @param tag message tag
     * @param msg message
     * @param tr  error message
     */
    public void w(String tag, String msg, Throwable tr) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.w(tag, msg, tr);
    	}else{
    		Log.w(tag, msg, tr);
    	}
    }

    /**
     * Log warning message.
     *
     * @param tag message tag
     * @param tr  Throwable
     */
    public void w(String tag, Throwable tr) {
    	if(hmsLogEnable){
    		HmcDataStorageLog.LOG.w(tag, tr);
    	}else{
    		Log.w(tag, tr);
    	}
    }
}

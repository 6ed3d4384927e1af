/*
 * Supplies the single LogAdaptor instance, built with tag "DataStorageLog" and 1, that
 * DataStorageLog forwards to when LogAdaptor exists.
 */
package com.huawei.appgallery.datastorage.internal;

import com.huawei.appgallery.log.LogAdaptor;

public class HmcDataStorageLog extends LogAdaptor{
	 public static final HmcDataStorageLog LOG = new HmcDataStorageLog();

	  /**
	     * HmcDataStorageLog constructor.
	     */
	    private HmcDataStorageLog() {
	        super("DataStorageLog", 1);
	    }


}

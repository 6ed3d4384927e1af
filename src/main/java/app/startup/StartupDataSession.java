/*
 * Lazily created singleton holding the first tab id loaded at startup. It is used to check whether
 * a given tab is that first one.
 */
package app.startup;

import android.text.TextUtils;

import com.huawei.appmarket.sdk.log.HiAppLogger;

public class StartupDataSession {
    private static final String TAG = "StartupDataSession";
    
    private static StartupDataSession instance;
    
    private String firstTabId;
    
    public static StartupDataSession getInstance() {
        if (instance == null) {
            instance = new StartupDataSession();
        }
        return instance;
    }
    
    public String getFirstTabId() {
        return this.firstTabId;
    }
    
    /**
     * Returns false for a null or empty id, and also while no first tab id is set, because equals
     * against null is false.
     */
    public boolean isFirstTabId(String tabId) {
        return !TextUtils.isEmpty(tabId) && tabId.equals(firstTabId);
    }
    
    public void setFirstTabId(String tabId) {
        HiAppLogger.debug2(TAG, "Tab info loaded. mFirstTabId=" + tabId);
        firstTabId = tabId;
    }
    
}

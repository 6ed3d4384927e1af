/*
 * Keeps one process-wide AgreementHelper, created reflectively from a registered class.
 * AgreementManagerHolder reads it when it initialises the agreement manager.
 */
package app.protocol.agreement;

import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appmarket.sdk.log.HiAppLogger;

public class ProtocolHelperRegistry {
    private static final String TAG = "ProtocolHelperRegister";
    
    private static ProtocolHelperRegistry instance;
    private AgreementHelper helper = null;

    private static final Object LOCK = new Object();
    
    public static ProtocolHelperRegistry getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProtocolHelperRegistry();
            }
            return instance;
        }
    }

    public AgreementHelper getHelper() {
        return helper;
    }

    /**
     * Only the first successful registration takes effect, and later calls return unchanged. The
     * class needs an accessible no-argument constructor; otherwise a warning is logged and the
     * helper stays null.
     */
    public void registerHelper(Class<? extends AgreementHelper> clazz) {
        if (helper != null) {
            return;
        }
        try {
            helper = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            HiAppLogger.warn2(TAG, "IProtocol newInstance faild");
        }
    }
}

package app.protocol.background;

import static app.protocol.background.TermPolicy.NO_VERSION;

import java.util.Map;
import java.util.Set;

import app.protocol.agreement.ProtocolManager;
import app.storage.IsFlagStore;
import com.huawei.appmarket.sdk.log.HiAppLogger;

public class BackgroundTaskTermManager {
    private static final String TAG = "BackgroundTaskTermManager";
    /**
     * Guards singleton creation in getInstance.
     */
    private static final byte[] LOCK = new byte[0];
    
    private final TermPolicy policy;

    /**
     * background term switch
     */
    private static boolean bkgTaskEnabled = false;

    private static BackgroundTaskTermManager instance;
    
    /**
     * NO_VERSION (-100) means no term version has been agreed; every real version is above it.
     */
    private int termVersion = NO_VERSION;

    /**
     * Call before the first getInstance(). The constructor picks the policy once, so a later
     * change affects only reject and agree, not the policy.
     */
    public static void setBkgTaskEnabled(boolean enabled) {
        bkgTaskEnabled = enabled;

    }

    
    private BackgroundTaskTermManager() {
        if (bkgTaskEnabled) {
            policy = new EnabledTermPolicy();
        } else {
            policy = new DisabledTermPolicy();
        }
        
        initTermVersion();
        HiAppLogger.error(TAG, "mBkgTermVersion:" + termVersion);
    }
    
    // Called when the local protocol has been agreed; a missing stored version is replaced by the current one
    private void loadTermVersion() {
        termVersion = BackgroundTermPreferences.getInstance().getInt(
            BackgroundTermPreferences.KEY_TERM_VERSION,NO_VERSION);
        if (termVersion == NO_VERSION) {
            HiAppLogger.error(TAG, "fix 900 bg term version");
            // Backfills with the current version, so canRunBackgroundTask passes once this has
            // run.
            termVersion = policy.getCurrentVersion();
            BackgroundTermPreferences.getInstance().putInt(BackgroundTermPreferences.KEY_TERM_VERSION, termVersion);
        }
    }
    
    /**
     * This is to get the singleton instance of the BackgroundTaskTermManager
     *
     * @return BackgroundTaskTermManager
     */
    public static BackgroundTaskTermManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BackgroundTaskTermManager();
            }
            return instance;
        }
    }
    
    /**
     * Three cases. With the term disabled, the stored value is read. With no stored key, the
     * required version is stored if any agree_protocol flag is true, otherwise NO_VERSION is
     * stored. With a stored key, a missing version is backfilled when the local protocol is
     * agreed, otherwise the stored value is read.
     */
    private void initTermVersion() {
        if (policy.isTermEnabled()) {
            // Check if a background term version has been stored
            boolean exists = BackgroundTermPreferences.getInstance().contains(
                BackgroundTermPreferences.KEY_TERM_VERSION);
            if (!exists) {
                // Check whether a protocol has been agreed to
                Map<String, Object> map = (Map<String, Object>) IsFlagStore.getInstance().getAllEntries();
                if (map != null) {
                    Set<Map.Entry<String, Object>> set = map.entrySet();
                    for (Map.Entry<String, Object> entry : set) {
                        String key = entry.getKey();
                        Object object = entry.getValue();
                        // Any key with this prefix counts; values that are not Boolean are
                        // skipped.
                        if (key.startsWith("agree_protocol") && object instanceof Boolean) {
                            boolean hasAgree = (boolean) object;
                            if (hasAgree) {
                                // If a protocol has been agreed to, sync to Term and return directly
                                HiAppLogger.error(TAG, "init history versin.");
                                BackgroundTermPreferences.getInstance().putInt(
                                    BackgroundTermPreferences.KEY_TERM_VERSION, policy.getRequiredVersion());
                                    termVersion = policy.getRequiredVersion();
                                return;
                            }
                        }
                    }
                }
                // Writing NO_VERSION makes the key exist, so this migration runs only while the
                // key is absent.
                BackgroundTermPreferences.getInstance().putInt(
                    BackgroundTermPreferences.KEY_TERM_VERSION, NO_VERSION);
            } else {
                if (ProtocolManager.getInstance().isLocalProtocolAgreed()) {
                    loadTermVersion();
                } else {
                    termVersion = BackgroundTermPreferences.getInstance().getInt(
                        BackgroundTermPreferences.KEY_TERM_VERSION, NO_VERSION);
                }
                return;
            }
        } else {
            termVersion = BackgroundTermPreferences.getInstance().getInt(
                    BackgroundTermPreferences.KEY_TERM_VERSION, NO_VERSION);
        }
    }

    /**
     * Check if a background task can run
     *
     * @return boolean
     */
    public boolean canRunBackgroundTask() {
        // First, consider whether Protocol has been agreed to. If so, return directly
        if (ProtocolManager.getInstance().isProtocolAgreed()) {
            // Full protocol agreement overrides the term check entirely.
            return true;
        }

        // With EnabledTermPolicy the current version is 1: a stored 1 passes, NO_VERSION (-100)
        // fails.
        if (policy.isTermEnabled()) {
            // Then, check whether the agreed background term version is at least the current one
            if (termVersion >= policy.getCurrentVersion()) {
                HiAppLogger.error(TAG, "Background Term agree to run background task.");
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the stored term version, so background tasks can no longer run.
     *
     */
    public void rejectBackgroundTask() {
        // Checks the static switch, not the policy, so toggling it after construction changes what
        // this does.
        if (bkgTaskEnabled) {
            HiAppLogger.error(TAG, "reject bkg task");
            BackgroundTermPreferences.getInstance().putInt(BackgroundTermPreferences.KEY_TERM_VERSION, NO_VERSION);
            termVersion = NO_VERSION;
        }
    }

    /**
     * Stores the current term version, so background tasks can run.
     *
     */
    public void agreeBackgroundTask() {
        if (bkgTaskEnabled) {
            int latestVersion = policy.getCurrentVersion();
            // Skips the write when the stored version is already the latest.
            if (termVersion != latestVersion) {
                HiAppLogger.error(TAG, "agree bkg task:" + latestVersion);
                BackgroundTermPreferences.getInstance().putInt(
                    BackgroundTermPreferences.KEY_TERM_VERSION, latestVersion);
                termVersion = policy.getCurrentVersion();
            }
        }
    }
}

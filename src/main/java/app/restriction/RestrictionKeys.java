/*
 * Shared constants for the content-restriction flow: an intent action, a timeout in milliseconds,
 * and keys for the client name, package, child mode and level changes.
 */
package app.restriction;

public interface RestrictionKeys {

    public static final String ACTION_ACCESS_RESTRICTIONS = "com.huawei.appmarket.intent.action.ACCESS_RESTRICTIONS";

    /**
     * 3000 ms, which is three seconds.
     */
    public static final int TIMEOUT_MS = 3000;

    public static final String CLIENT_NAME_KEY = "content_restrict_client_name";
    public static final String CLIENT_PACKAGE_KEY = "content_restrict_client_package";

    public static final String CHILD_MODE_KEY = "content_restrict_child_mode";

    public static final String FIRST_CHANGE_LEVEL_KEY = "content_restrict_first_change_level";

    public static final String LOCAL_REPLACE_LEVEL_KEY = "content_restrict_local_replace_level";

}

// Stands in for the maker's module-binding framework (v1 core): v1.app.foundation.ui.activity.ProtocolActivity, with only the members this project calls.
// AUTOGEN
package v1.app.foundation.ui.activity;

public class ProtocolActivity<T> {
    public Object SdkInitializer;  // TODO type: SdkInitializer.getInstance().init(this, false, getIntent());

    public Object RpkUpdateChecker;  // TODO type: RpkUpdateChecker.checkWhitelistUpdate(this, false, countDownLatch);
}

package app.game;

import com.huawei.fastapp.utils.j;

public class DeeplinkBridge {
    private static final String TAG = "HwGameDeeplink";
    /**
     * Any exception from callModule is caught, so openDeeplink never throws.
     */
    public void openDeeplink(String deeplink) {
        try {
            GameBridge.getInstance().callModule("game.deeplink", "openDeeplink", deeplink);
        } catch(Exception e) {
            j.b(TAG, "open deeplink failed",e);
        }
    }
}

/*
 * Asks the parental-control content provider whether app rating is supported. isSupportAppRating
 * makes a blocking ContentResolver.call and returns false on a null bundle or on any exception.
 * requestSupportStatus runs that query on the global dispatch queue and posts the answer to the
 * caller's handler. When the version or multi-user condition fails, it reports false straight away
 * instead. release clears the callback, so a result still pending is dropped.
 */
package app.restriction;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.dispatch.DispatchTask;
import com.huawei.appmarket.sdk.dispatch.GlobalDispatch;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import app.multiuser.MultiUserManager;

public class ParentControlSupportTask {

    private static final String TAG = "GetParentControlSupportStatusTask";

    private static final String SUPPORT_APPRATING_KEY = "parentcontrol_issupport_apprating";


    private SupportCallback callback;

    protected Handler handler;

    public ParentControlSupportTask(Handler handler, SupportCallback callback) {
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * 获取家长模式是否支持
     *
     * @return the parent control support
     */
    public static boolean isSupportAppRating() {
        // The provider authority is the parent-control package name.
        Uri uri = Uri.parse("content://" + AppRestrictionsManager.PARENT_CONTROL_PACKAGE);
        boolean supported = false;
        try {
            // Blocks the calling thread until the provider answers.
            Bundle bundle = SdkContext.getInstance().getContext().getContentResolver().call(uri, "isSupportAppRating", null, null);
            if (bundle != null) {
                supported = bundle.getBoolean(SUPPORT_APPRATING_KEY, false);
            }
        } catch (IllegalArgumentException e) {
            HiAppLogger.warn2(TAG, "getParentControlSupport error:" + e.getMessage());
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, e.getMessage());
        }

        HiAppLogger.info2(TAG, "getParentControlSupport :" + supported);
        return supported;
    }

    public void requestSupportStatus() {
        // The provider is queried only when the UI version is at least 21 and multi-user is
        // enabled. Otherwise the callback gets false synchronously on the caller's thread.
        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 21 &&
                MultiUserManager.getInstance().isMultiUserEnabled()) {
            GlobalDispatch.globalQueue.async(new DispatchTask() {
                @Override
                public void run() {
                    final boolean parentControlSupport = isSupportAppRating();
                    // The result is passed back to the handler's thread. callback is read only
                    // there, so a release before then suppresses delivery.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSupportChecked(parentControlSupport);
                            }
                        }
                    });

                }
            });
        } else if (callback != null) {
            callback.onSupportChecked(false);
        }
    }

    public void release() {
        callback = null;
    }

    public interface SupportCallback {
        void onSupportChecked(boolean parentControlSupport);
    }
}

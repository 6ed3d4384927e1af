/*
 * Implements the JS-callable showLoading and hideLoading methods, which show a centred loading
 * dialog with a spinning image and a title without blocking the page. showLoading checks the
 * title, updates the mask flag, registers a dismiss listener with the page delegate, then builds
 * or reuses the dialog. hideLoading, the dismiss listener and the back key all close it through
 * clearDialog, which also lifts the touch block put on the activity window when mask is set. The
 * dialog, its view, the mask flag and the context are instance state kept across calls.
 */
package com.huawei.fastapp.webapp.module.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.webapp.R;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

public class LoadingModule extends WXModule {

    private static final int LOADING_VIEW_SIZE = 400;

    private static final String TITLE = "title";

    private static final String MASK = "mask";

    private static final String TAG = LoadingModule.class.getSimpleName();

    private View view;

    private Dialog dialog;

    /**
     * True while the activity window is set untouchable for the current dialog; clearDialog resets
     * it to false.
     */
    private boolean mask = false;

    private AppInstance appInstance;

    /**
     * One JSON object reused by both callback helpers; each overwrites its errMsg key before
     * invoking.
     */
    private JSONObject errMsg = new JSONObject();

    /**
     * Assigned from the SDK instance in showLoading before any dialog is built; view inflation and
     * clearDialog both read it.
     */
    private Context context;

    /**
     * Returns true only when a dialog was actually showing; an existing but hidden dialog is left
     * in place and reported as false. When mask was set, FLAG_NOT_TOUCHABLE is cleared so the page
     * takes touches again.
     */
    private boolean clearDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            if (mask) {
                if (context instanceof Activity) {
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
                mask = false;
            }
            return true;
        }
        return false;
    }

    /**
     * Inflates the layout into the view field, sets the title and starts the spin animation;
     * context must already be set.
     */
    private void createLoadingView(String title) {
        this.view = LayoutInflater.from(context).inflate(R.layout.webapp_loading_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(title);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_dialog);
        ImageView imageView = view.findViewById(R.id.loading_img);
        imageView.startAnimation(hyperspaceJumpAnimation);
    }

    /**
     * Logs the message even when there is no callback, then reports failure with it under errMsg.
     */
    private void handleFailCallBack(JSCallback callback, String errMsgDetail) {
        FastLogUtils.e(TAG, errMsgDetail);
        if (callback == null) {
            return;
        }
        errMsg.put("errMsg", errMsgDetail);
        callback.invoke(Result.builder().fail(errMsg));
    }

    private void handleSuccessCallBack(JSCallback callback, String errMsgDetail) {
        if (callback == null) {
            return;
        }
        FastLogUtils.d(TAG, errMsgDetail);
        errMsg.put("errMsg", errMsgDetail);
        callback.invoke(Result.builder().success(errMsg));
    }

    /**
     * With an existing dialog and view, only the title text changes and true is returned, so
     * repeated showLoading calls reuse one dialog. Otherwise it builds a 400 by 400 centred dialog
     * and returns false only when the dialog has no window, in which case the new dialog stays
     * unshown.
     */
    private boolean showLoadingDialog(String title) {
        // loading box already exists
        if (dialog != null && view != null) {
            TextView textView = view.findViewById(R.id.title);
            textView.setText(title);
            return true;
        }
        createLoadingView(title);
        dialog = new Dialog(context, R.style.loading_style);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window == null) {
            return false;
        }
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = LOADING_VIEW_SIZE;
        layoutParams.height = LOADING_VIEW_SIZE;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the page; blocking them is
        // left to the mask handling in showLoading.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // Removes the default dimming so the page stays visible behind the loader.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
        // The back key closes the loader and navigates the page back one level; returning false
        // still lets the event go on to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    FastLogUtils.d(TAG, "keycode back");
                    clearDialog();
                    appInstance.getPageDelegate().navigateBack(1);
                }
                return false;
            }
        });
        return true;
    }

    @JSMethod(promise = false, uiThread = true)
    public void hideLoading(JSCallback callback) {
        // clearDialog runs even when the instance is not an AppInstance, but then neither callback
        // is invoked.
        boolean isSuccess = clearDialog();
        if (mWXSDKInstance instanceof AppInstance) {
            appInstance = (AppInstance) mWXSDKInstance;
            // Unregisters the dismiss listener that showLoading installed.
            appInstance.getPageDelegate().setLoadingListener(null);
            if (isSuccess) {
                handleSuccessCallBack(callback, "hideLoading: success");
            } else {
                handleFailCallBack(callback, "hideLoading: fail, no loading dialog is showing");
            }
        }
    }

    @JSMethod(promise = false, uiThread = true)
    public void showLoading(JSONObject loadingObject, JSCallback callback) {
        // A null options object or a missing title gives an empty title; a non-string title fails
        // before any state changes.
        String title = "";
        if (loadingObject != null && loadingObject.containsKey(TITLE)) {
            if (loadingObject.get(TITLE) instanceof String) {
                title = loadingObject.getString(TITLE);
            } else {
                handleFailCallBack(callback, "showLoading: fail, parameter title should be String");
                return;
            }
        }
        if (loadingObject != null && loadingObject.containsKey(MASK) && loadingObject.get(MASK) instanceof Boolean) {
            // mask becomes true if true was asked for, or if an earlier masked dialog is still
            // showing. For example, a masked call followed by a call with mask false keeps the
            // window blocked. An absent or non-boolean mask keeps the previous value.
            mask = loadingObject.getBoolean(MASK) || (mask && dialog != null && dialog.isShowing());
        }
        if (mWXSDKInstance instanceof AppInstance) {
            appInstance = (AppInstance) mWXSDKInstance;

        }
        // Lets the page delegate close the dialog through the same path as hideLoading.
        LoadingDismissListener listener = new LoadingDismissListener() {
            @Override
            public void onDismiss() {
                clearDialog();
            }
        };
        if (appInstance != null) {
            appInstance.getPageDelegate().setLoadingListener(listener);
        }
        // Must come before showLoadingDialog, which inflates views and builds the dialog from this
        // context.
        context = mWXSDKInstance.getContext();
        boolean result = showLoadingDialog(title);
        if (result) {
            // Makes the whole activity window ignore touches while the loader shows; clearDialog
            // undoes this.
            if (mask && context instanceof Activity) {
                ((Activity) context).getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            handleSuccessCallBack(callback, "showLoading: success");
        } else {
            handleFailCallBack(callback, "Fail to get dialog view.");
        }
    }
}

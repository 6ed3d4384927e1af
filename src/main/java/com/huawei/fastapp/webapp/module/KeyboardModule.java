/*
 * Offers keyboard helpers to JS: hiding the soft keyboard for the focused view, streaming keyboard
 * height changes through a kept-alive callback, and reporting the selection range of the focused
 * text field. hideKeyboard and getSelectedTextRange read the current focus from the instance's
 * Activity at call time.
 */
package com.huawei.fastapp.webapp.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BleCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * keyboard module which provide keyboard related capability
 */
public class KeyboardModule extends WXModule {
    private static final String TAG = "KeyboardModule";

    /**
     * hideKeyboard api
     *
     * @param callback Callback.
     */
    @JSMethod
    public void hideKeyboard(JSCallback callback) {
        FastLogUtils.d(TAG, "Receive hide key board event.");
        Activity activity = CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, false);
        View focusView = activity.getCurrentFocus();
        Result.Payload result;
        // Success means a focused view existed, not that a keyboard was visible. With no focus the
        // call fails, even though nothing needs hiding.
        if (focusView != null) {
            FastLogUtils.d(TAG, "Receive hide key board event." + focusView.toString());
            InputMethodManager imm = CommonUtils.castTo(mWXSDKInstance.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class, true);
            // hide the soft keyboard
            if (null != imm) {
                // Flag 0 requests no extra hide behaviour; the focused view's window token
                // identifies the window whose input is closed.
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
            result = Result.builder().success();
        } else {
            FastLogUtils.d(TAG, "Not need hide keyboard.");
            result = Result.builder().fail();
        }

        callback.invoke(result);
    }

    /**
     * onKeyboardHeightChange api
     *
     * @param callback Callback.
     */
    @JSMethod
    public void onKeyboardHeightChange(final JSCallback callback) {
        if (mWXSDKInstance instanceof AppInstance) {
            AppInstance appInstance = (AppInstance) mWXSDKInstance;
            // The callback interface is reused for a different purpose: only onStatusChanged
            // carries data, and its status value is forwarded as the keyboard height.
            appInstance.getActivityHelper().registerCallback(new BleCallback() {

                @Override
                public void onStatusChanged(int status) {
                    JSONObject heightResult = new JSONObject();
                    heightResult.put("height", status);
                    // invokeAndKeepAlive lets the same JS callback fire on every height change
                    // instead of only once.
                    callback.invokeAndKeepAlive(Result.builder().callback(heightResult));
                }

                @Override
                public void onConnectionChanged(int originHeight, int error) {
                }

                @Override
                public void onScanChanged(int businessMagicSign) {
                }
            });
        } else {
            FastLogUtils.e(TAG, "Current instance is not webapp.");
            // In the non-webapp case the message is delivered through callback() rather than as a
            // fail result.
            callback.invoke(Result.builder().callback("get keyboard height change failed."));
        }
    }

    /**
     * getSelectedTextRange api
     *
     * @param callback Callback.
     */
    @JSMethod
    public void getSelectedTextRange(final JSCallback callback) {
        Activity activity = CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, false);
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            try {
                // A focused view that is not a TextView ends in the ClassCastException branch and
                // is reported the same way as having no focus.
                TextView input = CommonUtils.castTo(focusView, TextView.class, true);
                // Android reports -1 for both ends when the text has no selection. Equal values
                // mark a caret, for example start 3 and end 3.
                int start = input.getSelectionStart();
                int end = input.getSelectionEnd();
                JSONObject selectionRange = new JSONObject();
                selectionRange.put("start", start);
                selectionRange.put("end", end);
                callback.invoke(Result.builder().success(selectionRange));
            } catch (ClassCastException e) {
                callback.invoke(Result.builder().fail("No focus view"));
            }
        } else {
            callback.invoke(Result.builder().fail("No focus view"));
        }

    }
}

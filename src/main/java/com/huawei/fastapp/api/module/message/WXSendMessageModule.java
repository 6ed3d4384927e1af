/*
 * Exposes a script-callable send that validates an SMS address and content, shows a confirmation
 * dialog, and on confirmation gets the SEND_SMS runtime permission where needed, then sends
 * through SmsSender. send stores the JS callback and a new SmsSender via init, so each call
 * replaces the callback of any earlier one. The dialog buttons, the permission result and the
 * SmsSender status callbacks each end in notifyFail or notifySuc on that stored callback. Error
 * codes are 202 for invalid input, 201 for user refusal and 200 for a send failure. readSafely
 * always fails with code 200.
 */
package com.huawei.fastapp.api.module.message;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.regex.Pattern;

/**
 * sendMessage
 *
 */
public class WXSendMessageModule extends WXModule implements SmsSender.StatusCallback {

    /**
     * Content longer than this many characters is rejected in send before any dialog is shown.
     */
    private static final Integer MAX_LENGTH = 70;
    private static final String PARAM_ADDRESS = "address";
    private static final String PARAM_CONTENT = "content";

    /**
     * Context of the current SDK instance, set in send. It is used to send once permission is
     * granted and to unregister the status receivers.
     */
    private Context mContext;

    /**
     * Message of the latest valid send, read again when the permission result arrives.
     */
    private MessageBean messageBean;

    private SmsSender messageHandler;

    private JSCallback callback;

    /**
     * acquirePer
     *
     * @param context context
     */
    @TargetApi(23)
    private void acquirePer(final Context context) {
        // Request code 14 is the one that onRequestPermissionsResult handles to send the stored
        // message.
        if (context instanceof Activity) {
            SystemDynamicPermissionManager.requestActivityPermissions(((Activity) context), new String[]{
                    Manifest.permission.SEND_SMS
            }, 14, new SystemDynamicPermissionManager.PermissionResultCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
    }

    /**
     * formatMessageInfo
     *
     * @param messageBean messageBean
     * @param context context
     * @return String all info
     */
    private String formatMessageInfo(MessageBean messageBean, Context context) {
        // Builds three lines: the title with the app id in quotes, then the address label and
        // value, then the content label and value.
        return context.getString(R.string.message_tip_title, "\"" + messageBean.getAppId() + "\"")
                + System.lineSeparator() + context.getString(R.string.message_address) + messageBean.getAddress()
                + System.lineSeparator() + context.getString(R.string.message_content) + messageBean.getContent();
    }

    /**
     * init
     *
     * @param callback JSCallback
     */
    private void init(JSCallback callback) {
        // Runs on every send, so status callbacks from this SmsSender reach this module through
        // success and fail.
        this.callback = callback;
        this.messageHandler = new SmsSender();
        this.messageHandler.setListener(this);
    }

    /**
     * isNumeric
     *
     * @param address String
     * @return boolean true is number
     */
    private boolean isNumeric(String address) {
        // Accepts only ASCII digits, at least one; e.g. "12345" passes, while "123-45" and ""
        // fail.
        if(TextUtils.isEmpty(address)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(address).matches();
    }

    /**
     * notifyFail
     *
     * @param errorCode int
     * @param msg String
     */
    private void notifyFail(int errorCode, String msg) {
        // Without a stored callback the failure is dropped.
        if (callback != null) {
            callback.invoke(Result.builder().fail(msg, errorCode));
        }
    }

    /**
     * notifySuc
     */
    private void notifySuc() {
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    /**
     * showMessageTip
     *
     * @param messageBean messageBean
     * @param context context
     */
    private void showMessageTip(final MessageBean messageBean, final Context context) {

        final android.app.AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        builder.setMessage(formatMessageInfo(messageBean, context))
                .setPositiveButton(context.getString(R.string.sdk_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // From Android M on, SEND_SMS is a runtime permission, so it is requested
                        // first; older versions send at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            acquirePer(context);
                        } else {
                            messageHandler.sendSms(context, messageBean.getContent(), messageBean.getAddress());
                        }
                    }
                });

        builder.setNegativeButton(context.getString(R.string.sdk_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling reports 201 "User Reject" to the script.
                builder.create().dismiss();
                notifyFail(201, "User Reject");
            }
        });

        AlertDialog mDialog = builder.create();
        // Without an Activity the dialog needs an overlay window type: TYPE_APPLICATION_OVERLAY
        // from Android O on, TYPE_SYSTEM_ALERT before it.
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // Touches outside do not dismiss the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        // The dismiss listener does nothing; results come only from the button handlers and the
        // later callbacks.
        mDialog.setOnDismissListener(new NoOpDismissListener());
        mDialog.show();
    }

    /**
     * unregisterAllReceiver
     *
     * @param receivers Broadcast
     */
    private void unRegisterAllReceiver(BroadcastReceiver... receivers) {
        // The receivers were registered on the context given to sendSms, and both send paths pass
        // mContext, so they are unregistered from that same context.
        if (receivers != null) {
            for (BroadcastReceiver ivr : receivers) {
                if (ivr != null && mContext != null) {
                    mContext.unregisterReceiver(ivr);
                }
            }
        }
    }

    @Override
    public void fail(BroadcastReceiver... receivers) {
        unRegisterAllReceiver(receivers);
        notifyFail(200, "Send Failure");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 14 from acquirePer is handled. The first grant result decides between
        // sending the stored message and reporting 201.
        switch (requestCode) {
            case 14:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    messageHandler.sendSms(mContext, messageBean.getContent(), messageBean.getAddress());
                } else {
                    notifyFail(201, "User Reject");
                }
                // The result is passed on to the permission manager with the instance's context
                // cast to an Activity.
                SystemDynamicPermissionManager.onActivityPermissionResult(CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, true), permissions,
                        grantResults);
                break;
            default:
                break;
        }
    }

    /**
     * readSafely
     *
     * @param param unused
     * @param callback JSCallback
     */
    @JSMethod(uiThread = false)
    public void readSafely(Object param, JSCallback callback) {
        if (callback != null) {
            String msg = "示例平台不支持此接口";
            callback.invoke(Result.builder().fail(msg, 200));
        }
    }

    /**
     * send
     *
     * @param args JSONObject
     * @param callback JSCallback
     */
    @JSMethod(uiThread = false)
    public void send(Object args, JSCallback callback) {
        // init runs first, so even invalid arguments are reported to this call's callback.
        init(callback);
        String errMsg = "";
        if (args == null || !(args instanceof JSONObject)) {
            errMsg = "invalidParam";
        } else if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            // An instance that is not a FastSdkInstance returns without invoking the callback.
            return;
        } else {
            JSONObject messInfo = (JSONObject)args;
            mContext = mWXSDKInstance.getContext();
            String address = messInfo.getString(PARAM_ADDRESS);
            String content = messInfo.getString(PARAM_CONTENT);
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(content)) {
                errMsg = "address or content is empty.";
            } else {
                // remove space
                address = address.replace(" ", "");
                // Spaces and one leading plus are removed before the digit check; e.g. "+86 123
                // 4567" becomes "861234567". A lone "+" is kept and then fails the check.
                if (address.startsWith("+") && address.length() > 1) {
                    address = address.substring(1);
                }
                if (!isNumeric(address)) {
                    errMsg = "address contains illegal characters.";
                } else if (content.length() > MAX_LENGTH) {
                    errMsg = "content cannot be longer than " + MAX_LENGTH + " characters.";
                } else {
                    String appId = ((FastSdkInstance)mWXSDKInstance).getPageConfig().getName();
                    messageBean = new MessageBean();
                    messageBean.setAppId(appId);
                    messageBean.setContent(content);
                    messageBean.setAddress(address);
                    // The result is reported later, from the dialog, the permission result or the
                    // SmsSender callbacks, so this path skips notifyFail.
                    showMessageTip(messageBean, mContext);
                    return;
                }
            }
        }
        // Every validation failure above ends here with code 202 and its message.
        notifyFail(202, errMsg);
    }

    @Override
    public void success(BroadcastReceiver... receivers) {
        // The receiver is unregistered before success is reported to the script.
        unRegisterAllReceiver(receivers);
        notifySuc();
    }

    private static class NoOpDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            /*no code*/
        }
    }
}

/*
 * Lets a script pick one phone contact and receive its display name and number. pick stores the
 * callback and shows a reused confirmation dialog, and its OK button starts the system phone
 * picker for result. onActivityResult then runs a NumberLookupTask on a thread pool, which queries
 * the chosen URI off the main thread and hands the JSON result to the stored callback; a cancelled
 * picker reports error 11 instead. mPickCallback and mPickContactUri are shared across these
 * steps, so only the most recent pick call receives results, and list always fails.
 */
package com.huawei.fastapp.api.module.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Contact module
 */
public class ContactModule extends WXModule {

    private static final String TAG = "ContactModule";

    private static final String DISPLAYNAME = "displayName";

    private static final String NUMBER = "number";

    /**
     * Request code given to startActivityForResult and checked again in onActivityResult to
     * recognise the picker's answer.
     */
    private static final int REQUEST_SELECT_CONTACT = 1000;

    private static final int ERROR_CODE_USER_CANCEL = 11;

    private AlertDialog mContactDialog;

    /**
     * Latest lookup task; a still-running one is cancelled before a new one starts, so an older
     * result cannot arrive after a newer pick.
     */
    NumberLookupTask mGetContactTask = null;

    private Uri mPickContactUri = null;

    private JSCallback mPickCallback = null;

    @JSMethod(uiThread = false)
    public void list(JSCallback callback) {
        // Answers with failure code 200 and a fixed unsupported message whenever a callback is
        // given; contacts are never read.
        if (callback != null) {
            callback.invoke(com.taobao.weex.common.Result.builder()
                    .fail("示例平台不支持此接口", 200));
        }
    }

    /**
     * 拉起联系人的activity的返回结果处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The incoming intent is wrapped in SafeIntent before any use, including the call to
        // super.
        if (data != null) {
            data = new SafeIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_CONTACT) {
                if (data != null && !CommonUtils.hasParseException(data)) {
                    // If the result has no data or hasParseException reports true, mPickContactUri
                    // keeps whatever value it already had.
                    mPickContactUri = data.getData();
                }

                if (mGetContactTask != null && mGetContactTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mGetContactTask.cancel(true);
                    mGetContactTask = null;
                }
                mGetContactTask = new NumberLookupTask();
                mGetContactTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled picker reports error code 11; any other result code produces no
            // callback.
            if (mPickCallback != null) {
                mPickCallback.invoke(com.taobao.weex.common.Result.builder().fail("Not select contact.", ERROR_CODE_USER_CANCEL));
            }
        }
    }

    /**
     * 快应用拉起联系人
     *
     * @param callback 成功或失败的回调
     */
    @JSMethod(uiThread = true)
    public void pick(JSCallback callback) {
        // Instances that are not FastSdkInstance, and a null context, return without invoking the
        // callback.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            final Context context = mWXSDKInstance.getContext();
            if (context == null) {
                FastLogUtils.e(TAG, "context is null ");
                return;
            }
            mPickCallback = callback;
            showContactDialog(context);
        }
    }

    /**
     * 根据联系人Uri查询对应联系人的电话号码和名字
     *
     * @return 联系人名字和号码
     */
    private JSONObject getContactNumberDisplayName(Uri contactUri) {
        final Context context = mWXSDKInstance.getContext();
        if (context == null) {
            FastLogUtils.e(TAG, "context is null ");
            return null;
        }
        ContentResolver resolver = mWXSDKInstance.getContext().getContentResolver();
        if (resolver == null) {
            return null;
        }

        Cursor cursor = null;
        JSONObject contactJsonObject = null;
        String number = "";
        String name = "";
        try {
            // Only the first row is read. No row, or any exception while reading, leaves the
            // result null, which onPostExecute still passes to the callback as success.
            cursor = resolver.query(contactUri, null, null, null, null);
            // 取第一条查询结果的号码和名字
            if (cursor != null && cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                number = formatPhoneNum(number);
                name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contactJsonObject = getNumberDisplayName(name, number);
            }
        } catch (SecurityException se) {
            FastLogUtils.e("SecurityException");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "Get number or name exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactJsonObject;
    }

    /**
     * Removes every non-digit but keeps a leading plus: "+1 (555) 010-0199" becomes "+15550100199"
     * and "(555) 010" becomes "555010". An empty string throws on charAt(0), which the caller's
     * catch turns into a null result.
     */
    private String formatPhoneNum(String number) {
        String num;
        if (number.charAt(0) == '+') {
            num = "+" + number.substring(1).replaceAll("\\D", "");
        } else {
            num = number.replaceAll("\\D", "");
        }
        return num;
    }

    private String getContactTipMsg() {
        // Falls back to an empty message when the instance is not a FastSdkInstance.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
            return instance.getContext().getString(R.string.permission_set_contact, instance.getAppInfo().getName());
        }
        return "";
    }

    private JSONObject getNumberDisplayName(String name, String number) {
        JSONObject contactJsonObject = new JSONObject();
        contactJsonObject.put(NUMBER, number);
        contactJsonObject.put(DISPLAYNAME, name);
        return contactJsonObject;
    }

    private void realPick(Context context) {
        // Picks over phone entries rather than whole contacts, so the returned URI points at a
        // single phone row that has the NUMBER and DISPLAY_NAME columns read later.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        try {
            // The picker starts only when the context is an Activity; otherwise nothing happens
            // and no callback is sent.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, REQUEST_SELECT_CONTACT);
            }

        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "ActivityNotFoundException.");
        }
    }

    /**
     * Runs the content query in doInBackground and delivers the result on the main thread in
     * onPostExecute.
     */
    class NumberLookupTask extends AsyncTask<Void, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            return getContactNumberDisplayName(mPickContactUri);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (mPickCallback != null) {
                mPickCallback.invoke(com.taobao.weex.common.Result.builder().success(result));
            }
        }
    }


    private void showContactDialog(final Context context) {

        // The dialog is built once, with the context of the first call, and reused; later calls
        // only show it again.
        if (mContactDialog == null) {
            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
            builder.setMessage(getContactTipMsg());
            builder.setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Refusing fails the stored callback with code 201 and never starts the
                    // picker.
                    mPickCallback.invoke(com.taobao.weex.common.Result.builder().fail("user denied and no permission!", 201));
                }
            });
            builder.setPositiveButton(context.getString(R.string.sdk_dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    realPick(context);
                }
            });
            mContactDialog = builder.create();
        }

        mContactDialog.show();
        // Made non-cancelable so the user has to answer with one of the two buttons.
        mContactDialog.setCancelable(false);
    }
}

/*
 * Exposes clipboard read and write to script callers. get reads the first item of the system
 * primary clip and reports it under the key text. To build that string, coerceToText turns a text,
 * URI or intent item into text. set parses a JSON argument, then writes the text through
 * doSetClipboard, either directly or after a confirmation dialog for packages that the allow-list
 * provider marks as blocked. A per-package preference holds a yyyyMMdd day number written by the
 * dialog's check box listener, and it lets the dialog be skipped for the rest of the day it was
 * ticked.
 */
package com.huawei.fastapp.api.module.clipboard;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.AppAllowListProvider;
import com.huawei.fastapp.FastAppPreferencesHolder;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 剪贴板接口
 */
public class WXClipboardModule extends WXModule implements ClipboardApi {
    private static final String TEXT = "text";

    /**
     * Label attached to every clip this module writes, as the ClipData description; get does not
     * use it when reading.
     */
    private final String CLIP_KEY = "WEEX_CLIP_KEY_MAIN";

    /**
     * Prefix of the preference key; the package name is appended so each app keeps its own no-ask
     * day.
     */
    private final String KEY_CHECK_SET_CLIPBOARD_NO_ASK = "check_set_clipboard_no_ask_";

    private static final String TAG = "WXClipboardModule";

    @Override
    @JSMethod
    public void get(@Nullable JSCallback callback) {
        Context context = this.mWXSDKInstance.getContext();
        ClipboardManager clipboard = (ClipboardManager) CommonUtils.castTo(
                context.getSystemService(Context.CLIPBOARD_SERVICE),
                ClipboardManager.class, true);
        Map<String, String> map = new HashMap<>(2);
        boolean hasData = false;
        // Only the first clip item is read. An absent or empty clip fails with code 200 and an
        // empty text, while an item that converts to null still counts as data and succeeds with
        // an empty text.
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            CharSequence charSequence = coerceToText(context, item);
            map.put("text", charSequence != null ? charSequence.toString() : "");
            hasData = true;
        } else {
            map.put("text", "");
        }
        // Without a callback the read result is simply discarded.
        if (callback != null) {
            if (hasData) {
                callback.invoke(Result.builder().success(map));
            } else {
                callback.invoke(Result.builder().fail(map, 200));
            }
        }
    }

    /**
     * Converts a clip item to text in priority order: plain text as is, then the content behind a
     * URI, then an intent written as an intent-scheme URI, else null.
     */
    @Nullable
    private CharSequence coerceToText(Context context, ClipData.Item item) {
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }

        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream stream = null;
            InputStreamReader reader = null;
            try {
                AssetFileDescriptor assetFileDescriptor = context.getContentResolver()
                        .openTypedAssetFileDescriptor(uri, "text/*", null);
                stream = assetFileDescriptor.createInputStream();
                reader = new InputStreamReader(stream, "UTF-8");
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();
            } catch (FileNotFoundException e) {
                FastLogUtils.w("ClippedData Failure loading text file not found." , e);
                FastLogUtils.print2Ide(5, Log.getStackTraceString(e));
            } catch (IOException e) {
                FastLogUtils.w("ClippedData Failure loading text." , e);
                FastLogUtils.print2Ide(6, Log.getStackTraceString(e));
            } catch (SecurityException e) {
                FastLogUtils.w("ClippedData Failure loading text." , e);
                FastLogUtils.print2Ide(6, Log.getStackTraceString(e));
            } finally {
                // Both streams are closed whether the read succeeded or not, the reader first
                // since it wraps the stream.
                StreamUtils.closeQuietly(reader);
                StreamUtils.closeQuietly(stream);
            }
            return uri.toString();
        }

        Intent intent = item.getIntent();
        // Intents for which CommonUtils.hasParseException reports true are skipped, so the item
        // yields null.
        if (intent != null && !CommonUtils.hasParseException(intent)) {
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }

        return null;
    }

    @Override
    @JSMethod
    public void set(String param, JSCallback callback) {
        // The argument is a JSON object string whose text field is copied. A null argument,
        // unparsable JSON or a null context each end with failure code 202 and no clipboard
        // change, while an object without a text field gives null text that is still passed on.
        if (param == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("input param error",
                        202));
            }
            return;
        }
        String text;
        try {
            text = JSON.parseObject(param).getString("text");
        } catch (Exception ex) {
            FastLogUtils.w(TAG, "set data failed.");
            if (callback != null) {
                callback.invoke(Result.builder()
                        .fail("input parameter error", 202));
            }
            return;
        }

        Context context = this.mWXSDKInstance.getContext();
        if (context == null) {
            if (callback != null) {
                callback.invoke(Result.builder()
                        .fail("context is null ", 202));
            }
            return;
        }

        // On the dialog path both the write and the callback wait until the user presses a button.
        if (isShowClipboardCheckDialog(mWXSDKInstance.getPackageName())) {
            showCheckClipboardDialog(callback, text, context);
        } else {
            doSetClipboard(callback, text, context);
        }
    }

    /**
     * Returns true only for packages the allow-list provider blocks and whose stored day is
     * earlier than today; a missing preference reads as 0, so a blocked package with no stored day
     * gets the dialog.
     */
    private boolean isShowClipboardCheckDialog(String packageName) {
        boolean isBlockQuickApp = AppAllowListProvider.getInstance().isBlockQuickapp(packageName);
        if (!isBlockQuickApp) {
            return false;
        }
        long dialogNotAskDateStr = FastAppPreferencesHolder.getPreferences()
                .getLongByProvider(KEY_CHECK_SET_CLIPBOARD_NO_ASK + packageName, 0L);
        // yyyyMMdd numbers compare in calendar order because year, month and day run from most to
        // least significant; a value stored today equals today and suppresses the dialog, while
        // the next day's larger number brings it back.
        return dialogNotAskDateStr < getDateStr();
    }

    private void showCheckClipboardDialog(JSCallback callback, String text, Context context) {
        // The app name shown in the message stays empty unless the instance is a FastSdkInstance.
        String appName = "";
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance mFastSdkInstance = (FastSdkInstance) this.mWXSDKInstance;
            appName = mFastSdkInstance.getAppInfo().getName();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View clipboardCheckView = inflater.inflate(R.layout.dialog_check_set_clipboard, null);

        TextView tvCheckSetMsg = (TextView) clipboardCheckView.findViewById(R.id.check_set_tips);
        if (tvCheckSetMsg != null) {
            tvCheckSetMsg.setText(
                    context.getResources().getString(R.string.check_set_clipboard_msg, appName));
        }

        final AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        builder.setView(clipboardCheckView);
        CheckBox cbNotRemind = (CheckBox) clipboardCheckView.findViewById(R.id.not_remind_clipboard_checkbox);
        // The listener writes or removes the no-ask preference as soon as the box toggles,
        // regardless of which button is pressed afterwards.
        cbNotRemind.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // set dialog cancel action.
        builder.setNegativeButton(context.getResources().getString(R.string.web_dialog_permission_refuse),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("User reject authorization",202));
                        }
                    }
                });

        // set dialog ok action.
        builder.setPositiveButton(context.getResources().getString(R.string.sdk_dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doSetClipboard(callback, text, context);
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches do not close the dialog, so it ends through one of its
        // two buttons, each of which answers the callback.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Replaces the current primary clip with a plain-text clip, then reports success with an empty
     * payload.
     */
    private void doSetClipboard(JSCallback callback, String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) CommonUtils.castTo(
                context.getSystemService(Context.CLIPBOARD_SERVICE), ClipboardManager.class, false);

        ClipData newPlainText = ClipData.newPlainText(CLIP_KEY, text);
        clipboard.setPrimaryClip(newPlainText);

        if (callback != null) {
            callback.invoke(Result.builder().success(""));
        }
    }

    /**
     * Ticking stores today's day number under the package key; unticking removes the key, so the
     * next check reads 0 again.
     */
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                Long dateNowStr = getDateStr();
                FastLogUtils.d(TAG, "check no remind, dateNowStr :" + dateNowStr);
                FastAppPreferencesHolder.getPreferences().putLongByProvider(
                        KEY_CHECK_SET_CLIPBOARD_NO_ASK + mWXSDKInstance.getPackageName(),
                        dateNowStr);
            } else {
                FastLogUtils.d(TAG, "cancel no remind.");
                FastAppPreferencesHolder.getPreferences().removeByProvider(
                        KEY_CHECK_SET_CLIPBOARD_NO_ASK + mWXSDKInstance.getPackageName()
                );
            }
        }
    };

    /**
     * Formats the current day in the default locale as yyyyMMdd and parses it to a long, so later
     * days give larger numbers.
     */
    @NotNull
    private Long getDateStr() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return Long.parseLong(sdf.format(date));
    }
}

/*
 * Hosts a short-lived activity that binds to a dialog service and, once connected, shows one of
 * three prompts chosen by the launching intent: an app-level permission dialog, the system runtime
 * permission request, or an authorization dialog with per-permission checkboxes and a privacy
 * agreement link. Every explicit answer is packed into a Bundle and handed to sendResult, which
 * messages the service and finishes the activity. Leaving through the home or recents key, or the
 * connection timeout, routes through replyWithHomeResult instead. Local broadcasts mark when a
 * prompt starts and ends, keyed by package name. Listeners share state such as businessType,
 * resultSent, callbackId and the checked permission map, and onCreate fills that state from the
 * intent before the service can connect.
 */
package com.huawei.fastapp.app.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.R;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionDialogs;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.app.management.ui.AppManagementListAdapter;
import com.huawei.fastapp.app.protocol.AgreementSpan;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.TextSizeUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 处理动态权限的界面（含fastapp调用的与os调用的）
 *
 */
public class DynamicPermissionActivity extends Activity {
    private static final String TAG = "DynamicPermissionActivity";

    /**
     * The only message timeoutHandler handles; posted 5000 ms after binding and removed in
     * onServiceConnected, so it fires only if the connection does not arrive in time.
     */
    private static final int MSG_FINISH = 1;

    //监听用户屏幕方向切换
    public static final String ACTION_ORIENTATION_CHANGE = "action_orientation_change";

    /**
     * Protected and never assigned in this class; bindDialogService builds its explicit intent
     * from it, so it has to be set before onCreate runs.
     */
    protected Class<?> serviceClass;

    private String packageName;

    /**
     * After onCreate, holds only the names that have a title in the management list, sorted in
     * reverse order; this list feeds the authorization adapter.
     */
    private ArrayList<String> usesPermissions;
    /**
     * Parsed from the permissionReasons JSON extra and passed to the adapter together with the
     * names.
     */
    private Map<String, String> permissionReasons;

    /**
     * Permission name to checked state. onCreate seeds each kept permission as TRUE, the adapter
     * listener overwrites entries, and savePermissionStates persists only the entries still TRUE.
     */
    final HashMap<String, Boolean> permissionChecked = new HashMap<>();

    /**
     * Current permission or authorization dialog; updatePositiveButtonState reads it to toggle the
     * agree button, and onDestroy dismisses it.
     */
    private AlertDialog dialog;

    private AlertDialog privacyDialog;

    /**
     * Null until onServiceConnected; while it is null, sendResult skips the message but still
     * finishes the activity.
     */
    private Messenger serviceMessenger;

    /**
     * Read from the data JSON in showFastAppPermissionDialog and echoed in every app-level reply,
     * including the home reply.
     */
    private String permission;

    /**
     * From the intent extra with default 0; added to every result bundle so the service can match
     * the reply to its request.
     */
    private int callbackId;

    //OS权限会话
    private int requestCode;

    /**
     * Kept so the home reply can report the same permissions that were handed to the system
     * prompt.
     */
    private String[] requestedPermissions;

    /**
     * Created only once the service has connected, and unregistered in onDestroy.
     */
    private SystemDialogReceiver closeDialogReceiver;

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FastLogUtils.d(TAG, "onServiceConnected(),name = " + name.getClassName());
            // Cancelling the timeout first keeps the activity from finishing while the prompt is
            // being built.
            timeoutHandler.removeMessages(MSG_FINISH);
            serviceMessenger = new Messenger(service);
            Intent data = getIntent();
            if (data == null) {
                FastLogUtils.e(TAG, "intent is null");
                return;
            }
            String dataType = data.getStringExtra("businessType");
            if ("Permission".equals(dataType)) {
                JSONObject jsonObject = getDataJson();
                if (jsonObject == null) {
                    return;
                }
                String type = jsonObject.getString("type");
                if ("Dynamic_Permission_FastAPP".equals(type)) {
                    showFastAppPermissionDialog();
                    businessType = "Dynamic_Permission_FastAPP";
                } else if ("Dynamic_Permission_OS".equals(type)) {
                    showOsPermissionDialog();
                    businessType = "Dynamic_Permission_OS";
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
            } else if ("PrivacyAgreement".equals(dataType)) {
                showAuthorizeDialog();
                businessType = "PrivacyAgreement";
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
            // Registered even when no prompt matched; in that case businessType stays empty and a
            // home press sends no reply.
            registerCloseDialogReceiver();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            FastLogUtils.w(TAG, "onServiceDisconnected()");
        }
    };

    /**
     * Empty until a prompt starts; replyWithHomeResult sends nothing for any value other than the
     * three recognized types.
     */
    private String businessType = "";
    /**
     * Set before an explicit answer is sent so the dismiss listener, which also runs after a
     * button press or teardown, does not add a second refusal.
     */
    private boolean resultSent = false;
    /**
     * Location level from the authorization list, default 1. A value of 2 disables the agree
     * button, and savePermissionStates stores the value for ACCESS_FINE_LOCATION.
     */
    private int permissionLevel = 1;
    /**
     * Starts true; the privacy checkbox overwrites it, and false disables the agree button.
     */
    private boolean privacyAgreed = true;

    /**
     * Maps the three location buttons to a level: always allow 1, forbidden 2, only while using 3.
     * Any other view id returns without replying. The level goes out as locationPermissonResult.
     */
    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i;
            switch (v.getId()) {
                case R.id.always_allow_btn:
                    i = 1;
                    break;
                case R.id.only_using_btn:
                    i = 3;
                    break;
                case R.id.forbidden_btn:
                    i = 2;
                    break;
                default:
                    return;
            }
            Bundle bundle = new Bundle();
            resultSent = true;
            FastLogUtils.d(TAG, "permissionLevel=" + i);
            bundle.putString("type",
                    "Dynamic_Permission_FastAPP");
            bundle.putString("permission", "ACCESS_FINE_LOCATION");
            bundle.putInt("locationPermissonResult", i);
            bundle.putInt("callbackId", callbackId);
            sendResult(bundle);
        }
    };

    /**
     * When MSG_FINISH fires, the service never connected, so businessType is still empty;
     * replyWithHomeResult then sends nothing and only finish takes effect.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FastLogUtils.d(TAG, "handleMessage()");
            if (msg == null) {
                return;
            }
            if (MSG_FINISH == msg.what) {
                replyWithHomeResult();
                FastLogUtils.d(TAG, android.os.Process.myPid() + "|" + hashCode() + ",handleMessage(),invoke finish");
                finish();
            }
        }
    };

    /**
     * Set as replyTo on every outgoing message; replies from the service are only logged.
     */
    private Messenger replyMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FastLogUtils.d(TAG, "handleMessage(),msg.what = " + msg.what);
        }
    }
    );

    /**
     * Registered with the local broadcast helper in onCreate. ACTION_ORIENTATION_CHANGE finishes
     * the activity without sending any result, and intents flagged by
     * CommonUtils.hasParseException are ignored.
     */
    private BroadcastReceiver orientationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || CommonUtils.hasParseException(intent)) {
                return;
            }
            if (ACTION_ORIENTATION_CHANGE.equals(intent.getAction())) {
                FastLogUtils.d(TAG, "screen orient change finish activity.");
                finish();
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        FastLogUtils.d(TAG, "onConfigurationChanged()");
        // Closes any open context menu when the new orientation is landscape or portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            closeContextMenu();
        } else {
            FastLogUtils.d(TAG, "Other orientation");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastLogUtils.d(TAG, android.os.Process.myPid() + "|" + hashCode() + ",onCreate()");

        registerOrientationReceiver();

        if (getIntent() != null) {
            callbackId = getIntent().getIntExtra("callbackId", 0);
            packageName = getIntent().getStringExtra("packageName");
            // Filters the requested names against the title map, e.g. [A, X, B] where X has no
            // title becomes [B, A] after the reverse sort, with A and B marked checked.
            usesPermissions = getIntent().getStringArrayListExtra("usesPermission");
            String reasonText = getIntent().getStringExtra("permissionReasons");
            // The reasons arrive as a JSON string and are turned into a map here.
            permissionReasons = CollectionUtils.jsonToMap(reasonText);
            if (null != usesPermissions) {
                ArrayList<String> availablePermissions = new ArrayList<>();
                HashMap<String, Integer> systemPermissions = AppManagementListAdapter.getPermissionTitles();
                for (String permission : usesPermissions) {
                    if (systemPermissions.containsKey(permission)) {
                        availablePermissions.add(permission);
                        permissionChecked.put(permission, Boolean.TRUE);
                    }
                }
                usesPermissions = availablePermissions;
                Collections.sort(usesPermissions, Collections.<String>reverseOrder());
            }
            FastLogUtils.d(TAG, "packageName:" + packageName);
        }
        bindDialogService();
        // Armed after binding; if onServiceConnected does not cancel it within 5000 ms, the
        // activity finishes.
        timeoutHandler.sendEmptyMessageDelayed(MSG_FINISH, 5000);
    }

    @Override
    protected void onDestroy() {
        // Each resource is nulled after release so a second call does nothing, which matters
        // because SystemDialogReceiver calls onDestroy directly. Dismissing the dialogs here also
        // triggers their dismiss listeners.
        super.onDestroy();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }

        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }

        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
            closeDialogReceiver = null;
        }

        unregisterOrientationReceiver();
    }

    /**
     * 处理操作动态权限后得到的结果
     * 传给了调用者，关闭此界面
     *
     * @param requestCode  回调请求码，用于在结果回调方法中区分不同的请求逻辑
     * @param permissions  用于请求的权限组
     * @param grantResults 请求结果，PackageManager#PERMISSION_GRANTED
     *                     表示授予该权限，PackageManager#PERMISSION_DENIED表示拒绝
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Records the grants through SystemDynamicPermissionManager, broadcasts the end of the
        // prompt, then forwards the system's own arrays with the stored callbackId. It finishes
        // whether or not a service is connected.
        FastLogUtils.d(TAG, "onRequestPermissionsResult()");
        SystemDynamicPermissionManager.onActivityPermissionResult(this, permissions, grantResults);
        FastLogUtils.d(TAG, "sendBroadcast(),com.huawei.fastapp.app.plugin.permission.confirm.start");
        Intent intent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.end");
        intent.putExtra("packageName", packageName);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);

        if (serviceMessenger != null) {
            Message message = Message.obtain();
            message.replyTo = replyMessenger;
            // Same message code that sendResult uses for every other reply.
            message.what = 6;

            Bundle bundle = new Bundle();
            bundle.putString("type", "Dynamic_Permission_OS");
            bundle.putInt("requestCode", requestCode);
            bundle.putStringArray("permissions", permissions);
            bundle.putIntArray("grantResults", grantResults);
            bundle.putInt("callbackId", callbackId);
            message.setData(bundle);

            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                FastLogUtils.e(TAG, "RemoteException");
            }
        }
        FastLogUtils.d(TAG, android.os.Process.myPid() + "|" + hashCode() + ",onRequestPermissionsResult(),invoke finish");
        finish();
    }

    /**
     * Builds one of three dialogs from the data JSON. When the flag in the JSON is set, a dialog
     * with reasons is built; for ACCESS_FINE_LOCATION the location dialog is built; both report
     * through locationClickListener. Any other permission gets a yes/no dialog. A null JSON
     * returns before any dialog exists.
     */
    private void showFastAppPermissionDialog() {
        FastLogUtils.d(TAG, "permissionDialogOfFastAPP()");
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FastLogUtils.d(TAG, "positiveClickListener");
                // Marked before sending so the dismiss listener skips its fallback refusal.
                resultSent = true;
                Bundle bundle = new Bundle();
                bundle.putString("type", "Dynamic_Permission_FastAPP");
                bundle.putString("permission", permission);
                bundle.putString("result", "yes");
                bundle.putInt("callbackId", callbackId);
                sendResult(bundle);
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FastLogUtils.d(TAG, "negativeClickListener");
                resultSent = true;
                Bundle bundle = new Bundle();
                bundle.putString("type", "Dynamic_Permission_FastAPP");
                bundle.putString("permission", permission);
                bundle.putString("result", "no");
                bundle.putInt("callbackId", callbackId);
                sendResult(bundle);
            }
        };

        JSONObject jsonObject = getDataJson();
        if (jsonObject == null) {
            return;
        }

        // Always broadcasts the end of the prompt; if no button answer was sent, dismissal counts
        // as a refusal and sends result "no".
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                FastLogUtils.d(TAG, "onDismiss(),sendBroadcast:com.huawei.fastapp.app.plugin.permission.confirm.end");
                Intent intent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.end");
                intent.putExtra("packageName", packageName);
                LocalBroadcastHelper.getInstance(DynamicPermissionActivity.this).sendBroadcast(intent);

                if (resultSent) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("type",
                        "Dynamic_Permission_FastAPP");
                bundle.putString("permission", permission);
                bundle.putString("result", "no");
                bundle.putInt("callbackId", callbackId);
                sendResult(bundle);
            }
        };

        boolean isBaidu = jsonObject.getBoolean("isBaidu");
        String appName = jsonObject.getString("appName");
        // Kept in the field because the button listeners and replyWithHomeResult read it after
        // this method returns.
        permission = jsonObject.getString("permission");
        String permissionDesc = jsonObject.getString("permissionDesc");

        if (isBaidu) {
            dialog = PermissionDialogs.createPermissionDialogWithReason(this, appName, permission, permissionDesc,
                    locationClickListener, onDismissListener);
        } else if ("ACCESS_FINE_LOCATION".equals(permission)) {
            dialog = PermissionDialogs.createLocationDialogWithReason(this, appName, permissionDesc,
                    locationClickListener, onDismissListener);
        } else {
            dialog = PermissionDialogs.createNormalDialogWithButtons(this, appName, permission,
                    permissionDesc, positiveClickListener, negativeClickListener, onDismissListener);
        }

        // Shown only while the activity is alive, and the start broadcast goes out only when the
        // dialog actually appears.
        if (dialog != null && !isFinishing() && !isDestroyed()) {
            dialog.show();
            FastLogUtils.d(TAG, "sendBroadcast(),com.huawei.fastapp.app.plugin.permission.confirm.start");
            Intent intent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.start");
            intent.putExtra("packageName", packageName);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Passes the permissions array and requestCode from the data JSON to the system prompt; the
     * answer arrives later in onRequestPermissionsResult.
     */
    private void showOsPermissionDialog() {
        FastLogUtils.d(TAG, "permissionDialogOfOS()");
        JSONObject jsonObject = getDataJson();
        if (jsonObject == null) {
            return;
        }
        JSONArray array = jsonObject.getJSONArray("permissions");
        // Stored so both the result and the home reply can carry it.
        requestCode = jsonObject.getInteger("requestCode");
        requestedPermissions = array.toArray(new String[array.size()]);

        ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);

        FastLogUtils.d(TAG, "sendBroadcast(),com.huawei.fastapp.app.plugin.permission.confirm.start");
        Intent intent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.start");
        intent.putExtra("packageName", packageName);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    private void showPrivacyAgreementDialog() {
        FastLogUtils.d(TAG, "privacyAgreementDialog()");

        JSONObject jsonObject = getDataJson();
        if (jsonObject == null) {
            FastLogUtils.w(TAG, "jsonObject is null");
            return;
        }

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(this);
        String title = jsonObject.getString("title");
        if (!TextUtils.isEmpty(title)) {
            // The JSON title is inserted into the agreement suffix string resource.
            builder.setTitle(String.format(Locale.ROOT,
                    getString(com.alibaba.weex.R.string.plugin_privacy_agreement_suffix), jsonObject.getString("title")));
        }

        String agreementText = jsonObject.getString("message");
        if (!TextUtils.isEmpty(agreementText)) {
            // Lower-cased only to test the scheme; the original string is what gets loaded.
            String lowerUrl = agreementText.toLowerCase(Locale.US);
            if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                final View inflate;
                try {
                    inflate = layoutInflater.inflate(com.alibaba.weex.R.layout.plugin_protocl_alert_dialog, null);
                } catch (InflateException inflateException) {
                    FastLogUtils.e(TAG, "Inflate webview throw Exception");
                    return;
                }
                if (!(inflate instanceof LinearLayout)) {
                    FastLogUtils.e(TAG, "dialog cannot cast LinearLayout");
                    return;
                }
                LinearLayout protocolLayout = (LinearLayout) inflate;
                WebView webView = (WebView) protocolLayout.findViewById(com.alibaba.weex.R.id.webview);
                final ProgressBar progressBar =
                        (ProgressBar) protocolLayout.findViewById(com.alibaba.weex.R.id.webview_progressbar);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // At 100 the bar hides; any lower value shows it again, so a load that
                        // restarts brings the bar back.
                        if (newProgress == 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (progressBar.getVisibility() != View.VISIBLE) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            progressBar.setProgress(newProgress);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });
                b.f(webView);
                webView.loadUrl(agreementText);
                builder.setView(protocolLayout);
            } else {
                builder.setMessage(agreementText);
            }
        }

        // The button has no listener; it only closes this dialog and leaves the authorization
        // dialog open.
        builder.setPositiveButton(getString(com.alibaba.weex.R.string.i_see), null);
        privacyDialog = builder.create();
        if (privacyDialog == null) {
            FastLogUtils.e(TAG, "alertDialog is null");
            return;
        }
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(false);
        privacyDialog.show();
    }

    /**
     * Shows the authorization dialog: a list of the filtered permissions with checkboxes and a
     * location mode, a privacy checkbox, and a link that opens showPrivacyAgreementDialog. Agree
     * saves the checked states and both buttons send the button id as the result.
     */
    private void showAuthorizeDialog() {
        FastLogUtils.d(TAG, "authorizeDialog()");

        JSONObject jsonObject = getDataJson();
        if (jsonObject == null) {
            FastLogUtils.w(TAG, "jsonObject is null");
            return;
        }

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(this);
        String title = jsonObject.getString("title");
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(String.format(Locale.ROOT,
                    getString(com.alibaba.weex.R.string.plugin_permissioin_privacy), jsonObject.getString("title")));
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View inflate;
        // A separate layout is used when the system font scale is large.
        if (TextSizeUtils.isLargeFontScale(this)) {
            inflate = layoutInflater.inflate(com.alibaba.weex.R.layout.plugin_authorize_alert_dialog_large_font, null);
        } else {
            inflate = layoutInflater.inflate(com.alibaba.weex.R.layout.plugin_authorize_alert_dialog, null);
        }

        if (!(inflate instanceof ViewGroup)) {
            FastLogUtils.e(TAG, "dialog cannot cast LinearLayout");
            return;
        }
        ViewGroup authorizeLayout = (ViewGroup) inflate;

        ListView listView = (ListView) authorizeLayout.findViewById(com.alibaba.weex.R.id.lvListView);
        DynamicPermissionAdapter adapter = new DynamicPermissionAdapter(this, usesPermissions, permissionReasons);
        listView.setAdapter(adapter);
        // Each toggle overwrites the entry seeded in onCreate, so unchecking stores FALSE rather
        // than removing the key.
        adapter.setPermissionCheckedListener(new DynamicPermissionAdapter.PermissionCheckedListener() {
            @Override
            public void onPermissionChecked(String permission, boolean isChecked) {
                FastLogUtils.d(TAG, "onCheckedChange()," + permission + " | " + isChecked);
                permissionChecked.put(permission, isChecked);
            }
        });
        adapter.setModeChangeListener(new DynamicPermissionAdapter.ModeChangeListener() {
            @Override
            public void onModeChanged(int mode) {
                FastLogUtils.d(TAG, "onCheckedChange(),LOCATION | " + mode);
                // The dialog field is assigned later in this method, but these callbacks run only
                // after it is shown, so it is set by then.
                permissionLevel = mode;
                updatePositiveButtonState(dialog);
            }
        });
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();

        CheckBox privacyCheckBox = (CheckBox) authorizeLayout.findViewById(com.alibaba.weex.R.id.plugin_privacy);
        // The checkbox text is cleared; the label lives in a separate TextView so that part of it
        // can be a link.
        privacyCheckBox.setText("");
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacyAgreed = isChecked;
                updatePositiveButtonState(dialog);
            }
        });

        TextView privacyTextView = (TextView) authorizeLayout.findViewById(com.alibaba.weex.R.id.plugin_privacy_tv);
        // The title is HTML-escaped before going into the HTML template, so markup in the title
        // shows as text.
        CharSequence privacyText = Html.fromHtml(String.format(Locale.ROOT,
                getString(com.alibaba.weex.R.string.plugin_privacy), TextUtils.htmlEncode(String.valueOf(title))));
        privacyTextView.setText(privacyText);
        String linkText = String.format(Locale.ROOT,
                getString(com.alibaba.weex.R.string.plugin_privacy_agreement_suffix), jsonObject.getString("title"));
        setClickableLink(privacyTextView, privacyText, linkText);

        builder.setView(authorizeLayout);

        // Both buttons share one listener, which tells them apart by the button id.
        builder.setPositiveButton(getString(com.alibaba.weex.R.string.fastapp_protocol_agree_btn),
                createResultClickListener());
        builder.setNegativeButton(getString(com.alibaba.weex.R.string.fastapp_exit_cancel),
                createResultClickListener());

        // Unlike the app permission dialog, this dismiss listener only broadcasts the end and
        // sends no fallback reply.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FastLogUtils.d(TAG, "onDismiss(),sendBroadcast:com.huawei.fastapp.app.plugin.permission.confirm.end");
                Intent intent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.end");
                intent.putExtra("packageName", packageName);
                LocalBroadcastHelper.getInstance(DynamicPermissionActivity.this).sendBroadcast(intent);
            }
        });

        dialog = builder.create();
        if (dialog == null) {
            FastLogUtils.e(TAG, "alertDialog is null");
            return;
        }
        // Not cancelable, so the dialog closes only through its buttons, the home path or
        // destruction.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        FastLogUtils.d(TAG, "sendBroadcast(),com.huawei.fastapp.app.plugin.permission.confirm.start");
        Intent intent = new Intent("com.huawei.fastapp.app.plugin.permission.confirm.start");
        intent.putExtra("packageName", packageName);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Listens for the system close-dialogs broadcast; its reason extra separates home and recents
     * from other cases.
     */
    private void registerCloseDialogReceiver() {
        closeDialogReceiver = new SystemDialogReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, intentFilter);
    }

    private void registerOrientationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ORIENTATION_CHANGE);
        LocalBroadcastHelper.getInstance(this).registerReceiver(orientationReceiver, filter);
    }

    private void bindDialogService() {
        Intent intent = new Intent(this, serviceClass);
        intent.putExtra("scene", "dynamic_permission");
        // BIND_AUTO_CREATE creates the service if needed; the flow continues in
        // onServiceConnected.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Saves level 1 for each permission still checked; unchecked ones are not written. The
     * location entry is then written with permissionLevel, replacing a 1 saved in the loop when
     * ACCESS_FINE_LOCATION was checked. With an empty map nothing is saved, not even the location
     * level.
     */
    private void savePermissionStates() {
        if (permissionChecked.isEmpty()) {
            return;
        }
        DynamicPermissionManager permissionManager = new DynamicPermissionManager(this);
        for (Map.Entry<String, Boolean> stateEntry : permissionChecked.entrySet()) {
            if (stateEntry.getValue()) {
                permissionManager.savePermission(packageName, stateEntry.getKey(), 1);
            }
        }

        // Location permission
        permissionManager.savePermission(packageName,
                "ACCESS_FINE_LOCATION", permissionLevel);
    }

    /**
     * All replies end here: the bundle goes out with code 6 when the service is connected, and the
     * activity finishes in either case.
     */
    private void sendResult(Bundle bundle) {
        FastLogUtils.d(TAG, "sendMessage()," + bundle.toString());
        if (serviceMessenger != null) {
            Message message = Message.obtain();
            message.replyTo = replyMessenger;
            message.what = 6;
            message.setData(bundle);
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                FastLogUtils.e(TAG, "RemoteException");
            }
        }
        FastLogUtils.d(TAG, android.os.Process.myPid() + "|" + hashCode() + ",sendMessage(),invoke finish");
        finish();
    }

    /**
     * Builds the reply for leaving through home or recents. App permission: the permission name
     * and homeAction, with resultSent set so the dismiss listener adds no refusal. OS:
     * requestCode, permissions and an empty grantResults array. Privacy: result 1. Any other type
     * sends nothing and does not finish.
     */
    private void replyWithHomeResult() {
        Bundle bundle = new Bundle();
        String currentBusinessType = businessType;
        char c;
        // Each case label is followed by an exact equals check, so c ends as 0, 1 or 2 only for
        // the three known types and 65535 for anything else, including the empty default.
        switch (currentBusinessType.hashCode()) {
            case 1270922709:
                if (currentBusinessType.equals("Dynamic_Permission_FastAPP")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case -147686892:
                if (currentBusinessType.equals("Dynamic_Permission_OS")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case -1128658046:
                if (currentBusinessType.equals("PrivacyAgreement")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        if (c == 0) {
            bundle.putString("type",
                    "Dynamic_Permission_FastAPP");
            bundle.putString("permission", permission);
            bundle.putString("action", "homeAction");
            resultSent = true;
        } else if (c == 1) {
            bundle.putString("action", "homeAction");
            bundle.putString("type",
                    "Dynamic_Permission_OS");
            bundle.putInt("requestCode", requestCode);
            bundle.putStringArray("permissions", requestedPermissions);
            bundle.putIntArray("grantResults", new int[]{});
        } else if (c != 2) {
            FastLogUtils.d(TAG, "un matched case");
            return;
        } else {
            bundle.putInt("result", 1);
        }
        bundle.putInt("callbackId", callbackId);
        sendResult(bundle);
    }

    /**
     * Parses the data extra on every call. It logs a reason and returns null when the intent is
     * absent, the extra is empty, or parsing yields null; callers stop on null.
     */
    private JSONObject getDataJson() {
        Intent intent = getIntent();
        String errorMessage;
        if (intent == null) {
            errorMessage = "intent is null";
        } else {
            String data = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject != null) {
                    return jsonObject;
                }
                errorMessage = "dataJson is null";
            } else {
                errorMessage = "data is empty";
            }
        }
        FastLogUtils.e(TAG, errorMessage);
        return null;
    }

    private void unregisterOrientationReceiver() {
        // Nulling the field makes a repeated call from onDestroy do nothing.
        if (orientationReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(orientationReceiver);
            orientationReceiver = null;
        }
    }

    /**
     * The result is the raw button id, e.g. BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2; only
     * the positive button saves the checked states before replying.
     */
    private DialogInterface.OnClickListener createResultClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                FastLogUtils.d(TAG, "onClick(),i=" + id);
                if (id == AlertDialog.BUTTON_POSITIVE) {
                    savePermissionStates();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("result", id);
                bundle.putInt("callbackId", DynamicPermissionActivity.this.callbackId);
                sendResult(bundle);
            }
        };
    }

    /**
     * Acts only on reason homekey or recentapps and ignores other reasons. It sends the home
     * reply, which finishes through sendResult for known types, then runs onDestroy directly to
     * release dialogs, service and receivers.
     */
    private class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            FastLogUtils.d(TAG, "onReceive");
            SafeIntent sintent = new SafeIntent(intent);
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(sintent.getAction())) {
                return;
            }
            String reason = sintent.getStringExtra("reason");
            if ("homekey".equals(reason)
                    || "recentapps".equals(reason)) {
                FastLogUtils.d(TAG, "home action");
                replyWithHomeResult();
                FastLogUtils.d(TAG, android.os.Process.myPid() + "|" + hashCode() + ",onReceive(),invoke onDestroy");
                onDestroy();
            }
        }
    }

    /**
     * Returns without change when there is no dialog or no positive button yet. Otherwise the
     * button is disabled when the location level is 2 or privacy is unchecked; e.g. level 3 with
     * the box checked enables it.
     */
    private void updatePositiveButtonState(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (button == null) {
            return;
        }

        if (permissionLevel == 2) {
            button.setEnabled(false);
            return;
        }

        if (!privacyAgreed) {
            button.setEnabled(false);
            return;
        }
        button.setEnabled(true);
    }

    /**
     * Spans the last occurrence of linkText in text; if it is absent, the whole text becomes the
     * link. E.g. a 20-character text whose 6-character link starts at 14 gets the span 14 to 20,
     * styled with a named font family at the view's current size.
     */
    private void setClickableLink(TextView textView, CharSequence text, String linkText) {
        SpannableString spannableString = new SpannableString(text);
        String textString = text.toString();
        int line = textString.lastIndexOf(linkText);
        int lineEnd = line + linkText.length();
        if (line < 0 || lineEnd > spannableString.length()) {
            line = 0;
            lineEnd = spannableString.length();
        }
        AgreementSpan agreementSpan = new AgreementSpan(this);
        agreementSpan.setClickCallback(new AgreementSpan.ClickCallback() {
            @Override
            public void onClick() {
                showPrivacyAgreementDialog();
            }
        });
        spannableString.setSpan(agreementSpan, line, lineEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextAppearanceSpan appearanceSpan = new TextAppearanceSpan("HwChinese-medium",
                Typeface.NORMAL, (int) textView.getTextSize(), null, null);
        spannableString.setSpan(appearanceSpan, line, lineEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // Span clicks need this movement method, and the transparent highlight hides the press
        // background.
        textView.setMovementMethod(new AgreementSpan.SpanLinkMovementMethod());
        textView.setHighlightColor(getResources().getColor(R.color.fastapp_transparent));
    }
}
